/*
 * Exercises the sfxControl bridge in both directions, with every browser window opened from a
 * plain host Activity. The first test calls the bridge object the way a page's JavaScript would
 * (clipboard text, rebate text, item data, favourite toggle, page source, login info, alert
 * buttons) and checks the views, toasts and stored values each call changes. The second test
 * checks the JavaScript the app then evaluates back in pages: the login refresh, the answer to an
 * order upload after the photo picker returns, and which links the hidden JD page keeps out of its
 * view. Most window helpers come from WebItemActivityTest. b64 encodes payloads the way pages send
 * them, and lastAlertView finds an alert web view through the network listener list.
 */
package com.dorrivan.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.login.SFxLogin;
import com.dorrivan.android.SFxLib.net.core.SFxNetBroadcastReceiver;
import com.dorrivan.android.SFxLib.net.core.SFxNetEventListener;
import com.dorrivan.android.SFxLib.view.SFxDialog;
import com.dorrivan.android.SFxLib.web.SFxWebInterface;
import com.dorrivan.android.SFxLib.web.SFxWebViewAlert;
import com.dorrivan.android.SFxLib.web.SFxWebViewApp;
import com.dorrivan.android.SFxLib.web.SFxWebViewJd;
import com.dorrivan.android.configuration.UDianData;
import com.photoselector.model.PhotoModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import static com.dorrivan.android.WebItemActivityTest.TB_ITEM;
import static com.dorrivan.android.WebItemActivityTest.bridge;
import static com.dorrivan.android.WebItemActivityTest.client;
import static com.dorrivan.android.WebItemActivityTest.drawableId;
import static com.dorrivan.android.WebItemActivityTest.finished;
import static com.dorrivan.android.WebItemActivityTest.likeImg;
import static com.dorrivan.android.WebItemActivityTest.open;
import static com.dorrivan.android.WebItemActivityTest.pageItem;
import static com.dorrivan.android.WebItemActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 14: the sfxControl bridge between own pages and the app, both ways. */
public class JsBridgeTest extends AppTestBase {
	/**
	 * The Activity each test opens its browser windows from, replaced before every test.
	 */
	Activity host;

	@Before
	public void newHost() {
		host = browserHost();
	}

