/*
 * Task that carries one commodity URL in its tag and, when run, hands it to
 * UDianData.sendClickAccessInternal.
 */
package com.dorrivan.android.configuration;

import com.dorrivan.android.infrastructure.taskthreadpool.Task;

public class UDianClickTrackTask extends Task {
    public UDianClickTrackTask(String commodityUrl) {
        super();
        this.setTag(commodityUrl);
    }

    @Override
    public void run() {
        UDianData.sendClickAccessInternal(this.getTag());
    }
}
