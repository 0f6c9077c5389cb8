/*
 * Covers the login paths that go through SFxLogin, checked against the app's state and the backend
 * replacement. A page's bridge call stores or clears the site login, which is then sent as cookies
 * and as a login text evaluated in the page. The login button opens the own login page, which
 * closes once it has stored the login. An addQuDao callback link signs in to TaoBao, and the
 * backend then creates a site user keyed "tb-" plus the openId and records a channel. A TaoBao
 * session either creates a site user or binds to the one already logged in.
 */
package com.dorrivan.android;

import android.content.Intent;
import android.webkit.CookieManager;

import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFxRouter;
import com.dorrivan.android.SFxLib.login.SFxLogin;
import com.dorrivan.android.SFxLib.web.SFxWebInterface;
import com.dorrivan.android.SFxLib.web.SFxWebView;
import com.dorrivan.android.bean.table.T_UDianTaoBaoOpenid;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.infrastructure.security.Base64Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 16: site login from a page, TaoBao login through the BaiChuan stand-in, account binding. */
public class LoginTest extends AppTestBase {
	/**
	 * Site login info for userId 4321, the id the cookie and binding checks expect.
	 */
	private static final String LOGIN_INFO = Base64Utils.plainToBase64("userName:tester,autoLoginNextTime:true,userId:4321");

	@Test
	public void siteLoginFromPageIsSentAsCookiesAndLoginTextAndEmptyValueLogsOut() throws Exception {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// The bridge is registered on the current tab's web view under the name sfxControl.
		SFxWebView web = main.get().getFragCur().getWebView();
		SFxWebInterface page = (SFxWebInterface) Shadows.shadowOf(web).getJavascriptInterface("sfxControl");
		page.getFromJsCallBack("SFxLoginInfo", "login", LOGIN_INFO);
		assertTrue(SFxLogin.isLogin());

		// Pausing and resuming makes the app push the login to cookies and to the page; idle gives
		// that work 1 s.
		main.pause().resume();
		idle(1000);
		String cookies = CookieManager.getInstance().getCookie(server.getBaseUrl() + "/fanliaVr/html/UDian.html");
		// sfxl carries the encoded login info unchanged, and sfxu carries its userId.
		assertTrue(cookies, cookies.contains("sfxl=" + LOGIN_INFO));
		assertTrue(cookies, cookies.contains("sfxu=4321"));
		String js = Shadows.shadowOf(web).getLastEvaluatedJavascript();
		assertTrue(js, js.startsWith("sfxGetFromApp('LoginRefresh','logintxt','sfxla;1;4321;"));

		// An empty login value logs the site user out.
		page.getFromJsCallBack("SFxLoginInfo", "login", "");
		assertFalse(SFxLogin.isLogin());
	}

	@Test
	public void loginButtonOpensLoginPageWhichStoresLoginAndCloses() throws Exception {
		Intent item = new Intent(context, WebItemActivity.class)
				.putExtra("WEB_URL", server.getBaseUrl() + "/fanliaVr/html/UDian.html");
		WebItemActivity itemPage = Robolectric.buildActivity(WebItemActivity.class, item).setup().get();
		// The login button opens the own login page in a new window flagged LoginMySiteBack.
		itemPage.findViewById(R.id.btn_login).performClick();
		Intent open = Shadows.shadowOf(itemPage).getNextStartedActivity();
		assertTrue(open.getStringExtra("WEB_URL").endsWith("/fanliaVr/html/UDianCreate.html#LoginPage"));
		assertTrue(open.getBooleanExtra("LoginMySiteBack", false));

		WebItemActivity loginPage = Robolectric.buildActivity(WebItemActivity.class, open).setup().get();
		SFxWebInterface page = (SFxWebInterface) Shadows.shadowOf(loginPage.getWebView()).getJavascriptInterface("sfxControl");
		page.getFromJsCallBack("SFxLoginInfo", "login", LOGIN_INFO);
		assertEquals(LOGIN_INFO, SFStorageKeyValue.get("SFxLoginInfo", null));
		// The window finishes after the login is stored, so the test runs the looper before
		// checking.
		idle(1000);
		assertTrue(loginPage.isFinishing());
	}