	@Test
	public void pageCallsReachTheirHandlers() throws Exception {
		// Bridge callbacks name the item by key, the item.htm address built from the same id,
		// rather than by the url the window was opened with.
		String id = "5200000014", url = TB_ITEM + id, key = "http://item.taobao.com/item.htm?id=" + id;
		WebItemActivity item = open(host, url);
		finished(item, url);
		SFxWebInterface bridge = bridge(item);

		// getText both puts the text on the clipboard and shows it as a toast, so both are
		// checked.
		bridge.getText("复制这段文字");
		ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("复制这段文字", clip.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("复制这段文字", ShadowToast.getTextOfLatestToast());

		// The rebate text goes to the bottom bar; idle lets the main looper apply it before the
		// view is read.
		bridge.getFromJsCallBack("ItemFanLiData", key, "返利约5%");
		idle(100);
		assertEquals("返利约5%", text(item, R.id.bar_web_bottom_txt));
		// The item data is stored unchanged under SFxCurItem, so the stored string must equal what
		// the page sent.
		String data = pageItem(id, "no");
		bridge.getFromJsCallBack("ItemData", key, data);
		assertEquals(data, SFStorageKeyValue.get("SFxCurItem", null));
		// The value "Added" gives the success toast and switches the like image to the liked
		// drawable.
		bridge.getFromJsCallBack("ItemToggleFavoriate", key, "Added");
		idle(100);
		assertEquals(item.getString(R.string.op_success_fav_added), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.liked, drawableId(likeImg(item)));

		// the item page is asked for its source; TaoBao's login wall in it turns the page into a login prompt
		assertEquals("sfxControl.getPageSourceCallBack('" + url + "',document.documentElement.outerHTML)",
				Shadows.shadowOf(item.webView).getLastEvaluatedJavascript());
		// A source containing the login-wall text makes the item window show the TaoBao login
		// title and message in place of the item bars.
		bridge.getPageSourceCallBack(url, "<html><body>登录才能继续访问</body></html>");
		idle(100);
		assertEquals(item.getString(R.string.loginTaoBao), text(item, R.id.bar_web_top_title));
		assertEquals(item.getString(R.string.loginMsgTaoBao), text(item, R.id.bar_web_bottom_txt));

		// Login info is Base64 of comma-separated name:value pairs; after it, the site login is
		// reported as active.
		bridge.getFromJsCallBack("SFxLoginInfo", "SFxLoginInfo", b64("userName:li,autoLoginNextTime:true,userId:77"));
		assertTrue(SFxLogin.isLoginMySite());

		// the TaoKouLin alert page's OK button closes its popup
		SFxDialog.showTaoKouLinAlert(item, "abc");
		// The alert just made is the last SFxWebViewAlert among the listeners.
		SFxWebViewAlert alert = lastAlertView();
		ShadowWebView alertPage = Shadows.shadowOf(alert);
		// The popup is shown only once the page finishes at exactly the URL it loaded.
		alertPage.getWebViewClient().onPageFinished(alert, alertPage.getLastLoadedUrl());
		Dialog popup = ShadowDialog.getLatestDialog();
		assertTrue(popup.isShowing());
		((SFxWebInterface) alertPage.getJavascriptInterface("sfxControl")).getFromJsCallBack("AlertBtn", "ok", "ok");
		assertFalse(popup.isShowing());

		// the item page that asked the hidden app page closes; a login the app page reports still reaches the login handler
		item.finish();
		// The SFxLoginInfo value is stored unchanged, so it matches even though it came from the
		// hidden app page after the item window had finished.
		String login = b64("userName:wang,autoLoginNextTime:true,userId:88");
		((SFxWebInterface) Shadows.shadowOf(SFxWebViewApp.get()).getJavascriptInterface("sfxControl")).getFromJsCallBack("SFxLoginInfo", "SFxLoginInfo", login);
		assertEquals(login, SFStorageKeyValue.get("SFxLoginInfo", null));
	}

	@Test
	public void appCallsRunInThePage() throws Exception {
		// Own pages are addressed through the current page prefix, which may point to the assets
		// or to a synced bundle.
		String pages = UDianData.get().getHtmlUrlPrefix();
		WebItemActivity own = open(host, pages + "UDianCreate.html#LoginPage");
		finished(own, pages + "UDianCreate.html#LoginPage");
		SFxWebInterface bridge = bridge(own);
		ShadowWebView appPage = Shadows.shadowOf(SFxWebViewApp.get());

		// the page logs in, the next own page starts, and its login callback refreshes the hidden app page
		bridge.getFromJsCallBack("SFxLoginInfo", "SFxLoginInfo", b64("userName:li,autoLoginNextTime:true,userId:77"));
		// The account page starts, and the login callback link is then handed to the client; true
		// means the app handles it and the web view does not load it.
		client(own).onPageStarted(own.webView, pages + "UDianCreate.html#UDianAccount", null);
		assertTrue(client(own).shouldOverrideUrlLoading(own.webView, "http://www.shopapp.example/appcallback/login"));
		idle(300);
		// The refresh call carries sfxla;1; followed by the user id 77 from the login info above.
		assertTrue(appPage.getLastEvaluatedJavascript(), appPage.getLastEvaluatedJavascript().startsWith("sfxGetFromApp('LoginRefresh','logintxt','sfxla;1;77;"));

		// an order screenshot: picked, uploaded, and its file URL handed back to the page
		String order = "{\"domain\":\"UploadYiKeOrder\",\"key\":\"upload\",\"value\":{\"orderId\":\"9001\"}}";
		// The upload request is JSON, URL-encoded and then Base64-encoded, and it makes the window
		// start the photo picker for a result.
		bridge.getFromJsCallBack("UploadYiKeOrder", "upload", b64(URLEncoder.encode(order, "UTF-8")));
		ShadowActivity.IntentForResult pick = Shadows.shadowOf(own).getNextStartedActivityForResult();
		assertEquals("com.photoselector.ui.PhotoSelectorActivity", pick.intent.getComponent().getClassName());
		File photo = new File(context.getCacheDir(), "order.jpg");
		byte[] bytes = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
		Files.write(photo.toPath(), bytes);
		// The picker's result is a list of PhotoModel entries naming the written file's path.
		Intent picked = new Intent().putExtra("photos", new ArrayList<PhotoModel>(Arrays.asList(new PhotoModel(photo.getPath()))));
		Shadows.shadowOf(own).receiveResult(pick.intent, Activity.RESULT_OK, picked);
		ShadowWebView page = Shadows.shadowOf(own.webView);
		String call = "sfxGetFromApp('UploadYiKeOrder','upload','";
		// The upload runs off the main thread, so the looper is polled; String.valueOf turns a
		// null, before any JavaScript has run, into "null" so startsWith does not throw.
		waitFor(() -> String.valueOf(page.getLastEvaluatedJavascript()).startsWith(call));
		String js = page.getLastEvaluatedJavascript();
		// The call is the prefix, then the Base64 answer, then "')"; cutting the prefix and the
		// last 2 characters leaves only the Base64 answer to decode.
		String answer = new String(Base64.getDecoder().decode(js.substring(call.length(), js.length() - 2)), StandardCharsets.UTF_8);
		// The expected name combines the device id with the orderId 9001 from the request.
		String fileUrl = server.getBaseUrl() + "/upload/ykorder/order-" + SFUtility.getDeviceId() + "-9001.jpg";
		assertTrue(answer, answer.contains("\"fileUrl\":\"" + fileUrl + "\""));
		// The backend keeps uploads by file URL, so the bytes it received must equal the written
		// file.
		assertArrayEquals(bytes, server.uploads.get(fileUrl));

		// the hidden JD page follows its web links itself and keeps app schemes out of the view
		SFxWebViewJd jd = SFxWebViewJd.get();
		// false lets the JD page load a web link itself; true means an app scheme link is consumed
		// and never loaded.
		assertFalse(Shadows.shadowOf(jd).getWebViewClient().shouldOverrideUrlLoading(jd, "https://union-click.jd.com/jdc?d=1"));
		assertTrue(Shadows.shadowOf(jd).getWebViewClient().shouldOverrideUrlLoading(jd, "openapp.jdmobile://virtual?params=1"));
	}

	/**
	 * Encodes the UTF-8 bytes in standard Base64, the form pages use for bridge values.
	 */
	static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/** The web view SFxDialog.showTaoKouLinAlert just made (every SFxWebViewAlert joins the network listeners). */
	static SFxWebViewAlert lastAlertView() {
		// The loop keeps the last match, so the newest alert wins; the result is null when none is
		// registered.
		SFxWebViewAlert last = null;
		for (SFxNetEventListener l : SFxNetBroadcastReceiver.mListeners) {
			if (l instanceof SFxWebViewAlert) {
				last = (SFxWebViewAlert) l;
			}
		}
		return last;
	}
}
