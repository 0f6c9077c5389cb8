/*
 * Drives WebItemActivity under Robolectric the way a page does, by navigating to callback URLs
 * under CALLBACK or by calling the sfxControl JavaScript bridge. It then checks dialogs, toasts,
 * started intents, the JavaScript evaluated back into the page, and what the test server recorded.
 * Callback parameters are built as the pages build them, and replies come back as sfxGetFromApp
 * calls whose last argument is Base64 JSON. Work that leaves the UI thread (click records,
 * uploads, channel building) is awaited with waitFor or idle before anything is asserted.
 */
package com.dorrivan.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.view.SFxPopupDailogDownloadProgress;
import com.dorrivan.android.SFxLib.view.SFxSkipToTaoBaoDailog;
import com.dorrivan.android.SFxLib.web.SFxWebInterface;
import com.dorrivan.android.SFxLib.web.SFxWebViewApp;
import com.dorrivan.android.configuration.UDianData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 15 (page app callbacks), 17 (order screenshot upload) and 18 (save images). */
public class AppCallbackTest extends AppTestBase {
	/**
	 * A URL under this prefix is treated as an app callback rather than loaded; the path after it
	 * (skip, login, saveImg) names the action.
	 */
	private static final String CALLBACK = "http://www.shopapp.example/appcallback/";

	/** WebItemActivity on an own page (as SFxRouter opens it), the page reported finished. */
	private ActivityController<WebItemActivity> openPage(String page) {
		String url = UDianData.get().getHtmlUrlPrefix() + page;
		ActivityController<WebItemActivity> controller = Robolectric.buildActivity(WebItemActivity.class,
				new Intent(context, WebItemActivity.class).putExtra("WEB_URL", url)).setup();
		// The page-finished report is made by hand, and the idle after it lets that handling run
		// before a test navigates.
		client(controller.get()).onPageFinished(controller.get().webView, url);
		idle(200);
		return controller;
	}


	/** What a page's link navigates to, as sfx.callback builds it. */
	private static boolean navigate(WebItemActivity activity, String url) {
		// True means the client took the URL over instead of the WebView loading it; every
		// callback test asserts this.
		return client(activity).shouldOverrideUrlLoading(activity.webView, url);
	}

