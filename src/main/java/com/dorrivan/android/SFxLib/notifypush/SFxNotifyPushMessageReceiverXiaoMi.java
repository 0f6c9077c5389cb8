/*
 * Receives Xiaomi push SDK callbacks and passes their content to the shared receiver under regType
 * XiaoMiPush. Pass-through messages, notification clicks and arrivals each also record the topic,
 * or failing that the alias, in instance fields. onCommandResult and onReceiveRegisterResult
 * record command arguments only when the result code is 0. Only register results are forwarded to
 * the shared receiver, as success or failure.
 */
package com.dorrivan.android.SFxLib.notifypush;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

public class SFxNotifyPushMessageReceiverXiaoMi extends PushMessageReceiver {
    final static String regType = "XiaoMiPush";
    /**
     * Private per-instance state written by the callbacks below; the latest successful command or
     * message overwrites it.
     */
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        SFxNotifyUtil.showLog("onReceivePassThroughMessage is called. " + message.toString());
        // 用来接收服务器推送的透传消息
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        // The message content is the push URL string and is handed on unchanged.
        SFxNotifyPushMessageReceiver.onReceivePassThroughMessage(context, regType, message.getContent());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        SFxNotifyUtil.showLog("onNotificationMessageClicked is called. " + message.toString());
        // 用来接收服务器推送的通知栏消息
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        // A click relaunches MainActivity with this content as its notifyPushUrl extra.
        SFxNotifyPushMessageReceiver.onNotificationMessageClicked(context, regType, message.getContent());
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        SFxNotifyUtil.showLog("onNotificationMessageArrived is called. " + message.toString());
        // 用来接收服务器推送的通知栏消息
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        }
        // Arrival leads to type 0 feedback, a badge increment and, in the foreground, immediate
        // display.
        SFxNotifyPushMessageReceiver.onNotificationMessageArrived(context, regType, message.getContent());
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        SFxNotifyUtil.showLog("onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Missing or short argument lists yield null instead of an index exception; for example, a
        // single argument leaves cmdArg2 null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        // Each branch stores its first argument only when the result code is 0, so failures keep
        // the previous values. The unset commands also store their argument, so the field then
        // holds the removed value.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                // accept-time is the one command that uses both arguments, stored as start and
                // end.
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        SFxNotifyUtil.showLog("onReceiveRegisterResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Only register commands are handled here; on failure the whole message's toString is
        // reported as the reason.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                SFxNotifyPushMessageReceiver.onReceiveRegisterResult(context, true, regType, mRegId);
            } else {
                SFxNotifyPushMessageReceiver.onReceiveRegisterResult(context, false, regType, message.toString());
            }
        }
    }
}
