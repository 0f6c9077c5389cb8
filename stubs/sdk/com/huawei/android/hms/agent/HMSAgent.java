/* Stand-in for HuaWei's HMS push agent (not served by any registry). init keeps the application;
 * connect answers onConnect(0). Push.getToken answers onResult(0) and hands the token to the app's
 * PushReceiver the way the real client does: a broadcast with action
 * com.huawei.android.push.intent.REGISTRATION, setPackage(the app's package), extra
 * "device_token" = the token as UTF-8 bytes. The token is a random UUID made once and kept in the
 * SharedPreferences "hms_stand_in", key "token". The other Push calls answer onResult(0) and do
 * nothing else. All answers come at once on the caller's thread. init must run before getToken. */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetPushStateHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.android.hms.agent.push.handler.QueryAgreementHandler;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HMSAgent {
	private static Application app;

	public static boolean init(Application application) {
		app = application;
		return true;
	}

	public static void connect(Activity activity, ConnectHandler handler) {
		handler.onConnect(0);
	}

	public static class Push {

		public static void getToken(GetTokenHandler handler) {
			SharedPreferences sp = app.getSharedPreferences("hms_stand_in", Context.MODE_PRIVATE);
			String token = sp.getString("token", null);
			if (token == null) {
				token = UUID.randomUUID().toString();
				sp.edit().putString("token", token).apply();
			}
			Intent intent = new Intent("com.huawei.android.push.intent.REGISTRATION");
			intent.setPackage(app.getPackageName());
			intent.putExtra("device_token", token.getBytes(StandardCharsets.UTF_8));
			app.sendBroadcast(intent);
			handler.onResult(0);
		}

		public static void deleteToken(String token, DeleteTokenHandler handler) {
			handler.onResult(0);
		}

		public static void getPushState(GetPushStateHandler handler) {
			handler.onResult(0);
		}

		public static void enableReceiveNormalMsg(boolean enable, EnableReceiveNormalMsgHandler handler) {
			handler.onResult(0);
		}

		public static void enableReceiveNotifyMsg(boolean enable, EnableReceiveNotifyMsgHandler handler) {
			handler.onResult(0);
		}

		public static void queryAgreement(QueryAgreementHandler handler) {
			handler.onResult(0);
		}
	}
}
