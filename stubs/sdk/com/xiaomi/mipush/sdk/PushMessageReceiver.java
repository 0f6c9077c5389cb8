/* Stand-in for XiaoMi's MiPush SDK (not served by any registry): the receiver the app subclasses
 * and registers in the manifest. onReceive turns the broadcasts into calls:
 *   any com.xiaomi.mipush action (RECEIVE_MESSAGE, ERROR) with Serializable extra "command"
 *       (MiPushCommandMessage) -> onCommandResult, then, for command "register",
 *       onReceiveRegisterResult;
 *   com.xiaomi.mipush.RECEIVE_MESSAGE with Serializable extra "message" (MiPushMessage)
 *       -> onReceivePassThroughMessage when its passThrough is 1, else (a notification the user
 *       opened) onNotificationMessageClicked;
 *   com.xiaomi.mipush.MESSAGE_ARRIVED with extra "message" -> onNotificationMessageArrived.
 * Every callback does nothing by default. */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra("command");
		MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("message");
		if (command != null) {
			onCommandResult(context, command);
			if ("register".equals(command.getCommand()))
				onReceiveRegisterResult(context, command);
		} else if (message != null) {
			if ("com.xiaomi.mipush.MESSAGE_ARRIVED".equals(intent.getAction()))
				onNotificationMessageArrived(context, message);
			else if (message.getPassThrough() == 1)
				onReceivePassThroughMessage(context, message);
			else
				onNotificationMessageClicked(context, message);
		}
	}

	public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageClicked(Context context, MiPushMessage message) {
	}

	public void onNotificationMessageArrived(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
