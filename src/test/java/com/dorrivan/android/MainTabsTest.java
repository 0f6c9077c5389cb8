/*
 * Robolectric tests of MainActivity's five bottom tabs and of the "more" popup menu on a tab page.
 * Each test builds a real MainActivity against the shared test server and drives it by clicking
 * views. The tests then read Robolectric shadows: the fragment's last loaded URL, started intents,
 * toasts and popup windows. assertTab checks one tab's fragment, page, button selection and title.
 * clickMenu opens the popup and clicks one item, and assertWebWindow checks the WebItemActivity
 * that an item starts. resetShareType runs after every test because the share items change state
 * on a singleton.
 */
package com.dorrivan.android;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrivan.android.SFxLib.upgrade.SFxUpgradeManager;
import com.dorrivan.android.SFxLib.web.SFxWebViewMenu;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.frag.FragmentBottom;
import com.dorrivan.android.frag.FragmentChaoGao;
import com.dorrivan.android.frag.FragmentHome;
import com.dorrivan.android.frag.FragmentJuan;
import com.dorrivan.android.frag.FragmentMy;
import com.dorrivan.android.frag.FragmentSearch;
import com.dorrivan.android.yike.YiKeMySitePayType;
import com.dorrivan.android.yike.handler.YiKeHandlerMySite;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 2 (main tabs) and 3 (the tab "more" menu). */
public class MainTabsTest extends AppTestBase {
	/**
	 * Path prefix of the server's HTML pages, used to build a link to a page that is not the tab's
	 * own.
	 */
	private static final String WAR_HTML = "/fanliaVr/html/";

	/** The share items set the pending share type of a singleton; no WeChat reply here resets it. */
	@After
	public void resetShareType() {
		// Restored after every test, so a test that clicked a share item leaves no other pay type
		// on the singleton for the next test.
		YiKeHandlerMySite.get().setCurSharePayType(YiKeMySitePayType.SHAREWXF);
	}

	/**
	 * Visits the tabs in order, then makes the activity go through stop and restart. The tab
	 * chosen last (juan) must still be current afterwards, instead of falling back to home.
	 */
	@Test
	public void eachTabShowsItsPageAndTheLastTabComesBackOnResume() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		idle(100);
		// The home tab passes null as its title, so assertTab checks that its page has no
		// bar_main_title view at all.
		assertTab(main, R.id.btn_home, FragmentHome.class, "UDian.html", null);
		assertTab(main, R.id.btn_juan, FragmentJuan.class, "UDianJuan.html", R.string.title_juan);
		assertTab(main, R.id.btn_chaogao, FragmentChaoGao.class, "UDianFaQuan.html", R.string.title_chaogao);
		assertTab(main, R.id.btn_search, FragmentSearch.class, "UDianGuangGuang.html", R.string.title_guangguang);
		assertTab(main, R.id.btn_my, FragmentMy.class, "UDianCreate.html", R.string.title_my);