	@Test
	public void addQuDaoLinkSignsInToTaoBaoCreatesSiteUserBuildsChannelAndOpensIt() throws Exception {
		// UDianCreate.html under the current prefix is the page whose callback links the client
		// handles.
		String url = UDianData.get().getHtmlUrlPrefix() + "UDianCreate.html";
		WebItemActivity page = Robolectric.buildActivity(WebItemActivity.class,
				new Intent(context, WebItemActivity.class).putExtra("WEB_URL", url)).setup().get();
		// The page is marked finished, and the looper runs, before the link is handed to the
		// client.
		client(page).onPageFinished(page.webView, url);
		idle(200);
		// qudaoUrl is URL-encoded; the channel window must get it decoded.
		String link = "http://www.shopapp.example/appcallback/addQuDao?qudaoUrl=" + URLEncoder.encode("https://h5.m.taobao.com/", "UTF-8");
		// true means the client consumed the link instead of loading it.
		assertTrue(client(page).shouldOverrideUrlLoading(page.webView, link));

		assertTrue(SFxLogin.isLoginTaoBao());
		// The openId of the TaoBao login names both the backend user key and the channel entry.
		String openId = SFxLogin.getLoginDataTaoBao().openId;
		Intent channel = Shadows.shadowOf(page).getNextStartedActivity();
		assertEquals("https://h5.m.taobao.com/", channel.getStringExtra("WEB_URL"));
		assertEquals("TaoBao", channel.getStringExtra("YiKeType"));
		// User creation and channel building happen on background threads, so the test polls for
		// the backend's records.
		waitFor(() -> server.users.containsKey("tb-" + openId) && server.quDao.containsKey(openId));
		waitFor(() -> SFxLogin.getUserId() == server.users.get("tb-" + openId).get("id").getAsInt());
	}

	@Test
	public void taoBaoSessionCreatesSiteUserOrBindsTheLoggedInOne() throws Exception {
		// Not logged in on the site: the server makes a user for the TaoBao id and the app logs in as it.
		loginTaoBao("tbOpenA", "淘宝用户A");
		// The site login arrives asynchronously once the backend has made the user.
		waitFor(() -> SFxLogin.getUserId() > 0);
		int created = SFxLogin.getUserId();
		assertEquals(created, server.users.get("tb-tbOpenA").get("id").getAsInt());

		// Logged in on the site: the next TaoBao account is bound to that user.
		SFxLogin.handleSFxLoginInfo(LOGIN_INFO);
		loginTaoBao("tbOpenB", "淘宝用户B");
		waitFor(() -> server.users.containsKey("tb-tbOpenB"));
		assertEquals(4321, server.users.get("tb-tbOpenB").get("id").getAsInt());
		assertEquals("淘宝用户B", server.users.get("tb-tbOpenB").get("name").getAsString());
	}

	/** A TaoBao session kept as SFxLogin keeps it, then the BaiChuan login's success callback. */
	private static void loginTaoBao(String openId, String nick) {
		// The stored JSON and the session passed to the callback are both made from this one
		// record, so they agree.
		T_UDianTaoBaoOpenid tb = new T_UDianTaoBaoOpenid();
		tb.setTbOpenId(openId);
		tb.setTbOpenSid("sid-" + openId);
		tb.setTbUserid("u-" + openId);
		tb.setTbNick(nick);
		SFStorageKeyValue.put("SFxLoginInfoTaoBao", SFUtility.getJsonFromObject(tb));
		SFxLogin.doLoginTaoBaoCallBack(0, true, T_UDianTaoBaoOpenid.toSession(tb), null);
	}
}
