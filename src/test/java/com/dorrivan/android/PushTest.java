/*
 * Tests of push registration, push URL handling, push feedback, click tracking and the HTTP
 * client's redirect handling. Registration picks XiaoMi or HuaWei push by Build.MANUFACTURER and
 * stores the push type and encoded id through SFUtility. Push URLs arrive by broadcast or as a
 * MainActivity intent extra. Their actionType chooses a dialog, a popup or a page to open, and
 * arrival and click feedback are posted to the test server. restore undoes the static changes that
 * the tests make, and the helpers search the server's click and feedback lists under their locks.
 */
package com.dorrivan.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.dorrivan.android.SFxLib.SFAjax;
import com.dorrivan.android.SFxLib.SFAjaxCallBack;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFxDeviceType;
import com.dorrivan.android.SFxLib.SFxGlobalData;
import com.dorrivan.android.SFxLib.SFxLogger;
import com.dorrivan.android.SFxLib.notifypush.SFxNotifyPushFacade;
import com.dorrivan.android.SFxLib.upgrade.SFxUpgradeManager;
import com.dorrivan.android.SFxLib.view.SFxPopupNotifyItem;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.infrastructure.security.Base64Utils;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

/** Jobs 11 (push registration, push URLs, feedback) and 23 (click tracking and remote log). */
public class PushTest extends AppTestBase {
	/**
	 * Captured when the test instance is made, before any test overrides the static field.
	 */
	private final String manufacturer = Build.MANUFACTURER;

	@After
	public void restore() {
		// Build.MANUFACTURER is static and lives on in the JVM, so a HUAWEI value would otherwise
		// change the device type for later tests.
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
		// ALERT_UPGRADE re-creates this singleton around the test's activity and caches the server's version
		ReflectionHelpers.setStaticField(SFxUpgradeManager.class, "instance", null);
	}

	@Test
	public void xiaoMiRegistrationIsStoredAndAnArrivalInFrontIsReportedAndActedOn() throws Exception {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(6000); // MainActivity runs SFxNotifyPushFacade.init
		// The registration id is read from the shared preferences file named here, where the push
		// registration saved it.
		String regId = context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).getString("regId", null);
		assertNotNull(regId);
		assertEquals("XiaoMiPush", SFUtility.getRegType());
		// SFUtility keeps the id URL-encoded, so the raw value is encoded before comparing.
		assertEquals(URLEncoder.encode(regId, "UTF-8"), SFUtility.getRegId());
		// Registration is reported as a click whose commodityUrl starts with this text, which
		// includes the id.
		waitFor(() -> hasClick("NotifyPushRegResult-----:sucess;regType:XiaoMiPush;regid:" + regId));

		String openUrl = server.getBaseUrl() + "/fanliaVr/html/UDianItem.html?i=1";
		// An ONLY_OPEN_URL push arriving while MainActivity is in front opens WebItemActivity at
		// once. The activity sends both arrival and click feedback for the message.
		broadcast("com.xiaomi.mipush.MESSAGE_ARRIVED", pushUrl("m-arrive", "ONLY_OPEN_URL", "openUrl", openUrl));
		idle(200);
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(WebItemActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(openUrl, next.getStringExtra("WEB_URL"));
		waitFor(() -> feedback("m-arrive", "timeOfArrive") != null && feedback("m-arrive", "timeOfClick") != null);
		assertEquals("XiaoMiPush", feedback("m-arrive", "timeOfArrive").get("regType").getAsString());
	}

	@Test
	public void huaWeiDevicesRegisterThroughHms() throws Exception {
		// Setting the manufacturer to HUAWEI makes SFxDeviceType report HUAWEI, so init registers
		// through HMS, and the stored id is the encoded token.
		ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
		Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		assertEquals(SFxDeviceType.HUAWEI, SFxDeviceType.get());
		SFxNotifyPushFacade.init(activity);
		waitFor(() -> "HuaWeiPush".equals(SFUtility.getRegType()));
		String token = context.getSharedPreferences("hms_stand_in", Context.MODE_PRIVATE).getString("token", null);
		assertEquals(URLEncoder.encode(token, "UTF-8"), SFUtility.getRegId());

		String url = pushUrl("m-hw", "ALERT_YES", "alertTitle", "公告");
		// The click broadcast carries pushMsg as a JSON array whose first object holds
		// notifyPushUrl. That URL must reach MainActivity unchanged in the intent extra of the
		// same name.
		context.sendBroadcast(new Intent("com.huawei.android.push.intent.CLICK").setPackage(context.getPackageName())
				.putExtra("pushNotifyId", 7).putExtra("pushMsg", "[{\"notifyPushUrl\":\"" + url + "\"}]"));
		idle(100);
		Intent tap = Shadows.shadowOf((Application) context).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(url, tap.getStringExtra("notifyPushUrl"));
	}

