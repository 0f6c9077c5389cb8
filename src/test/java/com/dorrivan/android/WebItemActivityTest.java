/*
 * Tests WebItemActivity windows opened through SFxRouter from a host activity that AppTestBase
 * supplies. open routes a URL and builds the window from the started intent. finished plays the
 * page load, and the tests then drive the web view client, the sfxControl bridge and the shadow
 * state by hand. Item data, rebate text and page source are fed in through bridge callbacks
 * instead of running page scripts, and favourites are checked against the test server's maps.
 * Helpers that pop started intents must be called in the order the windows start. The last test
 * checks URL classification in YiKeType, YiKeMatchKey and YiKeUrlDataMap directly.
 */
package com.dorrivan.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivan.android.SFxLib.SFxRouter;
import com.dorrivan.android.SFxLib.view.SFxPopupNotify;
import com.dorrivan.android.SFxLib.web.SFxWebInterface;
import com.dorrivan.android.SFxLib.web.SFxWebViewApp;
import com.dorrivan.android.yike.YiKeMatchKey;
import com.dorrivan.android.yike.YiKeType;
import com.dorrivan.android.yike.YiKeUrlDataMap;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 4 (in-app browser), 5 (rebate text and login prompt) and 6 (favourites) in WebItemActivity. */
public class WebItemActivityTest extends AppTestBase {
	/**
	 * A shop home page and an item page on the same shop, used for blocking and classification.
	 */
	static final String JD_HOME = "https://m.jd.com/";
	static final String JD_ITEM = "https://item.m.jd.com/product/100004.html";
	/**
	 * Ends with id= so tests can append an item id.
	 */
	static final String TB_ITEM = "https://item.taobao.com/item.htm?id=";
	static final String TB_LIST = "https://ai.m.taobao.com/search.html?q=dress";

	/**
	 * Rebuilt before each test, so every test opens its first window from a fresh host.
	 */
	Activity host;

	@Before
	public void newHost() {
		host = browserHost();
	}

	@Test
	public void openUrlShowsShopPagesInNewOrSameWindowAndCloseReturnsToMain() {
		WebItemActivity list = open(host, TB_LIST);
		// The list URL is loaded unchanged, and the shop type is derived from it.
		assertEquals(TB_LIST, Shadows.shadowOf(list.webView).getLastLoadedUrl());
		assertEquals(YiKeType.TaoBao, list.yiKeType);
		// A short idle lets the search toast appear.
		idle(10);
		assertEquals(list.getString(R.string.fanli_search), ShadowToast.getTextOfLatestToast());
		finished(list, TB_LIST);
		assertEquals(list.getString(R.string.YiKeDianShangTaoBao), text(list, R.id.bar_web_top_title));
		// A list page hides the bottom bar; an item page shows it, as checked below.
		assertEquals(View.GONE, list.findViewById(R.id.webItemBarBottom).getVisibility());

		// an item link on a list page opens a new window of that shop
		String itemUrl = TB_ITEM + "5200000004";
		// True means the click stays out of this window: a new WebItemActivity is started and
		// given the shop type as its YiKeType extra.
		assertTrue(client(list).shouldOverrideUrlLoading(list.webView, itemUrl));
		assertEquals("TaoBao", Shadows.shadowOf(list).peekNextStartedActivity().getStringExtra("YiKeType"));
		// The intent was only peeked above, so started can still pop it here.
		WebItemActivity item = started(list);
		assertEquals(itemUrl, Shadows.shadowOf(item.webView).getLastLoadedUrl());
		finished(item, itemUrl);
		assertEquals(item.getString(R.string.YiKeDianShangTaoBao), text(item, R.id.bar_web_top_title));
		assertEquals(View.VISIBLE, item.findViewById(R.id.webItemBarBottom).getVisibility());
		// from the item page links stay in the same window; weixin: links go to WeChat
		assertFalse(client(item).shouldOverrideUrlLoading(item.webView, "https://shop.m.taobao.com/shop/shop_index.htm?user_id=77"));
		assertNull(Shadows.shadowOf(item).getNextStartedActivity());
		// A weixin: link is handed to the system as ACTION_VIEW carrying that exact URI.
		assertTrue(client(item).shouldOverrideUrlLoading(item.webView, "weixin://wap/pay?prepayid=wx1"));
		Intent wx = Shadows.shadowOf(item).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, wx.getAction());
		assertEquals(Uri.parse("weixin://wap/pay?prepayid=wx1"), wx.getData());

