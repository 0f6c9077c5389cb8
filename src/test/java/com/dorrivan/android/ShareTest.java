/*
 * Checks sharing to WeChat through the SDK's own request and response types. A page share callback
 * URL opens the share sheet, and the more menu offers app shares. Either path starts an intent to
 * the WeChat package, whose extras are read back into a SendMessageToWX.Req. A reply intent built
 * by weChatReply is then fed to WXEntryActivity. A successful reply makes the app send a share
 * order to the server, and the order's suffix names the scene; a cancelled one leaves nothing
 * under MySiteOrdersKey. installWeChat sets the SDK level that the installed app reports.
 */
package com.dorrivan.android;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFxGlobalData;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 7: shares to WeChat through the real SDK, and the result back through wxapi.WXEntryActivity. */
public class ShareTest extends AppTestBase {

	/** The intent WeChat sends back to <package>.wxapi.WXEntryActivity: the response bundle, token and the SDK's checksum. */
	private static Intent weChatReply(BaseResp resp) throws Exception {
		// The response is flattened into a bundle, so the entry activity can read it with the
		// SDK's fromBundle.
		Bundle b = new Bundle();
		resp.toBundle(b);
		String content = "weixin://sendresp?appid=test";
		int sdkVersion = 0x27000D00;
		// Found and invoked statically by reflection. Its result fills the checksum extra and is
		// computed from the same content, version and package that the other extras carry.
		Method checksum = Class.forName("com.tencent.mm.opensdk.channel.a.a").getMethod("a", String.class, int.class, String.class);
		Intent intent = new Intent().putExtras(b)
				.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
				.putExtra("_mmessage_content", content)
				.putExtra("_mmessage_sdkVersion", sdkVersion)
				.putExtra("_mmessage_appPackage", "com.tencent.mm")
				.putExtra("_mmessage_checksum", (byte[]) checksum.invoke(null, content, sdkVersion, "com.tencent.mm"));
		return intent;
	}

