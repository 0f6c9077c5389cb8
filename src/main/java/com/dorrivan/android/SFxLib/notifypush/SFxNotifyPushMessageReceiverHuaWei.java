/*
 * Handles Huawei token and pass-through callbacks and forwards both to the shared receiver under
 * regType HuaWeiPush.
 */
package com.dorrivan.android.SFxLib.notifypush;

import android.content.Context;
import android.os.Bundle;

import com.dorrivan.android.SFxLib.SFUtilityText;
import com.huawei.hms.support.api.push.PushReceiver;

public class SFxNotifyPushMessageReceiverHuaWei extends PushReceiver {
    final static String regType = "HuaWeiPush";

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        SFxNotifyPushMessageReceiver.onReceiveRegisterResult(context, true, regType, token);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            String content = new String(msg, "UTF-8");
            // The URL is cut out of the UTF-8 payload using the opening marker for the
            // notifyPushUrl key and the closing quote-and-brace.
            String notifyPushUrl = SFUtilityText.getSubString(content, "{\"notifyPushUrl\":\"", "\"}");
            SFxNotifyPushMessageReceiver.onReceivePassThroughMessage(context, regType, notifyPushUrl);
            // Both the normal path and the exception path return false.
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        SFxNotifyUtil.showLog("onPushState");
    }

}
