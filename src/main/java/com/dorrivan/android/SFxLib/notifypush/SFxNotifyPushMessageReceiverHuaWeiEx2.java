/*
 * Handles Huawei notification events. When a notification is opened, or one of its buttons is
 * clicked, it cancels that notification by id. It then cuts the push URL out of the pushMsg extra
 * and hands it to the shared click handler.
 */
package com.dorrivan.android.SFxLib.notifypush;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.dorrivan.android.SFxLib.SFUtilityText;
import com.huawei.hms.support.api.push.PushReceiver;

public class SFxNotifyPushMessageReceiverHuaWeiEx2 extends PushReceiver {

    final static String regType = "HuaWeiPush";

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle extras) {
        try {
            if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) || PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
                // 0 is the default when the extra is absent, and an id of 0 skips the cancel.
                int notifyId = extras.getInt("pushNotifyId", 0);
                if (0 != notifyId) {
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(notifyId);
                }
                String pushMsg = extras.getString("pushMsg");
                // Here the payload is wrapped in a JSON array, so the markers include the square
                // brackets, unlike the pass-through receiver's markers.
                String notifyPushUrl = SFUtilityText.getSubString(pushMsg, "[{\"notifyPushUrl\":\"", "\"}]");
                SFxNotifyPushMessageReceiver.onNotificationMessageClicked(context, regType, notifyPushUrl);
            } else {
                String pushMsg = extras.getString("pushMsg");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The superclass receives every event after this handling, including events whose handling
        // threw.
        super.onEvent(context, event, extras);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        SFxNotifyUtil.showLog("onPushState");
    }

}