	/** encodeURIComponent(Base64(json)), as the pages' sfx.obj builds callback parameters. */
	private static String callbackParam(String json) throws Exception {
		// The JSON's UTF-8 bytes are Base64-encoded and then URL-encoded, so Base64's '+', '/' and
		// '=' reach the URL as %2B, %2F and %3D.
		return URLEncoder.encode(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)), "UTF-8");
	}

	/** Taps a share icon on the page's share sheet: the request that reaches WeChat. */
	private SendMessageToWX.Req shareFromSheet(WebItemActivity activity, WebViewClient client, int iconId) throws Exception {
		// A callback URL for the web view client. shareType picks a web page share, and shareData
		// holds the encoded JSON; titleInApp is what the sheet must show as its title.
		String share = "http://www.shopapp.example/appcallback/share?shareType=webpage&shareData=" + callbackParam(
				"{\"type\":\"webpage\",\"url\":\"" + server.getBaseUrl() + "/fanliaVr/html/UDianItem.html?i=ItemT-520000000002-0\","
						+ "\"title\":\"good item\",\"desc\":\"buy it\",\"titleInApp\":\"Share it\",\"giveSharePay\":true}");
		// True means the client consumed the URL and opened the sheet instead of loading it.
		assertTrue(client.shouldOverrideUrlLoading(activity.webView, share));
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertEquals("Share it", ((TextView) sheet.findViewById(R.id.id_title)).getText().toString());
		sheet.findViewById(iconId).performClick();

		// The WeChat intent is started asynchronously. Peeking leaves the queue intact until an
		// intent for the WeChat package is at its head, and the next line then pops that intent.
		waitFor(() -> {
			Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
			return next != null && next.getComponent() != null && "com.tencent.mm".equals(next.getComponent().getPackageName());
		});
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.fromBundle(Shadows.shadowOf(activity).getNextStartedActivity().getExtras());
		assertEquals("good item", req.message.title);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.contains("UDianItem.html"));

		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		// The reply is addressed to WXEntryActivity explicitly. The activity handles it during
		// setup and must finish itself.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
				weChatReply(resp).setClass(context, WXEntryActivity.class)).setup().get();
		assertTrue(entry.isFinishing());
		return req;
	}

	@Test
	public void pageShareGoesToWeChatAndPaidResultSendsShareOrderForItsScene() throws Exception {
		// An SDK level at which timeline sharing is supported, so the timeline icon reaches
		// WeChat.
		installWeChat(Build.TIMELINE_SUPPORTED_SDK_INT);
		String page = UDianData.get().getHtmlUrlPrefix() + "UDianGuangGuang.html";
		WebItemActivity activity = Robolectric.buildActivity(WebItemActivity.class,
				new Intent(context, WebItemActivity.class).putExtra("WEB_URL", page)).setup().get();
		WebViewClient client = Shadows.shadowOf(activity.webView).getWebViewClient();
		// onPageFinished is called directly, and the idle time lets the activity's delayed
		// handling run before the sheet is used.
		client.onPageFinished(activity.webView, page);
		idle(200);

		// id_share3_img gives WXSceneTimeline and, after the OK reply, an order ending
		// _SHAREWXT_0. id_share2_img below gives WXSceneSession and _SHAREWXF_0.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, shareFromSheet(activity, client, R.id.id_share3_img).scene);
		waitFor(() -> !server.siteOrders.isEmpty());
		// The order id starts with MYSITE_ followed by this device's id.
		assertTrue(server.siteOrders.get(0).startsWith("MYSITE_" + SFUtility.getDeviceId()));
		assertTrue(server.siteOrders.get(0).endsWith("_SHAREWXT_0"));
		idle(100);
		assertEquals(context.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
		// The stored order key must clear before the second share, so that order goes out alone
		// and siteOrders reaches exactly two.
		waitFor(() -> SFStorageKeyValue.get("MySiteOrdersKey", null) == null);

		assertEquals(SendMessageToWX.Req.WXSceneSession, shareFromSheet(activity, client, R.id.id_share2_img).scene);
		waitFor(() -> server.siteOrders.size() == 2);
		assertTrue(server.siteOrders.get(1).endsWith("_SHAREWXF_0"));
	}

	@Test
	public void moreMenuAppShareNeedsWeChatAndTimelineSupportAndCancelSendsNoOrder() throws Exception {
		WebItemActivity activity = Robolectric.buildActivity(WebItemActivity.class, new Intent(context, WebItemActivity.class)
				.putExtra("WEB_URL", UDianData.get().getHtmlUrlPrefix() + "UDianGuangGuang.html")).setup().get();
		SFxGlobalData.get().initScreenWidthHeight(activity); // done by MainActivity, which the app always opens first
		activity.findViewById(R.id.bar_web_top_more).performClick();
		// No WeChat is installed yet, so the friend entry only toasts and starts nothing.
		activity.morePopMenu.getContentView().findViewById(R.id.menu_share_weixin_friend).performClick();
		assertEquals(context.getString(R.string.weixin_noinstall), ShadowToast.getTextOfLatestToast());

		// With WeChat present but reporting level 0, the timeline entry is refused with a toast
		// and no intent, while the friend entry below still goes through.
		installWeChat(0);
		activity.findViewById(R.id.bar_web_top_more).performClick();
		activity.morePopMenu.getContentView().findViewById(R.id.menu_share_weixin_timeline).performClick();
		assertEquals(context.getString(R.string.weixin_nosupport_timeline), ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(activity).getNextStartedActivity());

		activity.findViewById(R.id.bar_web_top_more).performClick();
		activity.morePopMenu.getContentView().findViewById(R.id.menu_share_weixin_friend).performClick();
		Intent toWeChat = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.fromBundle(toWeChat.getExtras());
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		// An app share sends the app's download URL, not the current page.
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.startsWith(UDianData.get().getAppDownLoadUrl()));

		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		// A cancelled reply still finishes WXEntryActivity but must leave no pending share order.
		resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
				weChatReply(resp).setClass(context, WXEntryActivity.class)).setup().get();
		assertTrue(entry.isFinishing());
		assertNull(SFStorageKeyValue.get("MySiteOrdersKey", null));
	}
}