	@Test
	public void aTappedPushOpensMainWhichActsOnItsUrlAndSendsClickFeedback() throws Exception {
		String openUrl = server.getBaseUrl() + "/fanliaVr/html/UDianHelpBuyer.html";
		broadcast("com.xiaomi.mipush.RECEIVE_MESSAGE", pushUrl("m-click", "ALERT_YES_NO", "openUrl", openUrl,
				"alertTitle", "双十一", "alertMsg", "全场返利翻倍"));
		idle(100);
		Intent tap = Shadows.shadowOf((Application) context).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

		Activity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
		idle(6000 + 1000);
		Dialog alert = dialogTitled("双十一");
		assertEquals("全场返利翻倍", ((TextView) alert.findViewById(R.id.id_msg)).getText().toString());
		alert.findViewById(R.id.id_ok).performClick();
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(WebItemActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(openUrl, next.getStringExtra("WEB_URL"));
		waitFor(() -> feedback("m-click", "timeOfClick") != null);
		assertEquals("XiaoMiPush", feedback("m-click", "timeOfClick").get("regType").getAsString());
	}

	@Test
	public void aTappedPushOfAnUnknownActionTypeOnlySendsClickFeedback() throws Exception {
		Intent tap = new Intent(context, MainActivity.class).putExtra("notifyPushUrl", pushUrl("m-odd", "SHAKE"));
		Robolectric.buildActivity(MainActivity.class, tap).setup();
		idle(6000 + 1000);
		waitFor(() -> feedback("m-odd", "timeOfClick") != null);
	}

	@Test
	public void eachActionTypeHasItsPresentation() throws Exception {
		Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		SFxGlobalData.get().initScreenWidthHeight(activity); // as MainActivity does
		SFxNotifyPushFacade.init(activity);

		SFxNotifyPushFacade.onMainActivityPushNotify(pushUrl("m1", "ALERT_YES", "alertTitle", "公告", "alertMsg", "系统维护"));
		Dialog alert = dialogTitled("公告");
		assertEquals(activity.getString(R.string.btn_iknow), ((TextView) alert.findViewById(R.id.id_ok)).getText().toString());
		alert.findViewById(R.id.id_ok).performClick();

		SFxNotifyPushFacade.onMainActivityPushNotify(pushUrl("m2", "ALERT_UPGRADE", "alertTitle", "新版本来了", "alertMsg", "快来升级"));
		waitFor(() -> dialogTitled("新版本来了") != null);
		assertEquals("快来升级", ((TextView) dialogTitled("新版本来了").findViewById(R.id.id_msg)).getText().toString());

		// The server answers the image URL with these PNG bytes, so the popup can load a real
		// picture.
		server.uploads.put(server.getBaseUrl() + "/upload/item.png", png());
		String openUrl = server.getBaseUrl() + "/fanliaVr/html/UDianItem.html?i=2";
		SFxNotifyPushFacade.onMainActivityPushNotify(pushUrl("m3", "POPUP_ITEM", "openUrl", openUrl,
				"imgUrl", server.getBaseUrl() + "/upload/item.png", "name", "运动鞋", "price", "99.5", "coupon", "满99减20"));
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof SFxPopupNotifyItem);
		Dialog item = ShadowDialog.getLatestDialog();
		assertEquals("运动鞋", ((TextView) item.findViewById(R.id.id_item_name)).getText().toString());
		// The raw price "99.5" is shown with a leading "￥".
		assertEquals("￥99.5", ((TextView) item.findViewById(R.id.id_item_price)).getText().toString());
		item.findViewById(R.id.id_item_content).performClick();
		assertEquals(openUrl, Shadows.shadowOf(activity).getNextStartedActivity().getStringExtra("WEB_URL"));

		// an activity popup has no price row: its name moves down and the picture keeps its height
		SFxNotifyPushFacade.onMainActivityPushNotify(pushUrl("m5", "POPUP_ACTIVITY", "openUrl", openUrl,
				"imgUrl", server.getBaseUrl() + "/upload/item.png", "name", "双十一会场"));
		// Waits until a dialog newer than the item popup has been shown, then idles so the layout
		// gives the picture a measured height.
		waitFor(() -> ShadowDialog.getLatestDialog() != item);
		idle(500);
		Dialog activityPopup = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, activityPopup.findViewById(R.id.id_item_other).getVisibility());
		assertTrue(activityPopup.findViewById(R.id.id_item_img).getHeight() > 0);
		activityPopup.dismiss();

