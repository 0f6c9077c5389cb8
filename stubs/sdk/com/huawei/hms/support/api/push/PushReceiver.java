/* Stand-in for HuaWei's HMS push client receiver (not served by any registry). The app's subclasses
 * are registered in the manifest for these broadcasts, which onReceive turns into calls:
 *   com.huawei.android.push.intent.REGISTRATION, extra "device_token" (byte[], UTF-8)
 *       -> onToken(context, token, extras)
 *   com.huawei.android.push.intent.RECEIVE, extra "msg_data" (byte[])
 *       -> onPushMsg(context, bytes, extras)
 *   com.huawei.intent.action.PUSH_STATE, extra "push_state" (boolean)
 *       -> onPushState(context, pushState)
 *   com.huawei.android.push.intent.CLICK (extras e.g. "pushNotifyId" int, "pushMsg" String)
 *       -> onEvent(context, Event.NOTIFICATION_OPENED, extras)
 * extras is the intent's extras (an empty Bundle when it has none). Every callback does nothing by
 * default, so a subclass overrides only the ones it needs. */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

public abstract class PushReceiver extends BroadcastReceiver {

	public enum Event {
		NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
		if ("com.huawei.android.push.intent.REGISTRATION".equals(action)) {
			byte[] token = intent.getByteArrayExtra("device_token");
			onToken(context, token == null ? "" : new String(token, StandardCharsets.UTF_8), extras);
		} else if ("com.huawei.android.push.intent.RECEIVE".equals(action)) {
			onPushMsg(context, intent.getByteArrayExtra("msg_data"), extras);
		} else if ("com.huawei.intent.action.PUSH_STATE".equals(action)) {
			onPushState(context, intent.getBooleanExtra("push_state", false));
		} else if ("com.huawei.android.push.intent.CLICK".equals(action)) {
			onEvent(context, Event.NOTIFICATION_OPENED, extras);
		}
	}

	public void onToken(Context context, String token, Bundle extras) {
	}

	public boolean onPushMsg(Context context, byte[] msg, Bundle extras) {
		return false;
	}

	public void onPushState(Context context, boolean pushState) {
	}

	public void onEvent(Context context, Event event, Bundle extras) {
	}
}
