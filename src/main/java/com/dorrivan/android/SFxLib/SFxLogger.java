/*
 * Passes each remote log message unchanged to UDianData.sendClickAccess.
 */
package com.dorrivan.android.SFxLib;

import com.dorrivan.android.configuration.UDianData;

public class SFxLogger {
    public static void sendRemoteLog(String msg) {
        UDianData.sendClickAccess(msg);
    }
}
