/* Stand-in for XiaoMi's MiPush SDK (not served by any registry). registerPush answers the app's
 * PushMessageReceiver subclass with a successful "register" command result: a broadcast with
 * action com.xiaomi.mipush.RECEIVE_MESSAGE, setPackage(context.getPackageName()), Serializable
 * extra "command" = MiPushCommandMessage("register", [regId], 0). The registration id is a random
 * UUID made once and kept in the SharedPreferences "mipush_stand_in", key "regId". App id and key
 * are not checked. */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {

	public static void registerPush(Context context, String appId, String appKey) {
		SharedPreferences sp = context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
		String regId = sp.getString("regId", null);
		if (regId == null) {
			regId = UUID.randomUUID().toString();
			sp.edit().putString("regId", regId).apply();
		}
		Logger.log("registerPush: regId=" + regId);
		Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
		intent.setPackage(context.getPackageName());
		intent.putExtra("command", new MiPushCommandMessage("register", Collections.singletonList(regId), 0L));
		context.sendBroadcast(intent);
	}
}
