package com.dorrivan.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorrivan.android.SFxLib.SFxGlobalData;
import com.dorrivan.android.SFxLib.login.SFxLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Runs each test against a fresh backend replacement on 127.0.0.1, with the app pointed at it through
 * its own stored setting (SharedPreferences "SFxSP", key "UDianData").
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BackendServer server;
	protected Context context;

	@Before
	public void startBackend() throws Exception {
		server = new BackendServer(new File("src/main/assets/fanliaVr/html"));
		server.start();
		context = RuntimeEnvironment.getApplication();
		clearGlobalData();
		SFxLogin.doLogoutTaoBao(null); // the TaoBao sign-in stand-in keeps its session in a singleton
		context.getSharedPreferences("SFxSP", Context.MODE_PRIVATE).edit()
				.putString("UDianData", server.settingsJson()).commit();
	}

	@After
	public void stopBackend() {
		server.stop();
		clearGlobalData();
	}

	/** SFxGlobalData is a process-wide cache that outlives a test in Robolectric's shared class loader. */
	@SuppressWarnings("unchecked")
	private static void clearGlobalData() {
		try {
			Field f = SFxGlobalData.class.getDeclaredField("globalDatas");
			f.setAccessible(true);
			((java.util.Map<String, Object>) f.get(SFxGlobalData.get())).clear();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets the main looper run for ms of simulated time. */
	protected static void idle(long ms) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the condition holds (background threads do real work meanwhile). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			idle(100);
			Thread.sleep(20);
		}
	}

	/** A plain host for browser windows; browser windows are kept in static fields that outlive a test. */
	protected static Activity browserHost() {
		WebItemActivity.webStack.clear();
		WebItemActivity.latestUrl = null;
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// MainActivity, always started before any browser window, measures the screen for popups.
		SFxGlobalData.get().initScreenWidthHeight(host);
		return host;
	}

	/** Makes WeChat look installed: package com.tencent.mm signed with the certificate the SDK checks for (read from the SDK). */
	protected void installWeChat(int openSdkVersion) throws Exception {
		Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
		f.setAccessible(true);
		PackageInfo info = new PackageInfo();
		info.packageName = "com.tencent.mm";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = "com.tencent.mm";
		info.applicationInfo.metaData = new Bundle();
		info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", openSdkVersion); // read by getWXAppSupportAPI
		info.signatures = new Signature[]{new Signature((String) f.get(null))};
		Shadows.shadowOf(context.getPackageManager()).installPackage(info);
	}

	protected static WebViewClient client(WebItemActivity activity) {
		return Shadows.shadowOf(activity.webView).getWebViewClient();
	}

	/** The showing dialog whose id_title reads title, or null. */
	protected static Dialog dialogTitled(String title) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			View t = d.isShowing() ? d.findViewById(R.id.id_title) : null;
			if (t instanceof TextView && title.equals(((TextView) t).getText().toString())) {
				return d;
			}
		}
		return null;
	}
}