		// Child 1 of the top bar is close. It starts MainActivity with CLEAR_TOP and finishes both
		// this window and the list window under it.
		topBarButton(item, 1).performClick(); // close
		Intent main = Shadows.shadowOf(item).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(item.isFinishing());
		assertTrue(list.isFinishing());
	}

	@Test
	public void itemPageShowsRebateTextFromTheAppPageAndLoginPrompt() {
		String id = "5200000005";
		WebItemActivity item = open(host, TB_ITEM + id);
		assertEquals(TB_ITEM + id, Shadows.shadowOf(item.webView).getLastLoadedUrl());
		finished(item, TB_ITEM + id);
		// the page's own resources (requested off the UI thread on a device) stay out of its URL cache
		String img = "https://img.alicdn.com/imgextra/" + id + ".jpg";
		assertNull(client(item).shouldInterceptRequest(item.webView, img));
		// The resource URL must also stay out of mapUrlData.
		assertFalse(item.mapUrlData.containsKey(img));

		// the hidden app page (UDianApp.html) is asked for the rebate text, and answers
		ShadowWebView appPage = Shadows.shadowOf(SFxWebViewApp.get());
		// The lookup key is the cache form of the item URL, with the http scheme and only the id
		// parameter, as getYiKeUrlForFanLiCache gives in the last test.
		String key = "http://item.taobao.com/item.htm?id=" + id;
		// The hidden page is asked through evaluated JavaScript whose first argument names the
		// data and whose second is the key.
		assertTrue(appPage.getLastEvaluatedJavascript().startsWith("sfxGetFromApp('ItemFanLiData','" + key + "'"));
		String rebate = "本商品下单可获得返利，确认收货后到账";
		((SFxWebInterface) appPage.getJavascriptInterface("sfxControl")).getFromJsCallBack("ItemFanLiData", key, rebate);
		idle(100);
		assertEquals(rebate, text(item, R.id.bar_web_bottom_txt));
		assertEquals(View.VISIBLE, item.findViewById(R.id.webItemBarBottom).getVisibility());

		// not logged in: the login button replaces the guide, with a tooltip
		assertEquals(View.VISIBLE, item.findViewById(R.id.btn_login).getVisibility());
		assertEquals(View.GONE, item.findViewById(R.id.study).getVisibility());
		// After a further second, the login tooltip toast appears.
		idle(1000);
		assertEquals(item.getString(R.string.tooltip_login), ShadowToast.getTextOfLatestToast());
		// the new-user popup 2 s after the item page
		idle(1000);
		SFxPopupNotify note = (SFxPopupNotify) ShadowDialog.getLatestDialog();
		assertTrue(note.isShowing());
		// The popup image is identified by the resource it was created from.
		assertEquals(R.drawable.note3, drawableId((ImageView) note.findViewById(R.id.id_img)));

		item.findViewById(R.id.btn_login).performClick();
		Intent login = Shadows.shadowOf(item).getNextStartedActivity();
		// The login button opens the site's login page in a new window.
		assertTrue(login.getStringExtra("WEB_URL").endsWith("UDianCreate.html#LoginPage"));
	}

	@Test
	public void likeAndMenuAddAndRemoveTheItemFromFavourites() throws Exception {
		final String id = "5200000006";
		final WebItemActivity item = open(host, TB_ITEM + id);
		finished(item, TB_ITEM + id);
		// the page reports the item it shows
		bridge(item).getFromJsCallBack("ItemData", "http://item.taobao.com/item.htm?id=" + id, pageItem(id, "no"));
		idle(100);

		// The item was reported with favStatus "no", so the like button adds it.
		item.findViewById(R.id.like).performClick();
		// The server update is asynchronous, so the wait needs both the server map holding the id
		// and the like image switched to liked.
		waitFor(() -> isFavourite(server.favouriteGoods, id) && drawableId(likeImg(item)) == R.drawable.liked);
		assertTrue(ShadowToast.showedToast(item.getString(R.string.op_success_fav_added)));

		item.findViewById(R.id.bar_web_top_more).performClick();
		// Idle time lets the popup menu build before its favourite label is read; the label now
		// offers delete.
		idle(400);
		View menu = item.morePopMenu.getContentView();
		assertEquals(item.getString(R.string.menu_fav_delete), ((TextView) menu.findViewById(R.id.menu_favoriate_txt)).getText().toString());
		menu.findViewById(R.id.menu_favoriate).performClick();
		waitFor(() -> !isFavourite(server.favouriteGoods, id) && drawableId(likeImg(item)) == R.drawable.like);
		assertTrue(ShadowToast.showedToast(item.getString(R.string.op_success_fav_deleted)));
	}

	@Test
	public void shopFavouriteIsParsedFromThePageSourceThenAddedAndRemoved() throws Exception {
		final String url = "https://shop.m.taobao.com/shop/shop_index.htm?user_id=770001";
		WebItemActivity shop = open(host, url);
		finished(shop, url);
		shop.findViewById(R.id.bar_web_top_more).performClick();
		idle(400);
		View menu = shop.morePopMenu.getContentView();
		// The shop is not yet a favourite, so the menu offers to add it.
		assertEquals(shop.getString(R.string.menu_fav_add), ((TextView) menu.findViewById(R.id.menu_favoriate_txt)).getText().toString());
		menu.findViewById(R.id.menu_favoriate).performClick();
		idle(100);
		// the shop is not known yet: its page is asked for the source, which names the shop
		assertTrue(Shadows.shadowOf(shop.webView).getLastEvaluatedJavascript().startsWith("sfxControl.getPageSourceCallBack('" + url + "'"));
		// The page source is fed back by hand. Its title becomes the stored shop name, and the
		// shop id is ShopT- followed by the user_id from the URL.
		bridge(shop).getPageSourceCallBack(url, "<html><head><title>衣衣小店</title></head><body></body></html>");
		String added = shop.getString(R.string.op_success_fav_added);
		waitFor(() -> isFavourite(server.favouriteShops, "ShopT-770001") && ShadowToast.showedToast(added));
		// Reads the first entry of the server's shop favourites to check the stored name.
		assertEquals("衣衣小店", server.favouriteShops.values().iterator().next().get("ShopT-770001").get("name").getAsString());

		shop.findViewById(R.id.bar_web_top_more).performClick();
		idle(400);
		menu = shop.morePopMenu.getContentView();
		assertEquals(shop.getString(R.string.menu_fav_delete), ((TextView) menu.findViewById(R.id.menu_favoriate_txt)).getText().toString());
		menu.findViewById(R.id.menu_favoriate).performClick();
		String deleted = shop.getString(R.string.op_success_fav_deleted);
		// Removal is asynchronous too, so the wait needs both the server entry gone and the delete
		// toast shown.
		waitFor(() -> !isFavourite(server.favouriteShops, "ShopT-770001") && ShadowToast.showedToast(deleted));
	}

	@Test
	public void blockedUrlsAreRefusedWithAToast() {
		WebItemActivity home = open(host, JD_HOME);
		String[] blocked = {"http://h5.eqxiu.com/s/a1", "https://h5.m.jd.com/active/download/index.html",
				"https://h5.m.taobao.com/bcec/downloadTaobao.html"};
		for (String url : blocked) {
			// The reset makes each pass read only its own toast.
			ShadowToast.reset();
			assertTrue(url, client(home).shouldOverrideUrlLoading(home.webView, url));
			assertEquals(url, home.getString(R.string.fanli_block_url), ShadowToast.getTextOfLatestToast());
			assertNull(url, Shadows.shadowOf(home).getNextStartedActivity());
		}
		// An ordinary shop item URL is not blocked.
		assertFalse(YiKeMatchKey.isBlockedUrl(null, JD_ITEM));
	}

	@Test
	public void backWalksOwnSitePageHistoryAndClosesOtherPagesAtOnce() {
		String site = server.getBaseUrl() + "/fanliaVr/html/";
		WebItemActivity web = open(host, site + "UDianHelpBuyer.html");
		ShadowWebView view = Shadows.shadowOf(web.webView);
		// Each navigation is added to the shadow history by hand, so back has entries to walk.
		view.pushEntryToHistory(site + "UDianHelpBuyer.html");
		for (String next : new String[]{site + "UDianCreate.html", site + "UDianJuan.html"}) {
			// False keeps each site page in this same window.
			assertFalse(client(web).shouldOverrideUrlLoading(web.webView, next));
			view.pushEntryToHistory(next);
		}
		// Child 0 of the top bar is back. On a site page it steps back one history entry while
		// earlier entries remain.
		topBarButton(web, 0).performClick(); // back
		assertEquals(site + "UDianCreate.html", web.webView.getUrl());
		assertFalse(web.isFinishing());
		topBarButton(web, 0).performClick();
		assertEquals(site + "UDianHelpBuyer.html", web.webView.getUrl());
		assertFalse(web.isFinishing());
		// Once the first entry is reached, the window closes after a delay, not at once.
		idle(1000); // the first page was reached: the window closes
		assertTrue(web.isFinishing());

		WebItemActivity shop = open(host, JD_HOME);
		// A shop page closes on back at once, without walking its history.
		topBarButton(shop, 0).performClick();
		assertTrue(shop.isFinishing());
		// the system back key leaves the window stack too
		WebItemActivity page = open(host, JD_HOME);
		page.onBackPressed();
		assertTrue(page.isFinishing());
		// Finishing also removes the window from the static webStack.
		assertFalse(WebItemActivity.webStack.contains(page));
	}

	@Test
	public void shopTypeItemPagesAndTitlesFollowTheUrl() {
		// The detail item host maps to TaoBao as well, asset pages map to MYSITE, and other hosts
		// map to UNKnow.
		assertEquals(YiKeType.TaoBao, YiKeType.valueFromUrl("https://detail.m.tmall.com/item.htm?id=522"));
		assertEquals(YiKeType.JD, YiKeType.valueFromUrl(JD_ITEM));
		assertEquals(YiKeType.MYSITE, YiKeType.valueFromUrl("file:///android_asset/fanliaVr/html/UDian.html"));
		assertEquals(YiKeType.UNKnow, YiKeType.valueFromUrl("https://news.sina.com.cn/"));
		assertTrue(YiKeMatchKey.isYiKeItemUrl(JD_ITEM));
		assertFalse(YiKeMatchKey.isYiKeItemUrl(JD_HOME));
		assertEquals("http://item.taobao.com/item.htm?id=522",
				YiKeType.getYiKeUrlForFanLiCache("https://detail.m.tmall.com/item.htm?id=522&spm=a1"));
		assertEquals("http://item.jd.com/100004.html", YiKeType.getYiKeUrlForFanLiCache(JD_ITEM));
		assertEquals(R.string.loginTaoBao, YiKeUrlDataMap.getTitleByUrl("https://login.m.taobao.com/login.htm"));
		assertEquals(R.string.loginMsgTaoBao, YiKeUrlDataMap.getMsgByUrl("https://login.m.taobao.com/login.htm"));
		assertEquals(R.string.YiKeDianShangJD, YiKeUrlDataMap.getTitleByUrl(JD_ITEM));
		// A URL with no known title falls back to buy, and getMsgByUrl returns -1 when no message
		// applies.
		assertEquals(R.string.buy, YiKeUrlDataMap.getTitleByUrl("https://news.sina.com.cn/"));
		assertEquals(-1, YiKeUrlDataMap.getMsgByUrl(JD_ITEM));
	}

	/** A link or menu opening the URL through SFxRouter, and the window it starts. */
	static WebItemActivity open(Activity from, String url) {
		// The router starts the window from the host, so started must run straight after to pop
		// that intent.
		SFxRouter.openUrl(from, url);
		return started(from);
	}

	static WebItemActivity started(Activity from) {
		// Pops the next started intent and fails unless it targets WebItemActivity. That intent is
		// then used to build the activity, so its extras reach the window.
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(WebItemActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(WebItemActivity.class, next).setup().get();
	}


	static SFxWebInterface bridge(WebItemActivity a) {
		// The object the activity registered on its web view as sfxControl; tests call it to play
		// the page's callbacks.
		return (SFxWebInterface) Shadows.shadowOf(a.webView).getJavascriptInterface("sfxControl");
	}

	/** The web view reports the page loaded, then the app's delayed handling runs. */
	static void finished(WebItemActivity a, String url) {
		client(a).onPageFinished(a.webView, url);
		idle(200);
	}

	/** The item as a page sends it: Base64 of the URL-encoded YiKeItem JSON. */
	static String pageItem(String id, String favStatus) throws Exception {
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("name", "连衣裙 " + id);
		o.addProperty("imgUrl", "//img.alicdn.com/" + id + ".jpg");
		o.addProperty("favStatus", favStatus);
		// The JSON text is URL-encoded first, and the Base64 of its UTF-8 bytes is returned; for
		// example id 5200000006 yields the name 连衣裙 5200000006.
		return Base64.getEncoder().encodeToString(URLEncoder.encode(o.toString(), "UTF-8").getBytes(StandardCharsets.UTF_8));
	}

	static boolean isFavourite(Map<String, Map<String, JsonObject>> kept, String id) {
		// The scan holds the outer map's lock. Each inner map is checked, and the id counts as a
		// favourite if any of them has it.
		synchronized (kept) {
			for (Map<String, JsonObject> goods : kept.values()) {
				if (goods.containsKey(id)) {
					return true;
				}
			}
		}
		return false;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static View topBarButton(Activity a, int index) {
		// The top-bar buttons are siblings of the title; the tests use index 0 as back and index 1
		// as close.
		return ((ViewGroup) a.findViewById(R.id.bar_web_top_title).getParent()).getChildAt(index);
	}

	static ImageView likeImg(Activity a) {
		return (ImageView) a.findViewById(R.id.likeimg);
	}

	static int drawableId(ImageView img) {
		// Images are compared by the resource id recorded when the drawable was created, not by
		// drawable instance.
		return Shadows.shadowOf(img.getDrawable()).getCreatedFromResId();
	}
}
