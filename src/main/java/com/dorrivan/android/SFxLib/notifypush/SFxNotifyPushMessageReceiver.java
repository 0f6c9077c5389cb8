/*
 * Shared entry points that the Huawei and Xiaomi receivers call with their own regType, so both
 * channels take one path. Registration results are stored and reported. Arriving notifications
 * send arrival feedback and raise the badge. Pass-through and arrived messages are shown at once
 * only while the app is in the foreground. Clicked notifications restart the task on MainActivity
 * with the push URL as an extra.
 */
package com.dorrivan.android.SFxLib.notifypush;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dorrivan.android.MainActivity;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFxAppData;
import com.dorrivan.android.configuration.UDianData;

public class SFxNotifyPushMessageReceiver  {

    /**
     * Stores the registration id on success and reports the registration result.
     */
    public static void onReceiveRegisterResult(final Context context, boolean isSuccess, String regType, String regIdOrReason) {
        if (isSuccess) {
            SFUtility.setRegType(regType);
            // The stored registration id is URL-encoded, while the reported string uses the raw
            // value.
            SFUtility.setRegId(SFUtility.plainToUrlEncode(regIdOrReason));
            UDianData.sendClickAccess("NotifyPushRegResult-----:sucess;regType:" + regType + ";regid:" + regIdOrReason);
        } else {
            UDianData.sendClickAccess("NotifyPushRegResult-----:failed;regType:" + regType + ";reason:" + regIdOrReason);
        }
    }

    public static void onReceivePassThroughMessage(Context context, String regType, String message) {
        sendMessageToFront(context, regType, message);
    }

    public static void onNotificationMessageArrived(Context context, String regType, String pushMsg){
        // pushMsg holds the push URL; its messageId is reported with type 0, meaning arrival.
        String messageId = SFUtility.getParaFromUrl(pushMsg, "messageId");
        SFxNotifyPushFacade.sendFeedBack(messageId, regType, 0);
        SFxNotifyBadge.increaseBadgeCount(context, null);
        sendMessageToFront(context, regType, pushMsg);
    }

    public static void sendMessageToFront(Context context, String regType, final String notifyPushUrl) {
        // Null or empty URLs, and messages that arrive while the app is not in the foreground,
        // stop here.
        if (notifyPushUrl != null && notifyPushUrl.length() > 0) {
            if(SFxAppData.get().isAppRunInFrontground()) {
                // Posted on the facade's UI handler with a 200 ms delay, so init must have run or
                // getHandlerForUI returns null.
                SFxNotifyPushFacade.getHandlerForUI().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SFxNotifyPushFacade.onMainActivityPushNotify(notifyPushUrl);
                    }
                }, 200);
            }
        }
    }

    public static void onNotificationMessageClicked(final Context context, String regType, final String notifyPushUrl) {
        // Clears the task and relaunches MainActivity as its root; the push URL rides along in the
        // notifyPushUrl extra.
        Intent notificationIntent = Intent.makeRestartActivityTask(new ComponentName(context, MainActivity.class));
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.putExtra("notifyPushUrl", notifyPushUrl);
        context.startActivity(notificationIntent);
    }

}
