/*
 * Callbacks from SFxPopupMenu; its handlers ignore the boolean returned by onMenuItemClick.
 */
package com.dorrivan.android.SFxLib.view;

import android.view.View;

public interface SFxPopupMenuItemClickListener {
    public boolean onMenuItemClick(View view);

    public void onDismiss(SFxPopupMenu menu);
}