		SFxNotifyPushFacade.onMainActivityPushNotify(server.getBaseUrl() + "/p?messageId=m4&actionType=SHAKE");
		// The failure is reported as a click whose commodityUrl starts with the logged message
		// text, spelled exactly as the code logs it.
		waitFor(() -> hasClick("Failed to onMainActivityPushNotify(notifyPuhUrl=" + server.getBaseUrl() + "/p?messageId=m4&actionType=SHAKE) wtih e="));
		waitFor(() -> feedback("m4", "timeOfClick") != null);
	}

	@Test
	public void clickAccessAndRemoteLogArePostedAsClicks() throws Exception {
		UDianData.sendClickAccess("https://item.taobao.com/item.htm?id=42");
		SFxLogger.sendRemoteLog("sync failed: md5 mismatch");
		waitFor(() -> hasClick("https://item.taobao.com/item.htm?id=42") && hasClick("sync failed: md5 mismatch"));
		for (JsonObject click : server.clicks) {
			assertEquals(-1, click.get("type").getAsInt());
			assertEquals(1, click.get("paraInt1").getAsInt());
			assertEquals(1001, click.get("clientType").getAsInt());
			assertEquals(SFUtility.getDeviceId(), click.get("trackId").getAsString());
		}
	}

	/**
	 * A local server in which /a redirects to b and every other path redirects to a, each a 302
	 * with no body. A POST to /a must end with the callback reporting failure rather than looping.
	 */
	@Test
	public void twoPagesRedirectingToEachOtherEndAsAFailedRequest() throws Exception {
		HttpServer pages = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String base = "http://127.0.0.1:" + pages.getAddress().getPort() + "/";
		pages.createContext("/", x -> {
			x.getResponseHeaders().add("Location", base + (x.getRequestURI().getPath().equals("/a") ? "b" : "a"));
			x.sendResponseHeaders(302, -1);
			x.close();
		});
		pages.start();
		// A one-element array, so the callback lambda can write a result the test thread reads.
		boolean[] failed = new boolean[1];
		// a POST as SFAjax.doAjax sends it (the HTTP client follows redirects of a GET itself)
		Thread request = new Thread(() -> SFAjax.doAjaxEx4(base + "a", null, null, null, new SFAjaxCallBack() {
			@Override
			public void ajaxCallBack(Object state, String text, boolean isFailed) {
				failed[0] = isFailed;
			}
		}, false, "POST", false, true, 90000L, false, false));
		request.start();
		// The join is bounded at 10 s. If the request never finishes, failed[0] is still false and
		// the test fails instead of hanging.
		request.join(10000);
		pages.stop(0);
		assertTrue(failed[0]);
	}

	/** A push URL as the push server sends it: text parameters URL-encoded Base64. */
	private String pushUrl(String messageId, String actionType, String... params) throws Exception {
		// Parameters come in name and value pairs, so an odd count throws at params[i + 1]. For
		// example, ("m1", "ALERT_YES", "alertTitle", x) gives base +
		// "/push?messageId=m1&actionType=ALERT_YES&alertTitle=" plus the URL-encoded Base64 of x.
		StringBuilder url = new StringBuilder(server.getBaseUrl() + "/push?messageId=" + messageId + "&actionType=" + actionType);
		for (int i = 0; i < params.length; i += 2) {
			url.append('&').append(params[i]).append('=').append(URLEncoder.encode(Base64Utils.plainToBase64(params[i + 1]), "UTF-8"));
		}
		return url.toString();
	}

	private void broadcast(String action, String url) {
		// The URL travels as the MiPushMessage content in the "message" extra. Setting the package
		// limits delivery to this app's receivers.
		context.sendBroadcast(new Intent(action).setPackage(context.getPackageName())
				.putExtra("message", new MiPushMessage(url, null, null, 0)));
	}

	private boolean hasClick(String commodityUrlStart) {
		// The server's threads append to this list while the test reads it, hence the lock on the
		// list itself.
		synchronized (server.clicks) {
			for (JsonObject c : server.clicks) {
				if (c.has("commodityUrl") && c.get("commodityUrl").getAsString().startsWith(commodityUrlStart)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The feedback record for that message carrying that field (timeOfArrive or timeOfClick), or null. */
	private JsonObject feedback(String messageId, String field) {
		synchronized (server.pushFeedback) {
			for (JsonObject f : server.pushFeedback) {
				// Returns the first record for the message id that has the field, so arrival and
				// click feedback are told apart by which time field is present.
				if (messageId.equals(f.get("resultMessageId").getAsString()) && f.has(field)) {
					return f;
				}
			}
		}
		return null;
	}


	private static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A 4 by 4 RGB image written as PNG, a small valid picture for the popup to decode.
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}
}