		main.findViewById(R.id.btn_juan).performClick();
		idle(100);
		// A full pause, stop, restart, start and resume pass, as when the user leaves the app and
		// comes back; no new activity is created.
		controller.pause().stop().restart().start().resume();
		idle(100);
		assertTrue(main.getFragCur() instanceof FragmentJuan);
		assertTrue(main.findViewById(R.id.btn_juan).isSelected());
		assertFalse(main.findViewById(R.id.btn_home).isSelected());
	}

	/**
	 * Clicks one tab button and checks four things: the current fragment class, that the last URL
	 * loaded in its web view ends with "/html/" plus the page, that only that button is selected,
	 * and the title. For example, btn_juan must give FragmentJuan, a URL ending
	 * "/html/UDianJuan.html" and the title_juan text.
	 */
	private void assertTab(MainActivity main, int btnId, Class<?> fragClass, String page, Integer titleId) {
		main.findViewById(btnId).performClick();
		idle(100);
		FragmentBottom frag = main.getFragCur();
		assertTrue(fragClass.isInstance(frag));
		String url = Shadows.shadowOf(frag.getWebView()).getLastLoadedUrl();
		// The URL is passed as the failure message, so a wrong page shows what was actually
		// loaded.
		assertTrue(url, url.endsWith("/html/" + page));
		// Each of the five buttons must be selected exactly when it is the one clicked, so a
		// button left selected from an earlier tab fails here.
		for (int id : new int[] {R.id.btn_home, R.id.btn_juan, R.id.btn_chaogao, R.id.btn_search, R.id.btn_my}) {
			assertEquals(id == btnId, main.findViewById(id).isSelected());
		}
		TextView title = (TextView) frag.getView().findViewById(R.id.bar_main_title);
		// A null titleId means the page layout has no title view, so findViewById must return null
		// rather than an empty TextView.
		if (titleId == null) {
			assertNull(title);
		} else {
			assertEquals(main.getString(titleId), title.getText().toString());
		}
	}

	/**
	 * Until the tab page reports its first page finished, shouldOverrideUrlLoading returns false
	 * for every URL, including a tel: link and another page, so those load in place. After that,
	 * only the index URL still loads in place; any other URL is taken over and opened in a new
	 * WebItemActivity.
	 */
	@Test
	public void tabPageLinksStayUntilTheFirstPageFinishesThenOpenANewWindow() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_juan).performClick();
		idle(100);
		SFxWebViewMenu web = main.getFragCur().getWebView();
		WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
		String other = server.getBaseUrl() + WAR_HTML + "UDianHelpBuyer.html";
		assertFalse(client.shouldOverrideUrlLoading(web, "tel:10086"));
		assertFalse(client.shouldOverrideUrlLoading(web, other));

		// Reporting the index URL as finished is the step that switches the client from loading
		// links in place to opening new windows.
		client.onPageFinished(web, web.getIndexUrl());
		assertFalse(client.shouldOverrideUrlLoading(web, web.getIndexUrl()));
		// The index URL must start no activity, which also leaves the started-activity queue empty
		// for the next check.
		assertNull(Shadows.shadowOf(main).getNextStartedActivity());
		// True means the client took over the load; the Intent it started carries the link in its
		// WEB_URL extra.
		assertTrue(client.shouldOverrideUrlLoading(web, other));
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(WebItemActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(other, next.getStringExtra("WEB_URL"));
	}

	/**
	 * Walks every item of the My tab's popup menu. Clear cache and check upgrade each show a
	 * toast. Favorites and help open WebItemActivity at a page plus a fragment. The WeChat friend
	 * item sends a share request and the timeline item shows a not-supported toast. Refresh
	 * reloads the web view exactly once.
	 */
	@Test
	public void moreMenuOfTheMyTab() throws Exception {
		// The launch's own upgrade check is waited for, so the toast below comes from the menu's check;
		// the upgrade manager is a singleton that a former test's activity and server data may still hold.
		Field instance = SFxUpgradeManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the static field means no manager from an earlier test, with its activity and
		// cached version, is reused by this launch.
		instance.set(null, null);
		// With version code 0 on the server, both the launch check and the menu check end with the
		// soft_update_no toast.
		server.versionCode = 0;
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> ShadowToast.showedToast(main.getString(R.string.soft_update_no)));
		main.findViewById(R.id.btn_my).performClick();
		idle(100);
		FragmentBottom my = main.getFragCur();
		// The reload count is taken before any menu click, so the refresh item can be measured as
		// exactly one more reload.
		int reloads = Shadows.shadowOf(my.getWebView()).getReloadInvocations();

		clickMenu(main, R.id.menu_clear_cache);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.op_ok_clearcache)));

		// Clears the recorded toasts, so the waitFor below can only be satisfied by the toast from
		// the menu's check, not by the one from the launch.
		ShadowToast.reset();
		clickMenu(main, R.id.menu_check_upgrade);
		waitFor(() -> ShadowToast.showedToast(main.getString(R.string.soft_update_no)));

		clickMenu(main, R.id.menu_favoriate_list);
		assertWebWindow(main, "UDianCreate.html#UDianFavoriate|sfxtitle-");

		clickMenu(main, R.id.menu_help);
		assertWebWindow(main, "UDianHelpBuyer.html#UDianHelpBuyer|sfxtitle-");

		installWeChat(0);
		clickMenu(main, R.id.menu_share_weixin_friend);
		// The share item starts an activity in the WeChat package. Its extras decode back into a
		// SendMessageToWX.Req through fromBundle, which lets the test read the scene and the
		// shared page URL.
		Intent toWeChat = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.fromBundle(toWeChat.getExtras());
		// The friend item must target the chat scene, not the timeline.
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.startsWith(UDianData.get().getAppDownLoadUrl()));
		// This WeChat states no timeline support, which the timeline item checks for.
		clickMenu(main, R.id.menu_share_weixin_timeline);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.weixin_nosupport_timeline)));

		clickMenu(main, R.id.menu_refresh);
		// Exactly one more reload than the count taken before the menu was used.
		assertEquals(reloads + 1, Shadows.shadowOf(my.getWebView()).getReloadInvocations());
	}

	/**
	 * Presses the "more" button in the current fragment's top bar and takes the newest popup
	 * window from the application shadow. It then clicks the item with that id in the popup's
	 * content. The click must also dismiss the popup, which is checked before idling.
	 */
	private void clickMenu(MainActivity main, int itemId) {
		Button more = (Button) main.getFragCur().getView().findViewById(R.id.bar_web_top_more);
		more.performClick();
		PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		View item = popup.getContentView().findViewById(itemId);
		item.performClick();
		assertFalse(popup.isShowing());
		idle(100);
	}

	/**
	 * getNextStartedActivity takes the intent off the shadow's queue, so each call checks the next
	 * window opened. The WEB_URL is also the failure message.
	 */
	private void assertWebWindow(MainActivity main, String urlPart) {
		Intent next = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(WebItemActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getStringExtra("WEB_URL"), next.getStringExtra("WEB_URL").contains(urlPart));
	}
}
