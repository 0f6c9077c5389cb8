/*
 * Writes push debug messages to logcat at error level under a fixed tag, each prefixed with equals
 * signs.
 */
package com.dorrivan.android.SFxLib.notifypush;

import android.util.Log;

public class SFxNotifyUtil {
    public static final String TAG = "GangPushTest";

    public static void showLog(String msg) {
        Log.e(TAG, "=============" + msg);
    }
}