	/** encodeURIComponent(Base64(text)), as the pages' sfx.obj / sfx.b64 build callback parameters. */
	private static String param(String text) throws Exception {
		// Base64 first, then URL-encoding, so padding such as "==" arrives as "%3D%3D";
		// Base64Utils.base64ToPlain decodes such a value on its second try, after URL-decoding.
		return URLEncoder.encode(Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)), "UTF-8");
	}

	/**
	 * Plain Base64, used for values handed straight to the bridge.
	 */
	private static String b64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void skipToTaoBaoShowsDialogRecordsClickAndOffersOrdersOnReturn() throws Exception {
		ActivityController<WebItemActivity> controller = openPage("UDianFaQuan.html");
		WebItemActivity activity = controller.get();
		// itemId and the id inside the encoded skipUrl are the same, so both the click record and
		// the TaoBao intent can be checked for 520000000001.
		String skip = CALLBACK + "skip?YiKeType=TaoBao&skipType=buy&itemId=520000000001&skipUrl="
				+ param("https://item.taobao.com/item.htm?id=520000000001");
		assertTrue(navigate(activity, skip));

		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting instanceof SFxSkipToTaoBaoDailog);
		// skipType=buy selects the skiptao_msg_buy text in the waiting dialog.
		assertEquals(context.getString(R.string.skiptao_msg_buy), ((TextView) waiting.findViewById(R.id.id_msg)).getText().toString());
		waitFor(() -> !server.ordersV2.isEmpty());
		JsonObject click = server.ordersV2.get(0);
		assertEquals("TaoBao", click.get("type").getAsString());
		assertEquals("520000000001", click.get("orderItemId").getAsString());
		// A click record carries no orderId, which matches AppOrderSendDataV2's rule for clicks,
		// and the item id travels in orderItemId.
		assertFalse(click.has("orderId"));
		// The TaoBao intent only appears after this wait, and it is a VIEW intent whose data names
		// the item.
		idle(1300);
		Intent taoBao = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, taoBao.getAction());
		assertTrue(taoBao.getDataString().contains("520000000001"));

		// Pausing stands for the user leaving for TaoBao: the pay toast must show and the waiting
		// dialog must close.
		controller.pause();
		waitFor(() -> ShadowToast.showedToast(context.getString(R.string.taost_pay_msg)));
		assertFalse(waiting.isShowing());
		// On return, after about two seconds, a second toast and a dialog with the same text
		// appear; OK on that dialog opens the buyer-order view of UDianCreate.html.
		controller.resume();
		idle(2000);
		assertTrue(ShadowToast.showedToast(context.getString(R.string.taost_pay_msg2)));
		Dialog back = ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.taost_pay_msg2), ((TextView) back.findViewById(R.id.id_msg)).getText().toString());
		back.findViewById(R.id.id_ok).performClick();
		Intent orders = Shadows.shadowOf(activity).getNextStartedActivity();
		assertTrue(orders.getStringExtra("WEB_URL").contains("UDianCreate.html#UDianAccount|op-UDianBuyerOrder_sfxtitle-"));
	}

	@Test
	public void loginCallbackPushesLoginRefreshOnlyWhenLoggedIn() throws Exception {
		WebItemActivity activity = openPage("UDianCreate.html").get();
		SFxWebViewApp appPage = SFxWebViewApp.get();
		String before = Shadows.shadowOf(appPage).getLastEvaluatedJavascript();
		// With no login stored, the login callback must not push any script to the app page, so
		// the last evaluated script stays as it was.
		assertTrue(navigate(activity, CALLBACK + "login"));
		idle(300);
		assertEquals(before, Shadows.shadowOf(appPage).getLastEvaluatedJavascript());

		SFxWebInterface bridge = (SFxWebInterface) Shadows.shadowOf(activity.webView).getJavascriptInterface("sfxControl");
		// The page stores its login through the bridge as (domain, key, Base64 value); after that,
		// the same callback pushes LoginRefresh, and the script contains user id 42.
		bridge.getFromJsCallBack("SFxLoginInfo", "SFxLoginInfo", b64("userId:42,autoLoginNextTime:true"));
		assertTrue(navigate(activity, CALLBACK + "login"));
		idle(300);
		assertTrue(Shadows.shadowOf(appPage).getLastEvaluatedJavascript().startsWith("sfxGetFromApp('LoginRefresh','logintxt','sfxla;1;42;"));
	}

	@Test
	public void channelIsBuiltWhenItsPageCloses() throws Exception {
		// The stored TaoBao session that buildQuDaoByTBOpenId reads; tbNick "buyer" is expected
		// back as the channel's account_name.
		SFStorageKeyValue.put("SFxLoginInfoTaoBao", "{\"tbOpenId\":\"tb-open-1\",\"tbOpenSid\":\"sid\",\"tbUserid\":\"77\",\"tbNick\":\"buyer\",\"userId\":42}");
		// the channel page as SFxRouter opens it after a TaoBao login
		Intent channel = new Intent(context, WebItemActivity.class).putExtra("WEB_URL", "https://h5.m.taobao.com/")
				.putExtra("isBaiChan", true).putExtra("YeKeNoFanLiChannel", "NoFanLiShopCart").putExtra("YiKeType", "TaoBao");
		WebItemActivity page = Robolectric.buildActivity(WebItemActivity.class, channel).setup().get();
		// Opened with the isBaiChan extra, the page is the channel page, so closing it must start
		// buildQuDaoByTBOpenId.
		page.onClosePressed(null);
		waitFor(() -> server.quDao.containsKey("tb-open-1"));
		JsonObject quDao = server.quDao.get("tb-open-1");
		assertEquals("buyer", quDao.get("account_name").getAsString());
		// The server's relation_id must end up in the stored record as tbRelation_id, written as a
		// JSON number.
		String relation = "\"tbRelation_id\":" + quDao.get("relation_id").getAsLong();
		waitFor(() -> SFStorageKeyValue.get("SFxLoginInfoTaoBao", "").contains(relation));
	}

	/** The page asks, through the bridge, for a screenshot of that order: the photo picker the app starts. */
	private static ShadowActivity.IntentForResult askForOrderScreenshot(WebItemActivity activity, String orderId) throws Exception {
		SFxWebInterface bridge = (SFxWebInterface) Shadows.shadowOf(activity.webView).getJavascriptInterface("sfxControl");
		// The same shape as UploadYiKeOrder, with only orderId filled in for the value.
		String order = "{\"domain\":\"UploadYiKeOrder\",\"key\":\"order\",\"value\":{\"orderId\":\"" + orderId + "\"}}";
		// The order JSON is URL-encoded first and then Base64-encoded, the opposite order to
		// param.
		bridge.getFromJsCallBack("UploadYiKeOrder", "order", b64(URLEncoder.encode(order, "UTF-8")));
		return Shadows.shadowOf(activity).getNextStartedActivityForResult();
	}

	@Test
	public void uploadOrderScreenshotHandsFileUrlBackToPage() throws Exception {
		WebItemActivity activity = openPage("UDianCreate.html").get();
		ShadowActivity.IntentForResult picker = askForOrderScreenshot(activity, "880001");
		assertEquals(PhotoSelectorActivity.class.getName(), picker.intent.getComponent().getClassName());
		// The picker is limited to one photo through key_max.
		assertEquals(1, picker.intent.getIntExtra("key_max", 0));
		File photo = new File(context.getCacheDir(), "order-shot.jpg");
		Files.write(photo.toPath(), new byte[]{1, 2, 3, 4, 5});
		Intent picked = new Intent().putExtra("photos", new ArrayList<>(Arrays.asList(new PhotoModel(photo.getAbsolutePath()))));
		// Returning the picked photo must put up the download-progress dialog while the upload
		// runs.
		Shadows.shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof SFxPopupDailogDownloadProgress);

		// The uploaded file is named from the device id and the order id, e.g.
		// order-<deviceId>-880001.jpg for order 880001.
		String fileUrl = server.getBaseUrl() + "/upload/ykorder/order-" + SFUtility.getDeviceId() + "-880001.jpg";
		waitFor(() -> String.valueOf(Shadows.shadowOf(activity.webView).getLastEvaluatedJavascript()).startsWith("sfxGetFromApp('UploadYiKeOrder'"));
		assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, server.uploads.get(fileUrl));
		String js = Shadows.shadowOf(activity.webView).getLastEvaluatedJavascript();
		// Takes the last quoted argument of the sfxGetFromApp call, which is Base64 of the
		// UploadYiKeOrder reply with value.fileUrl filled in.
		String value = js.substring(js.lastIndexOf(",'") + 2, js.lastIndexOf("')"));
		JsonObject reply = JsonParser.parseString(new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8)).getAsJsonObject();
		assertEquals(fileUrl, reply.getAsJsonObject("value").get("fileUrl").getAsString());
		// The progress dialog is closed once the reply has gone back to the page.
		idle(100);
		assertFalse(progress.isShowing());
	}

	@Test
	public void uploadOfMissingPhotoShowsFailureDialog() throws Exception {
		WebItemActivity activity = openPage("UDianCreate.html").get();
		ShadowActivity.IntentForResult picker = askForOrderScreenshot(activity, "880002");
		// The picked path names a file that does not exist, so the upload must fail before
		// anything reaches the server.
		Intent picked = new Intent().putExtra("photos", new ArrayList<>(Arrays.asList(new PhotoModel(new File(context.getCacheDir(), "gone.jpg").getAbsolutePath()))));
		Shadows.shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, picked);

		String failed = context.getString(R.string.upload_failed_2);
		waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.findViewById(R.id.id_msg) != null && failed.equals(((TextView) d.findViewById(R.id.id_msg)).getText().toString());
		});
		assertTrue(server.uploads.isEmpty());
	}

	@Test
	public void saveImgAsksStoragePermissionThenSavesImagesOrToastsRefusal() throws Exception {
		byte[] png;
		try (InputStream in = context.getResources().openRawResource(R.drawable.ic_launcher_round2)) {
			png = in.readAllBytes();
		}
		// Seeds the server with the PNG at imgUrl so the save flow has real image bytes to
		// download.
		String imgUrl = server.getBaseUrl() + "/upload/img/item1.png";
		server.uploads.put(imgUrl, png);
		WebItemActivity activity = openPage("UDianGuangGuang.html").get();
		String save = CALLBACK + "saveImg?imgData=" + param("{\"imgs\":[\"" + imgUrl + "\"]}");

		// the gallery's file for the first inserted image (MediaStore's own file path needs java.io opened to Robolectric)
		ByteArrayOutputStream gallery = new ByteArrayOutputStream();
		Shadows.shadowOf(activity.getContentResolver()).setNextDatabaseIdForInserts(0);
		// Bytes written for that gallery URI are captured here, so gallery.size() > 0 shows image
		// data was actually written.
		Shadows.shadowOf(activity.getContentResolver()).registerOutputStream(
				Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), gallery);

		assertTrue(navigate(activity, save));
		// The callback first asks for storage permission; the answer is given by hand with request
		// code 101.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, Shadows.shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
		waitFor(() -> "图片已保存到相册！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Shadows.shadowOf(context.getContentResolver()).getInsertStatements().stream()
				.anyMatch(s -> s.getUri().equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)));
		// The insert statements and the captured bytes together show the image went into the
		// gallery.
		assertTrue(gallery.size() > 0);

		assertTrue(navigate(activity, save));
		// A refusal must toast at once, since the check comes without waitFor.
		activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
		assertEquals("保存图片失败，没有相应的权限！", ShadowToast.getTextOfLatestToast());
	}
}
