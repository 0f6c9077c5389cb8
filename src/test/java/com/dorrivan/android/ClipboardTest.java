package com.dorrivan.android;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.dorrivan.android.SFxLib.SFxGlobalData;
import com.dorrivan.android.SFxLib.net.core.SFxNetBroadcastReceiver;
import com.dorrivan.android.SFxLib.net.core.SFxNetEventListener;
import com.dorrivan.android.SFxLib.view.SFxPopupNotifyWeb;
import com.dorrivan.android.SFxLib.web.SFxWebInterface;
import com.dorrivan.android.SFxLib.web.SFxWebViewAlert;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Job 19: a TaoKouLin text on the clipboard opens the TaoKouLin alert page. */
public class ClipboardTest extends AppTestBase {

	@Before
	public void searchTaoBaoDirectly() throws InterruptedException {
		// A settings refresh a former test started (the app refreshes them when the network returns)
		// would store that test's settings over these.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("RefreshUDianDataThread".equals(t.getName())) {
				t.join(10000);
			}
		}
		// The TaoKouLin branch of the TaoBao search is the one that leaves the app's own search page.
		server.settings.addProperty("taoBaoSearchFromMySite", false);
		context.getSharedPreferences("SFxSP", Context.MODE_PRIVATE).edit()
				.putString("UDianData", server.settingsJson()).commit();
		SFxGlobalData.get().setGlobalData("UDianData", null);
	}

	@Test
	public void taoKouLinOnTheClipboardOpensTheAlertPageWhoseOkClosesIt() {
		// Unique per run: the clip manager skips text it has already handled.
		String text = "【手机淘宝】夏季新款 " + System.nanoTime() + " ￥AbCd123￥";
		copy(text);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(2000);
		Intent search = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(WebItemActivity.class.getName(), search.getComponent().getClassName());
		assertEquals(text, search.getStringExtra("searchKey"));

		Robolectric.buildActivity(WebItemActivity.class, search).setup();
		idle(200);
		SFxWebViewAlert alert = latestAlert();
		String url = Shadows.shadowOf(alert).getLastLoadedUrl();
		assertTrue(url, url.contains("/html/UDianAlertTaoKouLin.html#type-search_key-"));
		Shadows.shadowOf(alert).getWebViewClient().onPageFinished(alert, url);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof SFxPopupNotifyWeb);
		assertTrue(dialog.isShowing());

		((SFxWebInterface) Shadows.shadowOf(alert).getJavascriptInterface("sfxControl"))
				.getFromJsCallBack("AlertBtn", "ok", "ok");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void onlyAMatchingSearchKeyShowsTheAlertAndOnlyOkClosesIt() {
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent plain = new Intent(context, WebItemActivity.class)
				.putExtra("WEB_URL", server.getBaseUrl() + "/fanliaVr/html/UDianJuan.html")
				.putExtra("searchKey", "shoes").putExtra("searchKeyEncode", "shoes");
		SFxWebViewAlert before = latestAlert();
		Robolectric.buildActivity(WebItemActivity.class, plain).setup();
		idle(200);
		assertSame(before, latestAlert());

		Intent kouLin = new Intent(plain).putExtra("searchKey", "手机淘宝 shoes");
		Robolectric.buildActivity(WebItemActivity.class, kouLin).setup();
		idle(200);
		SFxWebViewAlert alert = latestAlert();
		assertNotSame(before, alert);
		ShadowWebView shadow = Shadows.shadowOf(alert);
		String url = shadow.getLastLoadedUrl();
		shadow.getWebViewClient().onPageFinished(alert, url + "x");
		assertFalse(ShadowDialog.getLatestDialog() instanceof SFxPopupNotifyWeb);
		shadow.getWebViewClient().onPageFinished(alert, url);
		Dialog dialog = ShadowDialog.getLatestDialog();
		SFxWebInterface page = (SFxWebInterface) shadow.getJavascriptInterface("sfxControl");
		page.getFromJsCallBack("AlertBtn", "cancel", "cancel");
		page.getFromJsCallBack("Other", "ok", "ok");
		assertTrue(dialog.isShowing());
		page.getFromJsCallBack("AlertBtn", "ok", "ok");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void backInTheForegroundTheClipboardIsCheckedOnAnyScreen() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		idle(2000);
		ActivityController<SearchActivityGoodShop> shop = Robolectric.buildActivity(SearchActivityGoodShop.class).setup();
		Thread.sleep(1000); // a pause check still waiting from an earlier test would swallow this one
		shop.pause().stop(); // home pressed
		Thread.sleep(2000); // the app decides 800 ms after a pause whether it left the foreground
		String text = "【手机淘宝】夏季新款 " + System.nanoTime() + " ￥AbCd123￥";
		copy(text);
		shop.restart().start().resume();
		idle(1000);
		Intent search = Shadows.shadowOf(shop.get()).getNextStartedActivity();
		assertEquals(text, search.getStringExtra("searchKey"));
	}

	private void copy(String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/** The alert page's web view registers itself for network changes when it is made. */
	private static SFxWebViewAlert latestAlert() {
		SFxWebViewAlert alert = null;
		for (SFxNetEventListener l : SFxNetBroadcastReceiver.mListeners) {
			if (l instanceof SFxWebViewAlert) {
				alert = (SFxWebViewAlert) l;
			}
		}
		return alert;
	}
}
