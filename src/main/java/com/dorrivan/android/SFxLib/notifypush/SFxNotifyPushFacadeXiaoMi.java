/*
 * Registers with Xiaomi push and routes the SDK's log output to logcat. Registration happens only
 * when the calling process is the app's main process, but the logger is installed in every process
 * that calls init.
 */
package com.dorrivan.android.SFxLib.notifypush;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class SFxNotifyPushFacadeXiaoMi {

    public static final String TAG = "SFxNotifyPushFacade";
    private static final String APP_ID = "YOUR_XIAOMI_APP_ID";
    private static final String APP_KEY = "YOUR_XIAOMI_APP_KEY";

    public static void init(Application application) {
        // register push only from the main process
        if (shouldInit(application)) {
            MiPushClient.registerPush(application, APP_ID, APP_KEY);
        }

        // setTag is ignored; both log methods write at debug level under TAG, with or without the
        // throwable.
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d(TAG, content, t);

            }

            @Override
            public void log(String content) {
                Log.d(TAG, content);
            }

        };
        Logger.setLogger(application, newLogger);
    }

    /**
     * Finds the entry whose pid is this process and accepts it only if its name equals the package
     * name, which is Android's default main-process name. If no entry matches, the result is false
     * and registerPush is skipped.
     */
    private static boolean shouldInit(Application application) {
        ActivityManager am = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = application.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
