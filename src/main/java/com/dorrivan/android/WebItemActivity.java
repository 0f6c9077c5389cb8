/*
 * Hosts one shopping web page inside a stack of web activities and routes its navigation,
 * page-finish and request callbacks to a per-store YiKeHandler, chosen by the YiKeType that
 * getUrlData derives from each URL. onCreate reads the intent extras, builds the SFxWebViewItem,
 * loads the URL either through SFxAliBaiChuanFacade or through the web view, and pushes the page
 * onto the static webStack; back, close and login-return use that stack to find neighbouring
 * pages. When a page finishes, webViewHandleFinishe and onPageFinishedLoad drive the bottom
 * message bar (refreshFanLiText, refreshWebBottomMsg), the URL history, the prompts and the hook
 * flag that shouldInterceptRequest checks. Results from page scripts arrive through
 * getFromJsCallBack and feed YiKeDataCache, the favourite menu label and the like icon. Favourite
 * changes go to the server on a background thread, and their results come back on handlerForUI.
 * Many posted steps check isExitSelf, which finishSelf sets when the page closes.
 */
package com.dorrivan.android;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.dorrivan.android.SFxLib.SFAjax;
import com.dorrivan.android.SFxLib.SFAjaxCallBack;
import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFUtilityText;
import com.dorrivan.android.SFxLib.SFxActionStatus;
import com.dorrivan.android.SFxLib.SFxHandler;
import com.dorrivan.android.SFxLib.SFxRouter;
import com.dorrivan.android.SFxLib.activity.SFxWebViewActivity;
import com.dorrivan.android.SFxLib.alibaichuan.SFxAliBaiChuanFacade;
import com.dorrivan.android.SFxLib.clip.SFxClipManager;
import com.dorrivan.android.SFxLib.login.SFxLogin;
import com.dorrivan.android.SFxLib.login.SFxLoginCallBack;
import com.dorrivan.android.SFxLib.view.SFxDialog;
import com.dorrivan.android.SFxLib.view.SFxPopupDailogClickListerner;
import com.dorrivan.android.SFxLib.view.SFxPopupMenu;
import com.dorrivan.android.SFxLib.view.SFxPopupMenuItemClickListener;
import com.dorrivan.android.SFxLib.view.SFxPopupNotify;
import com.dorrivan.android.SFxLib.view.SFxPopupNotifyClickListener;
import com.dorrivan.android.SFxLib.view.SFxSwipeRefreshLayout;
import com.dorrivan.android.SFxLib.view.SFxToast;
import com.dorrivan.android.SFxLib.web.SFxWebChromeClientCallBack;
import com.dorrivan.android.SFxLib.web.SFxWebInterface;
import com.dorrivan.android.SFxLib.web.SFxWebUtil;
import com.dorrivan.android.SFxLib.web.SFxWebView;
import com.dorrivan.android.SFxLib.web.SFxWebViewApp;
import com.dorrivan.android.SFxLib.web.SFxWebViewClientCallBack;
import com.dorrivan.android.SFxLib.web.SFxWebViewDisplayListener;
import com.dorrivan.android.SFxLib.web.SFxWebViewItem;
import com.dorrivan.android.SFxLib.weixin.SFxWeiXinManager;
import com.dorrivan.android.SFxLib.weixin.SFxWeiXinShareData;
import com.dorrivan.android.bean.JobResponse;
import com.dorrivan.android.bean.table.T_YiKeFavoriate;
import com.dorrivan.android.bean.yike.YiKeItem;
import com.dorrivan.android.configuration.Configuration;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.infrastructure.AppLogger;
import com.dorrivan.android.yike.YeKeNoFanLiChannel;
import com.dorrivan.android.yike.YiKeDataCache;
import com.dorrivan.android.yike.YiKeHideKey;
import com.dorrivan.android.yike.YiKeMatchKey;
import com.dorrivan.android.yike.YiKeMoreMenu;
import com.dorrivan.android.yike.YiKeMySitePayType;
import com.dorrivan.android.yike.YiKeParser;
import com.dorrivan.android.yike.YiKeType;
import com.dorrivan.android.yike.YiKeUploadImage;
import com.dorrivan.android.yike.YiKeUrlData;
import com.dorrivan.android.yike.YiKeUrlDataMap;
import com.dorrivan.android.yike.YiKeUtility;
import com.dorrivan.android.yike.YiKeWebViewManager;
import com.dorrivan.android.yike.handler.YiKeHandler;
import com.dorrivan.android.yike.handler.YiKeHandlerJD;
import com.dorrivan.android.yike.handler.YiKeHandlerMGJ;
import com.dorrivan.android.yike.handler.YiKeHandlerMLS;
import com.dorrivan.android.yike.handler.YiKeHandlerMySite;
import com.dorrivan.android.yike.handler.YiKeHandlerPDD;
import com.dorrivan.android.yike.handler.YiKeHandlerSUNING;
import com.dorrivan.android.yike.handler.YiKeHandlerTaoBao;
import com.dorrivan.android.yike.handler.YiKeHandlerVIP;
import com.dorrivan.android.yike.handler.YiKeHandlerYHD;
import com.dorrivan.android.yike.qudao.YiKeQuDaoMgmt;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedList;

public class WebItemActivity extends SFxWebViewActivity implements
		SFxWebChromeClientCallBack, SFxWebViewClientCallBack,
		SFxWebViewDisplayListener {

	/**
	 * Shared by all instances: the last URL that an onCreate path opened, used as the start URL
	 * when an intent has no WEB_URL extra. finishSelf resets it to null, so once any page closes
	 * that fallback is gone.
	 */
	protected static String latestUrl;
	/**
	 * Instances in creation order, the newest last. Added in onCreate, removed in onBackPressed,
	 * cleared in onClosePressed.
	 */
	protected static LinkedList<WebItemActivity> webStack = new LinkedList<WebItemActivity>();

	/**
	 * One handler per store type, static and so shared by all instances. shouldOverrideUrlLoading,
	 * isOpenInSame, isUpdateFinishUrl and parseOrderId pick one of them by YiKeType, with
	 * handlerOther as the default branch.
	 */
	static YiKeHandlerTaoBao handlerTaoBao = new YiKeHandlerTaoBao();
	static YiKeHandlerJD handlerJD = new YiKeHandlerJD();
	static YiKeHandlerMLS handlerMLS = new YiKeHandlerMLS();
	static YiKeHandlerVIP handlerVIP = new YiKeHandlerVIP();
	static YiKeHandlerYHD handlerYHD = new YiKeHandlerYHD();
	static YiKeHandlerMGJ handlerMGJ = new YiKeHandlerMGJ();
	static YiKeHandlerSUNING handlerSUNING = new YiKeHandlerSUNING();
	static YiKeHandlerPDD handlerPDD = new YiKeHandlerPDD();
	static YiKeHandler handlerOther = new YiKeHandler();

	/**
	 * Created once by an onCreate path and set to null by finishSelf. Methods that call
	 * webView.getUrl() after close would fail on null, which is why they check isExitSelf first.
	 */
	public SFxWebViewItem webView;
	/**
	 * Last URL that the store handler accepted as finished in webViewHandleFinishe. OnStudy falls
	 * back to general help while it is null.
	 */
	public String curUrlFinihsed;
	public String curUrlBegin;
	public String curUrl;
	/**
	 * Fallback text for the bottom bar, used by refreshFanLiText. onCreateForNormal sets it to an
	 * empty string; the BaiChuan path leaves it null, and then the fallback calls to
	 * refreshWebBottomMsg clear and hide the bar instead of showing it.
	 */
	String hasFanLiText;

	/**
	 * Read from the isBaiChan extra; selects which onCreate path runs.
	 */
	public boolean isBaiChuan = false;
	/**
	 * First URL this page opened. onBackPressed(View) closes the page at once when it is a
	 * favourite-list URL, and finish logs it.
	 */
	public String indexUrl;

	/**
	 * True when doLoginMySite started this page. An SFxLoginInfo message then closes the page
	 * after login.
	 */
	public boolean loginMySiteBack = false;

	/**
	 * Reports whether the login button is visible; hideWebBottomMsg keeps the bar shown while it
	 * is.
	 */
	public boolean isLoginShow() {
		Button btnLogin = (Button) findViewById(R.id.btn_login);
		if (btnLogin.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	/**
	 * Store type of the current page. It starts from the YiKeType extra, getUrlData replaces it
	 * whenever a URL maps to a known type, and getUrlData also uses it as the fallback for URLs
	 * that map to UNKnow.
	 */
	public YiKeType yiKeType = YiKeType.UNKnow;
	/**
	 * Records whether this page was reached through a cart or an order list. Any value other than
	 * HasFanLi makes refreshFanLiText show the fixed no-channel text and lets showNoFanLiIfNeed
	 * warn on item pages. The value is also passed to new windows opened from the cart dialog.
	 */
	public YeKeNoFanLiChannel NoFanLiChannel = YeKeNoFanLiChannel.HasFanLi;
	/**
	 * Item key of the last no-channel warning, so that showNoFanLiIfNeed warns only once for the
	 * same item shown twice in a row.
	 */
	public String NoFanLiChannelItemUrl = null;

	YiKeUploadImage yiKeUploadImage = null;

	/**
	 * initIntentPara must run before the branch because isBaiChuan comes from the intent. Each
	 * branch then reads the intent again.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initIntentPara(getIntent());
		if (isBaiChuan) {
			onCreateForBaiChuan(savedInstanceState);
		} else {
			onCreateForNormal(savedInstanceState);
		}
	}

	/**
	 * The top-more menu while it is open. onClickTopMore sets it after showing the menu and the
	 * dismiss listener clears it; refreshMenu and isTopMoreMenuShowed do nothing while it is null.
	 */
	SFxPopupMenu morePopMenu = null;

	/**
	 * Builds the page for the SDK path. It uses the same layout and bottom buttons as the normal
	 * path, but the web view gets its own client and download listener, and the URL is opened
	 * through SFxAliBaiChuanFacade.openUrl, so the store routing in loadUrl does not run here.
	 */
	protected void onCreateForBaiChuan(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web_item);
		FrameLayout frame = (FrameLayout) findViewById(R.id.id_content);
		final Intent intent = getIntent();
		initIntentPara(intent);
		String url = intent.getStringExtra("WEB_URL");
		// Without a WEB_URL extra, the page reuses the last URL that any instance opened.
		if (url == null && latestUrl != null) {
			url = latestUrl;
		}
		// webView is null on a fresh instance. The guard keeps a repeated call from adding a
		// second web view to the swipe layout.
		if (webView == null) {
			webView = new SFxWebViewItem(this);
			webView.init();
			webView.setDisplayListener(this);
			ViewGroup.LayoutParams rl = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			SFxSwipeRefreshLayout ly = (SFxSwipeRefreshLayout) frame
					.findViewById(R.id.id_swipe_ly);
			ly.addView(webView, rl);
			webView.initAfterAddToFrame();

			final WebItemActivity self = this;
			Button more = (Button) findViewById(R.id.bar_web_top_more);
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					self.onClickTopMore(v);
				}
			});

			// This client returns false for every URL, so the WebView itself loads each link
			// inside this page.
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return false;
				}
			});
			// Downloads are not handled in the page. The download URL is handed to an external
			// ACTION_VIEW intent in CATEGORY_BROWSABLE.
			webView.setDownloadListener(new DownloadListener() {

				@Override
				public void onDownloadStart(String url, String userAgent,
						String contentDisposition, String mimetype,
						long contentLength) {
					AlibcLogger.i("WebViewActivity", "url=" + url);
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					startActivity(intent);
				}

			});
		}

		// getUrlData also updates yiKeType from this URL before the list-page check below reads
		// its keys.
		YiKeUrlData urlData = this.getUrlData(url);
		setWebView(webView);
		SFxAliBaiChuanFacade.openUrl(this, webView, webView.getWebViewClient(),
				webView.getChromeClient(), url, OpenType.Native);
		latestUrl = url;
		indexUrl = url;
		webView.setIndexUrl(url);
		final String tip = intent.getStringExtra("ToastMsg");
		if (tip != null) {
			showToast(tip);
		}
		// A product-list URL gets an extra toast with R.string.fanli_search.
		if (YiKeMatchKey.isItemListUrl(urlData.getUrlKeys(), url)) {
			showToast(getString(R.string.fanli_search));
		}
		// The page starts with the bottom bar empty and hidden.
		refreshWebBottomMsg(null);
		// The push happens after loading has started. getParentFromWebStack and the SFxLoginInfo
		// handler count on the newest entry being this page.
		webStack.addLast(this);
		this.onChangeTitle(R.string.title_loading);
		final WebItemActivity self = this;
		final LinearLayout btnStudy = (LinearLayout) findViewById(R.id.study);
		btnStudy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				self.OnStudy(v);
			}
		});
		LinearLayout btnLike = (LinearLayout) findViewById(R.id.like);
		btnLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				self.OnLike(v);
			}
		});
		// Schedules the cart and order-list prompts, which run after a delay.
		this.showPromptIfNeed(url);
		this.resetCookieAfterViewDidAppear();
	}

	/**
	 * The body is empty here; both onCreate paths call it as their last step.
	 */
	public void resetCookieAfterViewDidAppear() {
	}

	/**
	 * Builds the page for the normal path. It differs from the BaiChuan path in three ways: a site
	 * CDN URL is first rewritten by UDianData.getMySiteUrl, a search-key extra may raise an alert,
	 * and loading goes through loadUrl, which chooses between SDK item pages and plain loading by
	 * store type.
	 */
	protected void onCreateForNormal(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web_item);
		FrameLayout frame = (FrameLayout) findViewById(R.id.id_content);
		hasFanLiText = "";
		final Intent intent = getIntent();
		initIntentPara(intent);
		String url = intent.getStringExtra("WEB_URL");
		if (url == null && latestUrl != null) {
			url = latestUrl;
		}
		// The rewrite happens before getUrlData, so the cached type and keys belong to the
		// rewritten URL.
		if (SFUtility.isMySiteCdnUrlRemote(url)) {
			url = UDianData.get().getMySiteUrl(url);
		}
		// Runs before the web view exists; the alert it may raise is posted with a delay.
		handleTaoKouLinSearch(intent);
		if (webView == null) {
			webView = new SFxWebViewItem(this);
			webView.init();
			webView.setDisplayListener(this);
			ViewGroup.LayoutParams rl = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			SFxSwipeRefreshLayout ly = (SFxSwipeRefreshLayout) frame
					.findViewById(R.id.id_swipe_ly);
			ly.addView(webView, rl);
			webView.initAfterAddToFrame();
			final WebItemActivity self = this;
			Button more = (Button) findViewById(R.id.bar_web_top_more);
			more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					self.onClickTopMore(v);
				}
			});
		}

		YiKeUrlData urlData = this.getUrlData(url);
		setWebView(webView);
		this.loadUrl(urlData, url);
		latestUrl = url;
		indexUrl = url;
		webView.setIndexUrl(url);
		final String tip = intent.getStringExtra("ToastMsg");
		if (tip != null) {
			showToast(tip);
		}
		if (YiKeMatchKey.isItemListUrl(urlData.getUrlKeys(), url)) {
			showToast(getString(R.string.fanli_search));
		}
		refreshWebBottomMsg(null);
		webStack.addLast(this);
		this.onChangeTitle(R.string.title_loading);
		final WebItemActivity self = this;
		final LinearLayout btnStudy = (LinearLayout) findViewById(R.id.study);
		btnStudy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				self.OnStudy(v);
			}
		});
		final LinearLayout btnLike = (LinearLayout) findViewById(R.id.like);
		btnLike.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				self.OnLike(v);
			}
		});
		this.showPromptIfNeed(url);
		resetCookieAfterViewDidAppear();
	}

	/**
	 * Reads the launch options. The YiKeType and YeKeNoFanLiChannel extras hold enum constant
	 * names, and valueOf throws IllegalArgumentException for any other name. Absent extras leave
	 * the field defaults in place: not BaiChuan, not a login page, UNKnow type and HasFanLi.
	 */
	private void initIntentPara(Intent intent) {
		this.isBaiChuan = intent.getBooleanExtra("isBaiChan", false);
		loginMySiteBack = intent.getBooleanExtra("LoginMySiteBack",
				false);
		String type = intent.getStringExtra("YiKeType");
		if (type != null) {
			yiKeType = YiKeType.valueOf(type);
		}
		String channel = intent.getStringExtra("YeKeNoFanLiChannel");
		if (channel != null) {
			NoFanLiChannel = YeKeNoFanLiChannel.valueOf(channel);
		}
	}

	/**
	 * Only TaoBao-type URLs can bypass the web view. A click-link URL or a store item URL is
	 * opened as an item page through SFxAliBaiChuanFacade and sets isLoadByAliBaiChuan, which
	 * later sends every link in shouldOverrideUrlLoading to handlerTaoBao. Order-list and cart
	 * URLs are only logged; they then load normally like every other URL, and the flag is cleared.
	 */
	protected void loadUrl(YiKeUrlData urlData, String url) {
		if (urlData.getUrlType() == YiKeType.TaoBao) {
			// The pattern matches the click-link host text anywhere in the URL. The item id is
			// taken from the ct parameter, with the marker itemid%3D passed to
			// SFUtilityText.getSubString.
			if (url.matches("^(.*)(g.click.taobao.com){1}(.*)$")) {
				String commodityId = SFUtilityText
						.getSubString(SFUtility
								.getParaFromUrl(url, "ct"), "itemid%3D", null);
				SFxAliBaiChuanFacade
						.openItemPage(this, webView, webView.getWebViewClient(),
								webView.getChromeClient(), commodityId);
				this.isLoadByAliBaiChuan = true;
				return;
			} else if (YiKeMatchKey.isTaoBaoItemUrlSelf(url)) {
				String commodityId = YiKeType.getCommodityId(url);
				SFxAliBaiChuanFacade
						.openItemPage(this, webView, webView.getWebViewClient(),
								webView.getChromeClient(), commodityId);
				this.isLoadByAliBaiChuan = true;
				return;
			} else {
				if (YiKeMatchKey.isTaoBaoOpenOrderList(urlData.getUrlKeys(), url)) {
					AppLogger.info("======isTaoBaoOpenOrderList===");
				} else if (YiKeMatchKey.isTaoBaoOpenShopCartUrl(
						urlData.getUrlKeys(), url)) {
					AppLogger.info("======isTaoBaoOpenShopCartUrl===");
				}
			}
		}
		webView.loadUrl(url);
		this.isLoadByAliBaiChuan = false;
	}

	/**
	 * Set by loadUrl. While it is true, shouldOverrideUrlLoading routes every link to
	 * handlerTaoBao, whatever the URL's type.
	 */
	public boolean isLoadByAliBaiChuan = false;

	/**
	 * Lets the SDK facade release its trade state before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		SFxAliBaiChuanFacade.onTradeDestroy();
		super.onDestroy();
	}

	/**
	 * After a 1200 delay on handlerForUI, classifies the URL by its keys in this order: store
	 * cart, store order list, generic cart, generic order list. A match sets NoFanLiChannel even
	 * when the dialog is then suppressed, because the time check only decides whether the dialog
	 * shows. Any other URL falls through to showNoFanLiIfNeed.
	 */
	protected void showPromptIfNeed(final String url) {
		try {
			final WebItemActivity self = this;
			SFxHandler.delayUI(1200L, this.handlerForUI, new Runnable() {
				@Override
				public void run() {
					LinkedList<String> keys = YiKeMatchKey.valueFromUrlAll(url);
					if (YiKeMatchKey.isTaoBaoOpenShopCartUrl(keys, url)) {
						NoFanLiChannel = YeKeNoFanLiChannel.NoFanLiShopCart;
						// Both cart branches pass the same key, SFxOpenCartMsg1, to
						// SFUtility.isExccedTimeIntervalDelta, and both order branches pass
						// SFxOpenOrderMsg1. A false result skips only the dialog.
						if (!SFUtility.isExccedTimeIntervalDelta(
								120L,
								"SFxOpenCartMsg1",
								2592000L)) {
							return;
						}
						SFxDialog
								.showAlertDelayOk(
										self,
										R.string.dialog_title_open_cart,
										R.string.dialog_taobao_open_cart_msg,
										R.string.btn_iknow, null,
										2,
										handlerForUI);
					} else if (YiKeMatchKey.isTaoBaoOpenOrderList(keys, url)) {
						NoFanLiChannel = YeKeNoFanLiChannel.NoFanLiOrderList;
						if (!SFUtility.isExccedTimeIntervalDelta(
								120L,
								"SFxOpenOrderMsg1",
								2592000L)) {
							return;
						}
						SFxDialog
								.showAlertDelayOk(
										self,
										R.string.dialog_title_open_olist,
										R.string.dialog_taobao_open_olist_msg,
										R.string.btn_iknow, null,
										2,
										handlerForUI);
					} else if (YiKeMatchKey.isOpenShopCartUrl(keys, url)) {
						NoFanLiChannel = YeKeNoFanLiChannel.NoFanLiShopCart;
						if (!SFUtility.isExccedTimeIntervalDelta(
								120L,
								"SFxOpenCartMsg1",
								2592000L)) {
							return;
						}
						// The store display name fills both format slots of the message.
						String yikeTypeText = YiKeType.displanyNameFromUrl(url);
						String msg = String.format(
								self.getString(R.string.dialog_open_cart_msg),
								yikeTypeText, yikeTypeText);
						SFxDialog.showAlertDelayOk(self,
								self.getString(R.string.dialog_title_open_cart),
								msg, self.getString(R.string.btn_iknow), null,
								2, handlerForUI);
					} else if (YiKeMatchKey.isOpenOrderList(keys, url)) {
						NoFanLiChannel = YeKeNoFanLiChannel.NoFanLiOrderList;
						if (!SFUtility.isExccedTimeIntervalDelta(
								120L,
								"SFxOpenOrderMsg1",
								2592000L)) {
							return;
						}
						String yikeTypeText = YiKeType.displanyNameFromUrl(url);
						String msg = String.format(
								self.getString(R.string.dialog_open_olist_msg),
								yikeTypeText, yikeTypeText);
						SFxDialog.showAlertDelayOk(self,
								self.getString(R.string.dialog_title_open_olist),
								msg, self.getString(R.string.btn_iknow), null,
								2, handlerForUI);
					} else {
						self.showNoFanLiIfNeed(url);
					}
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Warns on an item page reached through a cart or an order list. It returns at once for
	 * HasFanLi and skips an item whose cache key equals NoFanLiChannelItemUrl, so reloading the
	 * same item does not repeat the dialog. Opening item A, then B, then A again shows three
	 * dialogs, because each key differs from the one before it.
	 */
	protected void showNoFanLiIfNeed(final String url) {
		if (this.NoFanLiChannel == YeKeNoFanLiChannel.HasFanLi) {
			return;
		}
		try {
			YiKeUrlData urlData = this.getUrlData(url);
			// Non-item pages leave NoFanLiChannelItemUrl unchanged.
			if (YiKeMatchKey.isYiKeItemUrl(urlData.getUrlKeys(), url)) {
				String yikeUrl = YiKeType.getYiKeUrlForFanLiCache(url);
				if (this.NoFanLiChannelItemUrl != null
						&& this.NoFanLiChannelItemUrl.equals(yikeUrl)) {
					return;
				}
				this.NoFanLiChannelItemUrl = yikeUrl;
				final WebItemActivity self = this;
				SFxHandler.postUI(this.handlerForUI, new Runnable() {
					@Override
					public void run() {
						if (self.NoFanLiChannel == YeKeNoFanLiChannel.NoFanLiShopCart) {
							SFxDialog.showAlertDelayOk(self,
									R.string.dialog_title_item_cart,
									R.string.dialog_open_item__cart_msg,
									R.string.btn_iknow, null,
									2, handlerForUI);
						} else if (self.NoFanLiChannel == YeKeNoFanLiChannel.NoFanLiOrderList) {
							SFxDialog.showAlertDelayOk(self,
									R.string.dialog_title_item_olist,
									R.string.dialog_open_item_olist_msg,
									R.string.btn_iknow, null,
									2, handlerForUI);
						}
					}
				});
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * If the searchKey extra matches the pattern from UDianData.getMatchTaoKouLin, shows an alert
	 * with the searchKeyEncode extra after a delay of 100, using a new Handler on this thread.
	 * Without a searchKey nothing happens.
	 */
	protected void handleTaoKouLinSearch(Intent intent) {
		final String searchKey = intent.getStringExtra("searchKey");
		if (searchKey != null) {
			final String searchKeyEncode = intent
					.getStringExtra("searchKeyEncode");
			if (searchKey.matches(UDianData.getUDianData()
					.getMatchTaoKouLin())) {
				final Activity activityF = this;
				Handler h = new Handler();
				SFxHandler.delayUIMS(100L, h, new Runnable() {
					@Override
					public void run() {
						SFxDialog.showTaoKouLinAlert(activityF,
								searchKeyEncode);
					}
				});
			}
		}
	}

	/**
	 * Per-instance cache of URL analysis, keyed by the exact URL string. Entries are kept for the
	 * life of the instance.
	 */
	HashMap<String, YiKeUrlData> mapUrlData = new HashMap<String, YiKeUrlData>();

	/**
	 * Returns the cached analysis or builds it. A URL of known type sets yiKeType; an unknown URL
	 * takes the current yiKeType, so the stored type can depend on the page that came before. For
	 * example, after a JD page, an UNKnow URL is stored as JD, with keys from the JD url map. Any
	 * failure stores an UNKnow entry with no keys, and because that entry is cached, the URL is
	 * not analysed again.
	 */
	public YiKeUrlData getUrlData(String url) {
		YiKeUrlData urlData = mapUrlData.get(url);
		if (urlData == null) {
			try {
				YiKeType tp = YiKeType.valueFromUrl(url);
				if (tp == YiKeType.UNKnow) {
					tp = yiKeType;
				} else {
					yiKeType = tp;
				}
				String name = tp.name();
				LinkedList<String> urlKeys = YiKeMatchKey.valueFromUrlAll(url,
						YiKeMatchKey.getUrlMap(name), false);
				urlData = new YiKeUrlData(url, urlKeys, tp);
			} catch (Throwable e) {
				e.printStackTrace();
				urlData = new YiKeUrlData(url, new LinkedList<String>(),
						YiKeType.UNKnow);
			}
			mapUrlData.put(url, urlData);
		}
		return urlData;
	}

	/**
	 * Cleared in onPause. While it is false, shouldOverrideUrlLoading cancels every navigation.
	 */
	boolean isShowInFront = true;

	@Override
	protected void onResume() {
		super.onResume();
		this.isShowInFront = true;
		// Checks the clipboard each time the page comes to the front.
		SFxClipManager.handleClipBoard(this, new Handler(), true);
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.isShowInFront = false;
	}

	/**
	 * Only read and written through its accessors here; finishSelf resets it.
	 */
	boolean isOpenInSameForLater = false;
	/**
	 * Turned on by updateHookStatus. Once true it stays true until finishSelf, and
	 * shouldInterceptRequest ignores all requests while it is false.
	 */
	boolean isStartHook = false;

	/**
	 * Opens help. Before any page has finished it opens general help; afterwards it passes the
	 * item key of the finished URL and the bottom bar text to the item help page.
	 */
	protected void OnStudy(View v) {
		if (this.curUrlFinihsed == null) {
			YiKeMoreMenu.openHelp(this);
			return;
		}
		String yiKe = YiKeType.getYiKeUrlForFanLiCache(this.curUrlFinihsed);
		TextView txtFanLi = (TextView) findViewById(R.id.bar_web_bottom_txt);
		CharSequence textChars = txtFanLi.getText();
		String text = null;
		if (textChars != null) {
			text = textChars.toString();
		}
		YiKeMoreMenu.openHelpFromItemPage(this, yiKe, text);
	}

	/**
	 * Marks that fetched page source is meant for adding a shop favourite. doShopDataParse acts
	 * only on the value addFavoriateShop and clears it after use.
	 */
	String pageSourceAction = null;
	/**
	 * Mirrors the like icon; OnLike inverts it to choose between add and remove.
	 */
	boolean isLiked = false;

	/**
	 * Always passes isGoods as true, so the like button never reaches the shop paths.
	 */
	protected void OnLike(View v) {
		this.toggleFavoriate(true, !this.isLiked);
	}

	/**
	 * Sets the like icon and isLiked on the UI thread. isItemLiked with isGoods true decides the
	 * state, and it uses the cached item when item is null.
	 */
	protected void refreshLike(final String key, final YiKeItem item) {
		final WebItemActivity self = this;
		this.handlerForUI.post(new Runnable() {
			@Override
			public void run() {
				if (self.isExitSelf)
					return;
				int resId = R.drawable.like;
				self.isLiked = false;
				if (self.isItemLiked(key, item, true)) {
					resId = R.drawable.liked;
					self.isLiked = true;
				}
				ImageView imgLike = (ImageView) self.findViewById(R.id.likeimg);
				imgLike.setImageResource(resId);
			}
		});
	}

	/**
	 * Picks the menu layout from the current URL: item pages get the goods menu, shop pages the
	 * shop menu, and other pages a general one. For item and shop menus it then polls with
	 * refreshMenuUntilShowed, so the favourite label is set once the menu view exists.
	 */
	protected void onClickTopMore(View v) {
		if (this.isExitSelf)
			return;
		String url = this.webView.getUrl();
		YiKeUrlData urlData = this.getUrlData(url);
		SFxPopupMenu menu = null;

		int topMenuType = 0;
		boolean isGoods = false;
		// isFavGoods stays true on non-shop pages, so the favourite list opens in goods mode
		// there.
		boolean isFavGoods = true;
		if (YiKeMatchKey.isYiKeItemUrl(urlData.getUrlKeys(), url)) {
			menu = new SFxPopupMenu(this, R.layout.popup_more_webitem);
			topMenuType = 1;
			isGoods = true;
		} else if (YiKeMatchKey.isYiKeShopUrl(urlData.getUrlKeys(), url)) {
			menu = new SFxPopupMenu(this, R.layout.popup_more_webshop);
			topMenuType = 1;
			isGoods = false;
			isFavGoods = false;
		} else {
			menu = new SFxPopupMenu(this, R.layout.popup_more_webother);
			topMenuType = 0;
		}

		final WebItemActivity self = this;

		final boolean isGood = isGoods;
		final boolean isFavGood = isFavGoods;
		menu.setOnItemClickListener(new SFxPopupMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(View itemView) {
				if (itemView.getId() == R.id.menu_refresh) {
					self.webView.reload();
				} else if (itemView.getId() == R.id.menu_favoriate) {
					TextView tv = (TextView) itemView
							.findViewById(R.id.menu_favoriate_txt);
					// The label text decides the action: if it reads the remove string, the click
					// removes; any other text adds. Without a label view, isAdd stays false and
					// the click removes.
					boolean isAdd = false;
					if (tv != null) {
						String text = tv.getText().toString();
						isAdd = !text.equalsIgnoreCase(self
								.getString(R.string.menu_fav_delete));
					}
					toggleFavoriate(isGood, isAdd);
				} else if (itemView.getId() == R.id.menu_favoriate_list) {
					YiKeMoreMenu.openFavoriateList(self, isFavGood);
				} else if (itemView.getId() == R.id.menu_share_weixin_itemfriend) {
					// Item shares send this page with scene 1 for friends and scene 0 for the
					// timeline, and record the share kind on YiKeHandlerMySite.
					shareThisPage(0, 1, isGood);
					YiKeHandlerMySite.get().setCurSharePayType(
							YiKeMySitePayType.SHAREWXF);
				} else if (itemView.getId() == R.id.menu_share_weixin_itemtimeline) {
					shareThisPage(0, 0, isGood);
					YiKeHandlerMySite.get().setCurSharePayType(
							YiKeMySitePayType.SHAREWXT);
				} else if (itemView.getId() == R.id.menu_share_weixin_friend) {
					YiKeMoreMenu.shareApp(self, 0, 1);
					YiKeHandlerMySite.get().setCurSharePayType(
							YiKeMySitePayType.SHAREWXF);
				} else if (itemView.getId() == R.id.menu_share_weixin_timeline) {
					YiKeMoreMenu.shareApp(self, 0, 0);
					YiKeHandlerMySite.get().setCurSharePayType(
							YiKeMySitePayType.SHAREWXT);
				} else if (itemView.getId() == R.id.menu_help) {
					// In debug builds the help item requests the page source of the last recorded
					// URL. getLast throws NoSuchElementException when urlHistory is empty.
					if (Configuration.isDebug()) {
						String url = self.urlHistory.getLast();
						Log.e("DebugLog", "setOnItemClickListener():url=" + url);
						SFxWebInterface.getPageSource(webView, url);
					} else {
						YiKeMoreMenu.openHelp(self);
					}
				}
				return false;
			}

			@Override
			public void onDismiss(SFxPopupMenu menu) {
				self.morePopMenu = null;
			}
		});
		menu.showPopupWindow(v);
		// Assigned after showPopupWindow; the dismiss listener may set it back to null later.
		this.morePopMenu = menu;
		if (topMenuType != 0) {
			this.refreshMenuUntilShowed(isGoods);
		}

	}

	/**
	 * Dispatches to one of four methods by goods or shop and by add or remove. Nothing happens
	 * after the page has exited.
	 */
	protected void toggleFavoriate(boolean isGoods, boolean isAdd) {
		if (this.isExitSelf)
			return;
		if (!isAdd) {
			if (isGoods) {
				this.delFavoriateGoods();
			} else {
				this.delFavoriateShop();
			}
		} else {
			if (isGoods) {
				this.addFavoriateGoods();
			} else {
				this.addFavoriateShop();
			}
		}
	}

	/**
	 * Adds the current item to favourites. The key comes from the URL and the item from
	 * YiKeDataCache. A missing item shows a failure toast, and a status already set to yes shows
	 * the success toast without sending a request. The request runs on a non-UI thread, and its
	 * result is applied on handlerForUI.
	 */
	protected void addFavoriateGoods() {
		if (this.isExitSelf)
			return;
		String url = this.webView.getUrl();
		final String key = YiKeType.getYiKeUrlForFanLiCache(url);
		if (key == null)
			return;
		final YiKeItem item = YiKeDataCache.get().getItemData(key);
		if (item == null) {
			Toast.makeText(this, R.string.op_failed, Toast.LENGTH_LONG).show();
			return;
		}
		String favStatus = item.getFavStatus();
		if (favStatus != null && favStatus.equalsIgnoreCase("yes")) {
			Toast.makeText(this, R.string.op_success_fav_added,
					Toast.LENGTH_LONG).show();
			return;
		}

		final WebItemActivity self = this;
		SFxHandler.postNonUI(new Runnable() {
			@Override
			public void run() {
				try {
					T_YiKeFavoriate fav = new T_YiKeFavoriate();
					fav.setGoodId(item.getId());
					fav.setName(item.getName());
					// objToStrUU turns the whole item into the string sent as goodPara.
					fav.setGoodPara(YiKeItem.objToStrUU(item));
					final String cmd = "/yike/selectFavoriateGoods";

					SFAjax.doAjax(cmd, fav, null, null, new SFAjaxCallBack() {
						@Override
						public void ajaxCallBack(Object o, String json,
								boolean isError) {
							try {
								if (isError) {
									SFUtility.showToast(self, self.handlerForUI,
											R.string.op_failed);
									return;
								}
								// The reply is read as JobResponse<T_YiKeFavoriate, Boolean>, and
								// its Boolean is the new state. True marks the item yes and shows
								// the added toast, false marks it no and shows the deleted toast,
								// and null shows failure. JSON that cannot be parsed ends in the
								// catch block with a failure toast.
								Gson gson = SFUtility.getGson();
								Type type = new TypeToken<JobResponse<T_YiKeFavoriate, Boolean>>() {
								}.getType();

								final JobResponse<T_YiKeFavoriate, Boolean> response = gson
										.fromJson(json, type);
								final Boolean ret = response.getResponseObj();
								self.handlerForUI.post(new Runnable() {
									@Override
									public void run() {
										if (self.isExitSelf)
											return;
										if (ret == null) {
											SFUtility.showToast(self,
													self.handlerForUI,
													R.string.op_failed);
											return;
										}
										if (ret) {
											item.setFavStatus("yes");
											Toast.makeText(
													self,
													R.string.op_success_fav_added,
													Toast.LENGTH_LONG).show();
										} else {
											item.setFavStatus("no");
											Toast.makeText(
													self,
													R.string.op_success_fav_deleted,
													Toast.LENGTH_LONG).show();
										}
										// Updates the like icon. The menu label is refreshed the
										// next time the menu opens.
										self.refreshLike(key, item);
									}
								});
							} catch (Throwable e) {
								L.e(e);
								SFUtility.showToast(self, self.handlerForUI,
										R.string.op_failed);
							}
						}
					});
				} catch (Exception e) {
					L.e(e);
					SFUtility.showToast(self, self.handlerForUI,
							R.string.op_failed);
				}
			}
		});
	}

	/**
	 * Removes the current item from favourites, following addFavoriateGoods, with two differences:
	 * a missing item returns silently, and a status already set to no shows the deleted toast
	 * without a request.
	 */
	protected void delFavoriateGoods() {
		if (this.isExitSelf)
			return;
		String url = this.webView.getUrl();
		final String key = YiKeType.getYiKeUrlForFanLiCache(url);
		if (key == null) {
			return;
		}
		final YiKeItem item = YiKeDataCache.get().getItemData(key);
		if (item == null) {
			return;
		}
		String favStatus = item.getFavStatus();
		if (favStatus != null && favStatus.equalsIgnoreCase("no")) {
			Toast.makeText(this, R.string.op_success_fav_deleted,
					Toast.LENGTH_LONG).show();
			return;
		}

		final WebItemActivity self = this;
		SFxHandler.postNonUI(new Runnable() {
			@Override
			public void run() {
				try {
					T_YiKeFavoriate fav = new T_YiKeFavoriate();
					// Only the id is sent for removal.
					fav.setGoodId(item.getId());

					final String cmd = "/yike/unselectFavoriateGoods";
					SFAjax.doAjax(cmd, fav, null, null, new SFAjaxCallBack() {
						@Override
						public void ajaxCallBack(Object o, String json,
								boolean isError) {
							try {
								if (isError) {
									SFUtility.showToast(self, self.handlerForUI,
											R.string.op_failed);
									return;
								}
								Gson gson = SFUtility.getGson();

								Type type = new TypeToken<JobResponse<T_YiKeFavoriate, Boolean>>() {
								}.getType();
								final JobResponse<T_YiKeFavoriate, Boolean> response = gson
										.fromJson(json, type);
								final Boolean ret = response
										.getResponseObj();
								self.handlerForUI.post(new Runnable() {
									@Override
									public void run() {
										if (self.isExitSelf)
											return;
										if (ret == null) {
											SFUtility.showToast(self,
													self.handlerForUI,
													R.string.op_failed);
											return;
										}
										// The server's Boolean decides the stored state even on
										// this removal path: true marks the item yes.
										if (ret) {
											item.setFavStatus("yes");
											Toast.makeText(
													self,
													R.string.op_success_fav_added,
													Toast.LENGTH_LONG).show();
										} else {
											item.setFavStatus("no");
											Toast.makeText(
													self,
													R.string.op_success_fav_deleted,
													Toast.LENGTH_LONG).show();
										}
										self.refreshLike(key, item);
									}
								});
							} catch (Throwable e) {
								L.e(e);
								SFUtility.showToast(self, self.handlerForUI,
										R.string.op_failed);
							}
						}
					});
				} catch (Exception e) {
					L.e(e);
					SFUtility.showToast(self, self.handlerForUI,
							R.string.op_failed);
				}
			}
		});
	}

	/**
	 * Works on the UI thread. With a cached shop it goes straight to addFavoriateShop(shop).
	 * Otherwise it sets pageSourceAction and fetches the shop HTML, either from the web view
	 * through getPageSource, which answers in getPageSourceCallBack, or, for hook-shop URLs, by a
	 * separate HTTP fetch in doShopHtmlParse. Both routes end in doShopDataParse.
	 */
	protected void addFavoriateShop() {
		if (this.isExitSelf)
			return;
		// Captured so that doShopHtmlParse can show toasts and post its result on the UI handler.
		final Handler handler = this.handlerForUI;
		final WebItemActivity self = this;
		this.handlerForUI.post(new Runnable() {
			@Override
			public void run() {
				if (self.isExitSelf)
					return;
				String url = self.webView.getUrl();
				final String key = YiKeType.getYiKeShopUrlForFanLiCache(url);
				if (key == null)
					return;

				final YiKeItem shop = YiKeDataCache.get().getItemData(key);
				if (shop == null) {
					pageSourceAction = "addFavoriateShop";
					String myUrlForHtml = self.webView.getUrl();
					if (!YiKeMatchKey.isYiKeHookShopUrl(null, myUrlForHtml)) {
						SFxWebInterface.getPageSource(self.webView,
								myUrlForHtml);
					} else {
						// fetch the shop page HTML separately and parse it
						doShopHtmlParse(self, handler, myUrlForHtml);
					}
				} else {
					addFavoriateShop(shop);
				}
			}
		});
	}

	/**
	 * Downloads the URL with SFAjax.doAjaxHtmlOtherSite on a non-UI thread, then posts the HTML to
	 * handler. pageSourceAction is set again just before doShopDataParse runs.
	 */
	protected void doShopHtmlParse(final WebItemActivity self,
			final Handler handler, final String url) {
		SFxHandler.postNonUI(new Runnable() {
			@Override
			public void run() {
				try {
					SFAjax.doAjaxHtmlOtherSite(url, null, null, null,
							new SFAjaxCallBack() {
								@Override
								public void ajaxCallBack(Object obj,
										final String html, boolean isError) {
									try {
										if (isError) {
											SFUtility.showToast(self, handler,
													R.string.op_failed);
											return;
										}
										// A null handler drops the downloaded HTML without showing
										// a toast.
										if (handler != null) {
											handler.post(new Runnable() {
												@Override
												public void run() {
													pageSourceAction = "addFavoriateShop";
													self.doShopDataParse(url,
															html);
												}
											});
										}
									} catch (Exception e) {
										L.e(e);
										SFUtility.showToast(self, handler,
												R.string.op_failed);
									}
								}
							});
				} catch (Exception e) {
					L.e(e);
					SFUtility
							.showToast(self, handler, R.string.op_failed);
				}
			}
		});
	}

	/**
	 * Uses the same request and result handling as addFavoriateGoods, but with the shop endpoint.
	 * A null shop returns at once, and the like icon is not touched because it tracks goods only.
	 */
	protected void addFavoriateShop(final YiKeItem shop) {
		if (this.isExitSelf)
			return;
		if (shop == null)
			return;
		String favStatus = shop.getFavStatus();
		if (favStatus != null && favStatus.equalsIgnoreCase("yes")) {
			Toast.makeText(this, R.string.op_success_fav_added,
					Toast.LENGTH_LONG).show();
			return;
		}

		final WebItemActivity self = this;
		SFxHandler.postNonUI(new Runnable() {
			@Override
			public void run() {
				try {
					T_YiKeFavoriate fav = new T_YiKeFavoriate();
					fav.setGoodId(shop.getId());
					fav.setName(shop.getName());
					fav.setGoodPara(YiKeItem.objToStrUU(shop));

					final String cmd = "/yike/selectFavoriateShop";
					SFAjax.doAjax(cmd, fav, null, null, new SFAjaxCallBack() {
						@Override
						public void ajaxCallBack(Object o, String json,
								boolean isError) {
							try {
								if (isError) {
									SFUtility.showToast(self, self.handlerForUI,
											R.string.op_failed);
									return;
								}
								Gson gson = SFUtility.getGson();

								Type type = new TypeToken<JobResponse<T_YiKeFavoriate, Boolean>>() {
								}.getType();
								final JobResponse<T_YiKeFavoriate, Boolean> response = gson
										.fromJson(json, type);
								final Boolean ret = response
										.getResponseObj();
								self.handlerForUI.post(new Runnable() {
									@Override
									public void run() {
										if (self.isExitSelf)
											return;
										if (ret == null) {
											SFUtility.showToast(self,
													self.handlerForUI,
													R.string.op_failed);
											return;
										}
										if (ret) {
											shop.setFavStatus("yes");
											Toast.makeText(
													self,
													R.string.op_success_fav_added,
													Toast.LENGTH_LONG).show();
										} else {
											shop.setFavStatus("no");
											Toast.makeText(
													self,
													R.string.op_success_fav_deleted,
													Toast.LENGTH_LONG).show();
										}
									}
								});
							} catch (Throwable e) {
								L.e(e);
								SFUtility.showToast(self, self.handlerForUI,
										R.string.op_failed);
							}
						}
					});
				} catch (Exception e) {
					L.e(e);
					SFUtility.showToast(self, self.handlerForUI,
							R.string.op_failed);
				}
			}
		});
	}

	/**
	 * Removes the shop favourite. A missing key or an uncached shop returns silently, and a status
	 * already set to no shows the deleted toast without a request.
	 */
	protected void delFavoriateShop() {
		if (this.isExitSelf)
			return;
		String url = this.webView.getUrl();
		final String key = YiKeType.getYiKeShopUrlForFanLiCache(url);
		if (key == null)
			return;

		final YiKeItem shop = YiKeDataCache.get().getItemData(key);
		if (shop == null) {
			return;
		}
		String favStatus = shop.getFavStatus();
		if (favStatus != null && favStatus.equalsIgnoreCase("no")) {
			Toast.makeText(this, R.string.op_success_fav_deleted,
					Toast.LENGTH_LONG).show();
			return;
		}

		final WebItemActivity self = this;
		SFxHandler.postNonUI(new Runnable() {
			@Override
			public void run() {
				try {
					T_YiKeFavoriate fav = new T_YiKeFavoriate();
					fav.setGoodId(shop.getId());

					final String cmd = "/yike/unselectFavoriateShop";
					SFAjax.doAjax(cmd, fav, null, null, new SFAjaxCallBack() {
						public void ajaxCallBack(Object o, String json,
								boolean isError) {
							try {
								if (isError) {
									SFUtility.showToast(self, self.handlerForUI,
											R.string.op_failed);
									return;
								}
								Gson gson = SFUtility.getGson();
								Type type = new TypeToken<JobResponse<T_YiKeFavoriate, Boolean>>() {
								}.getType();

								final JobResponse<T_YiKeFavoriate, Boolean> response = gson
										.fromJson(json, type);
								final Boolean ret = response.getResponseObj();
								self.handlerForUI.post(new Runnable() {
									@Override
									public void run() {
										if (self.isExitSelf)
											return;
										if (ret == null) {
											SFUtility.showToast(self,
													self.handlerForUI,
													R.string.op_failed);
											return;
										}
										if (ret) {
											shop.setFavStatus("yes");
											Toast.makeText(
													self,
													R.string.op_success_fav_added,
													Toast.LENGTH_LONG).show();
										} else {
											shop.setFavStatus("no");
											Toast.makeText(
													self,
													R.string.op_success_fav_deleted,
													Toast.LENGTH_LONG).show();
										}
									}
								});
							} catch (Throwable e) {
								L.e(e);
								SFUtility.showToast(self, self.handlerForUI,
										R.string.op_failed);
							}
						}
					});
				} catch (Exception e) {
					L.e(e);
					SFUtility.showToast(self, self.handlerForUI,
							R.string.op_failed);
				}
			}
		});
	}

	/**
	 * Shares through SFxWeiXinManager. Shop and other pages share the site CDN URL plus the
	 * getTjrPara suffix, with a title from getUDianTitleFromUrl and the web view drawing cache as
	 * image. Item pages share the site item URL for this item plus &j= and getTjrParaInternal.
	 */
	protected void shareThisPage(int apiMode, int scene, boolean isGoods) {
		if (!isGoods) {
			String mySiteUrl = UDianData.get().getSiteUrlCdn();
			String titleWX = YiKeUtility.getUDianTitleFromUrl(mySiteUrl,
					this.webView.getUrl(), this.webView.getTitle());
			String desc = getString(R.string.weixin_desc_default);
			String targetUrl = mySiteUrl + YiKeUtility.getTjrPara();
			SFxWeiXinManager
					.get()
					.sendWeiXinUrl(new SFxWeiXinShareData(scene), this,
							targetUrl, titleWX, desc,
							this.webView.getDrawingCache());
		} else {
			String url = this.webView.getUrl();
			String mySiteUrl = YiKeType.getMySiteItemUrlFromOriginalItemUrl(url);
			String titleWX = YiKeUtility.getUDianTitleFromUrl(mySiteUrl,
					this.webView.getUrl(), this.webView.getTitle());
			String desc = getString(R.string.weixin_desc_default);
			String thumUrl = null;
			String key = YiKeType.getYiKeUrlForFanLiCache(url);
			YiKeItem item = YiKeDataCache.get().getItemData(key);
			// With a cached item, the title becomes the status text joined to the name when the
			// status starts with a fixed prefix, or the name alone otherwise. getFanLiData must
			// return a non-null status here. The item image URL replaces the drawing cache, and an
			// image URL that starts with // gets http: in front.
			if (item != null) {
				String status = YiKeDataCache.get().getFanLiData(key);
				String name = item.getName();
				if (status.startsWith("\u8fd4\u5229")) {
					titleWX = status + " - " + name;
				} else {
					titleWX = name;
				}
				thumUrl = item.getImgUrl();
				if (thumUrl.startsWith("//")) {
					thumUrl = "http:" + thumUrl;
				}
			}
			String targetUrl = mySiteUrl + "&j=" + YiKeUtility.getTjrParaInternal();
			// Without a cached item, the share image falls back to the drawing cache.
			if (thumUrl != null) {
				SFxWeiXinManager
						.get()
						.sendWeiXinUrl(new SFxWeiXinShareData(scene), this,
								targetUrl, titleWX, desc, thumUrl,
								this.handlerForUI);
			} else {
				SFxWeiXinManager
						.get()
						.sendWeiXinUrl(new SFxWeiXinShareData(scene), this,
								targetUrl, titleWX, desc,
								this.webView.getDrawingCache());
			}
		}
	}

	/**
	 * Posts through a new Handler bound to the calling thread's Looper, so the caller must be on a
	 * thread that has one. The toast sits at the bottom centre, offset 80 pixels up.
	 */
	protected void showToast(final String toastMsg) {
		if (this.isExitSelf)
			return;
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(getApplicationContext(), toastMsg,
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
						80);
				toast.show();
			}
		});
	}

	/**
	 * True when the bottom bar holds any text. The delayed path of refreshFanLiText uses it so it
	 * does not overwrite a message that has already arrived.
	 */
	public boolean isFanLiMsgReceived() {
		TextView txtFanLi = (TextView) this
				.findViewById(R.id.bar_web_bottom_txt);
		CharSequence textChars = txtFanLi.getText();
		if (textChars == null) {
			return false;
		}
		String text = textChars.toString();
		if (text == null || text.length() == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns the bottom bar text, or an empty string when there is none; the result is never
	 * null.
	 */
	public String getCurFanLiMsg() {
		TextView txtFanLi = (TextView) this
				.findViewById(R.id.bar_web_bottom_txt);
		CharSequence textChars = txtFanLi.getText();
		if (textChars == null) {
			return "";
		}
		String text = textChars.toString();
		if (text == null || text.length() == 0) {
			return "";
		} else {
			return text;
		}
	}

	/**
	 * Hides the bar unless the login button is showing.
	 */
	public void hideWebBottomMsg() {
		if (this.isLoginShow()) {
			return;
		}
		RelativeLayout bottomBar = (RelativeLayout) this
				.findViewById(R.id.webItemBarBottom);
		bottomBar.setVisibility(View.GONE);
	}

	/**
	 * Shows the bar again only if it holds text.
	 */
	public void showWebBottomMsg() {
		final TextView txtFanLi = (TextView) this
				.findViewById(R.id.bar_web_bottom_txt);
		CharSequence chars = txtFanLi.getText();
		if (chars != null && chars.length() > 0) {
			RelativeLayout bottomBar = (RelativeLayout) this
					.findViewById(R.id.webItemBarBottom);
			bottomBar.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The one place where the bar is set. A message shows the bar, and doLoginShow then swaps the
	 * help button for the login button when the user is not logged in. Null clears the text and
	 * hides the bar.
	 */
	public void refreshWebBottomMsg(String msg) {
		if (msg != null) {
			TextView txtFanLi = (TextView) this
					.findViewById(R.id.bar_web_bottom_txt);
			txtFanLi.setText(msg);
			RelativeLayout bottomBar = (RelativeLayout) this
					.findViewById(R.id.webItemBarBottom);
			bottomBar.setVisibility(View.VISIBLE);
			doLoginShow();
		} else {
			TextView txtFanLi = (TextView) this
					.findViewById(R.id.bar_web_bottom_txt);
			txtFanLi.setText("");
			RelativeLayout bottomBar = (RelativeLayout) this
					.findViewById(R.id.webItemBarBottom);
			bottomBar.setVisibility(View.GONE);
		}
	}

	public void onChangeTitle(int titleId) {
		TextView txtTitle = (TextView) this.findViewById(R.id.bar_web_top_title);
		txtTitle.setText(titleId);
	}

	public void onChangeTitle(String title) {
		TextView txtTitle = (TextView) this.findViewById(R.id.bar_web_top_title);
		txtTitle.setText(title);
	}

	/**
	 * Closes the whole stack. It reports the closing page to YiKeQuDaoMgmt with MainActivity as
	 * parent, brings MainActivity forward with CLEAR_TOP and SINGLE_TOP, then finishes every
	 * stacked page.
	 */
	public void onClosePressed(View v) {
		final String url = webView.getUrl();
		SFxWebViewActivity parent = MainActivity.get();
		YiKeQuDaoMgmt.hookQuDaoPageClosed(this, v, parent, url);

		Intent startIntent = new Intent(this, MainActivity.class);
		startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(startIntent);
		try {
			// finish() does not modify webStack, so the list stays unchanged during the loop, and
			// clear() empties it afterwards.
			for (WebItemActivity item : webStack) {
				item.finish();
			}
			webStack.clear();
		} catch (Throwable e) {
			L.e(e);
		}
	}

	/**
	 * Returns the page below this one: the second-newest entry when more than two pages are
	 * stacked, and MainActivity.get() when two or fewer are. With [P1, P2, P3] it returns P2; with
	 * [P1, P2] it returns MainActivity. It assumes this page is the newest entry.
	 */
	public SFxWebViewActivity getParentFromWebStack() {
		if (webStack.size() > 2) {
			return webStack.get(webStack.size() - 2);
		} else {
			return MainActivity.get();
		}
	}

	/**
	 * Handles the back button in the page bar. Pages outside the site CDN and favourite-list pages
	 * close at once; site pages first step back through their web history.
	 */
	public void onBackPressed(View v) {
		try {
			String url = webView.getUrl();
			SFxWebViewActivity parent = getParentFromWebStack();
			YiKeQuDaoMgmt.hookQuDaoPageClosed(this, v, parent, url);

			String siteCdnUrl = UDianData.get().getSiteUrlCdn();
			// A null URL, or one that does not start with getSiteUrlCdn, closes the page.
			if (url == null || !url.startsWith(siteCdnUrl)) {
				this.onBackClearSelf();
				return;
			}
			if (indexUrl != null
					&& UDianData.get().isFavoriateListUrl(indexUrl)) {
				this.onBackClearSelf();
				return;
			}
			if (webView != null) {
				if (webView instanceof SFxWebView) {
					WebBackForwardList webBack = webView.copyBackForwardList();
					if (webView.canGoBack()) {
						// When the current entry is at index 1, the back step leads to the first
						// entry, and the page then closes itself after 1000 ms unless it has
						// exited in the meantime. With history [A, B] at B, the page goes back to
						// A and then closes; with [A, B, C] at C, it only goes back to B.
						if (webBack.getSize() >= 2) {
							if (webBack.getCurrentIndex() == 1) {
								webView.goBack();
								final WebItemActivity self = this;
								Handler h = new Handler();
								h.postDelayed(new Runnable() {
									@Override
									public void run() {
										if (self.isExitSelf) {
											return;
										}
										self.onBackClearSelf();
									}
								}, 1000L);
							} else {
								webView.goBack();
							}
						} else {
							this.onBackClearSelf();
						}
					} else {
						this.onBackClearSelf();
					}
				} else {
					this.onBackClearSelf();
				}
			} else {
				this.onBackClearSelf();
			}
		} catch (Throwable e) {
			// Any failure still closes the page.
			e.printStackTrace();
			this.onBackClearSelf();
			L.e(e);
		}
	}

	/**
	 * onBackPressed finishes this activity and removes it from webStack, which keeps
	 * getParentFromWebStack pointing at the page below.
	 */
	public void onBackClearSelf() {
		try {
			Log.d("ItemWeb", "---------onBackClearSelf----------");
			this.onBackPressed();
		} catch (Throwable e) {
			L.e(e);
		}
	}

	/**
	 * Every close by back (the system back key, the login return, onBackClearSelf) ends here: the
	 * page finishes and leaves webStack.
	 */
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity, and the removal follows. remove(this) changes
		// nothing when onClosePressed has already cleared the stack.
		super.onBackPressed();
		webStack.remove(this);
	}

	/**
	 * Tears down the web view through finishSelf before the platform finish runs.
	 */
	@Override
	public void finish() {
		L.e("WebItemActivity.finish() indexUrl=" + indexUrl);
		this.finishSelf();
		super.finish();
	}

	/**
	 * Runs only while webView exists, so a second call does nothing. It detaches and destroys the
	 * web view, clears the shared latestUrl and the per-page state, and sets isExitSelf, which
	 * posted runnables check before touching the now-null webView.
	 */
	protected void finishSelf() {
		if (webView != null) {
			webView.stopLoading();
			webView.clearFocus();
			ViewGroup vg = (ViewGroup) webView.getParent();
			vg.removeView(webView);
			webView.destroy();
			this.latestUrl = null;
			webView = null;
			this.setWebView(null);
			this.urlHistory = null;
			this.hasFanLiText = null;
			this.morePopMenu = null;
			this.isOpenInSameForLater = false;
			this.isStartHook = false;
			this.isExitSelf = true;
		}
	}

	/**
	 * Login button handler. A user not logged in to the site gets the login page; otherwise the
	 * button is hidden and login success is confirmed.
	 */
	public void doLogin(View v) {
		if (!SFxLogin.isLoginMySite()) {
			this.doLoginMySite();
		} else {
			doLoginShowInternal(false);
			Toast.makeText(this, R.string.tooltip_login_success,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows the login button exactly when SFxLogin.isLoginMySite is false.
	 */
	public void doLoginShow() {
		if (!SFxLogin.isLoginMySite()) {
			doLoginShowInternal(true);
		} else {
			doLoginShowInternal(false);
		}
	}

	/**
	 * Shows a progress dialog, which the callback dismisses on both success and failure. Only
	 * success hides the login button.
	 */
	public void doLoginTaoBao() {
		final Activity self = this;
		final ProgressDialog dialog = ProgressDialog.show(self, null,
				getString(R.string.logining));
		SFxLogin.doLoginTaoBao(new SFxLoginCallBack() {
			@Override
			public void doLoginTaoBaoCallBack(boolean isSuc, Session result) {
				dialog.dismiss();
				if (isSuc) {
					doLoginShowInternal(false);
					Toast.makeText(self, R.string.tooltip_login_success,
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	/**
	 * Opens the site login page in a new WebItemActivity with LoginMySiteBack set, so the
	 * SFxLoginInfo message from that page closes it and refreshes the page below.
	 */
	public void doLoginMySite() {
		String urlLogin = UDianData.get().getHtmlUrlPrefix()
				+ "UDianCreate.html#LoginPage";
		Intent intent = new Intent(this, WebItemActivity.class);
		intent.putExtra("WEB_URL", urlLogin);
		intent.putExtra("LoginMySiteBack", true);
		startActivity(intent);
	}

	/**
	 * The login button and the help button take turns. Showing the login button also schedules an
	 * SFxToast with the login hint after a 1000 delay, but only if the button is still visible by
	 * then; the 30000 argument is passed to SFxToast.makeText.
	 */
	public void doLoginShowInternal(boolean show) {
		try {
			Button btnLogin = (Button) this.findViewById(R.id.btn_login);
			LinearLayout btnStudy = (LinearLayout) this.findViewById(R.id.study);
			if (!show) {
				btnLogin.setVisibility(View.GONE);
				btnStudy.setVisibility(View.VISIBLE);
			} else {
				btnStudy.setVisibility(View.GONE);
				btnLogin.setVisibility(View.VISIBLE);
				final WebItemActivity self = this;
				SFxHandler.delayUI(1000L, this.handlerForUI, new Runnable() {
					@Override
					public void run() {
						Button btnLogin = (Button) self
								.findViewById(R.id.btn_login);
						if ((btnLogin != null)
								&& (btnLogin.getVisibility() == View.VISIBLE)) {
							SFxToast.makeText(self,
									R.string.tooltip_login, 30000).show();
						}
					}
				});
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entry point for messages from page scripts. Action names compare case-insensitively, and an
	 * unknown action is ignored. ItemFanLiData carries the status text, ItemData the item,
	 * ItemToggleFavoriate the result of a favourite toggle made by the page, UploadYiKeOrder the
	 * order text, and SFxLoginInfo the login state.
	 */
	@Override
	public void getFromJsCallBack(String action, final String key, final Object obj) {
		if (this.isExitSelf)
			return;

		if (action.equalsIgnoreCase("ItemFanLiData")) {
			if (obj instanceof String) {
				// item页面
				final String status = (String) obj;
				// An empty status, or one equal to hasFanLiText, is not cached, but the bar is
				// still refreshed with it.
				if (status != null && status.length() != 0
						&& !status.equalsIgnoreCase(this.hasFanLiText)) {
					YiKeDataCache.get().putFanliData(key, status);
				}
				refreshFanLiText(key, status, false);
			}
		} else if (action.equalsIgnoreCase("ItemData")) {
			if (obj != null) {
				// When valueOf cannot build an item, the key-derived string is stored under
				// SFxCurItem and nothing else changes.
				final YiKeItem item = YiKeItem.valueOf(obj);
				if (item == null) {
					SFStorageKeyValue.put("SFxCurItem",
							YiKeItem.obtainItemStr(key));
					return;
				} else {
					if (obj instanceof String) {
						SFStorageKeyValue.put("SFxCurItem", (String) obj);
					} else {
						SFStorageKeyValue.put("SFxCurItem",
								YiKeItem.objToStr(item));
					}
				}
				YiKeItem itemExists = YiKeDataCache.get().getItemData(key);
				// A cached item is replaced only by one marked as coming from the page script;
				// otherwise the first stored item stays.
				if (item.obtainIsFromJs() || itemExists == null) {
					YiKeDataCache.get().putItemData(key, item);

					final WebItemActivity self = this;
					this.handlerForUI.post(new Runnable() {
						@Override
						public void run() {
							if (self.isExitSelf)
								return;
							self.refreshMenu(key, item, true);
							self.refreshLike(key, item);
						}
					});
				}
			}
		} else if (action.equalsIgnoreCase("ItemToggleFavoriate")) {
			final WebItemActivity self = this;
			this.handlerForUI.post(new Runnable() {
				@Override
				public void run() {
					if (self.isExitSelf)
						return;
					String url = self.webView.getUrl();
					String curKey = YiKeType.getYiKeUrlForFanLiCache(url);
					// The toggle result is ignored when the page has moved to another item since
					// the toggle.
					if (curKey == null || !curKey.equals(key)) {
						return;
					}
					String ret = null;
					if (obj != null && obj instanceof String) {
						ret = (String) obj;
						// Only the replies Added and Deleted count; any other reply, or none,
						// shows failure.
						if (ret != null && ret.equals("Added")) {
							Toast.makeText(self, R.string.op_success_fav_added,
									Toast.LENGTH_LONG).show();
							YiKeItem item = YiKeDataCache.get().getItemData(
									key);
							if (item != null) {
								item.setFavStatus("yes");
								self.refreshMenu(key, item, true);
								self.refreshLike(key, item);
							}
							return;
						} else if (ret != null && ret.equals("Deleted")) {
							Toast.makeText(self,
									R.string.op_success_fav_deleted,
									Toast.LENGTH_LONG).show();
							YiKeItem item = YiKeDataCache.get().getItemData(
									key);
							if (item != null) {
								item.setFavStatus("no");
								self.refreshMenu(key, item, true);
								self.refreshLike(key, item);
							}
							return;
						}
					}
					Toast.makeText(self, R.string.op_failed, Toast.LENGTH_LONG)
							.show();
				}
			});
		} else if (action.equalsIgnoreCase("UploadYiKeOrder")) {
			String orderText = (String) obj;
			handleUploadYiKeOrder(orderText, webView);
		} else if (action.equalsIgnoreCase("SFxLoginInfo")) {
			String loginState = (String) obj;
			SFxLogin.handleSFxLoginInfo(loginState);
			// A login page opened by doLoginMySite closes itself after a 1000 delay once login is
			// reported. Before that, the page just below it updates its login button, but only
			// when more than two pages are stacked.
			if (loginMySiteBack) {
				// 直接返回列表
				final WebItemActivity self = this;
				SFxHandler.delayUI(1000L, this.handlerForUI, new Runnable() {
					@Override
					public void run() {
						if (webStack.size() > 2) {
							WebItemActivity item = webStack.get(webStack.size() - 2);
							item.doLoginShow();
						}
						self.onBackPressed();
					}
				});
			}
		}
	}

	/**
	 * Polls every 300 ms on handlerForUI until isTopMoreMenuShowed is true, then sets the
	 * favourite label from the cache. The key is computed once, when the menu opens. Polling
	 * continues while the menu is closed and stops only when the label appears or the page exits.
	 */
	protected void refreshMenuUntilShowed(final boolean isGoods) {
		if (this.isExitSelf)
			return;
		final WebItemActivity self = this;
		String url = this.webView.getUrl();
		final String key = isGoods ? YiKeType.getYiKeUrlForFanLiCache(url)
				: YiKeType.getYiKeShopUrlForFanLiCache(url);
		this.handlerForUI.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (self.isExitSelf)
					return;
				if (self.isTopMoreMenuShowed()) {
					self.refreshMenu(key, null, isGoods);
				} else {
					refreshMenuUntilShowed(isGoods);
				}
			}
		}, 300);
	}

	/**
	 * True once the open menu's content view contains the favourite label.
	 */
	protected boolean isTopMoreMenuShowed() {
		if (this.morePopMenu == null) {
			return false;
		}
		TextView txtFav = (TextView) this.morePopMenu.getContentView()
				.findViewById(R.id.menu_favoriate_txt);
		if (txtFav != null) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the label to the remove text when the item is liked and to the add text otherwise.
	 * Without an open menu or a label it does nothing.
	 */
	protected void refreshMenu(String key, YiKeItem item, boolean isGoods) {
		if (this.isExitSelf)
			return;
		if (this.morePopMenu == null) {
			return;
		}
		TextView txtFav = (TextView) this.morePopMenu.getContentView()
				.findViewById(R.id.menu_favoriate_txt);
		if (txtFav == null) {
			return;
		}
		if (isItemLiked(key, item, isGoods)) {
			txtFav.setText(R.string.menu_fav_delete);
		} else {
			txtFav.setText(R.string.menu_fav_add);
		}
	}

	/**
	 * Liked only when the key matches the current page's item or shop key and the item is marked
	 * favourite. When item is null, the cached item is used.
	 */
	protected boolean isItemLiked(String key, YiKeItem item, boolean isGoods) {
		if (key == null) {
			return false;
		}
		if (item == null) {
			item = YiKeDataCache.get().getItemData(key);
		}
		String curKey = null;
		if (isGoods) {
			curKey = YiKeType.getYiKeUrlForFanLiCache(this.webView.getUrl());
		} else {
			curKey = YiKeType.getYiKeShopUrlForFanLiCache(this.webView.getUrl());
		}
		if (curKey != null && key != null && curKey.equals(key)
				&& item != null && item.obtainIsFavorite()) {
			return true;
		} else {
			return false;
		}
	}

	protected void refreshFanLiText(final String key, final String status,
			final boolean isFromDelayed) {
		refreshFanLiText(key, status, isFromDelayed, false);
	}

	/**
	 * Decides the bottom bar text on the UI thread, and acts only while the current page is an
	 * item page whose commodity id matches the one in key, compared case-insensitively. A
	 * no-channel page always shows the fixed no-channel text.
	 */
	protected void refreshFanLiText(final String key, final String status,
			final boolean isFromDelayed, final boolean isFromRelatedItem) {
		if (this.isExitSelf)
			return;
		final WebItemActivity self = this;
		this.handlerForUI.post(new Runnable() {
			@Override
			public void run() {
				if (self.isExitSelf)
					return;
				if (webView == null)
					return;
				String url = self.webView.getUrl();
				if (url == null) {
					return;
				}
				boolean shouldRefresh = false;
				if (YiKeMatchKey.isYiKeItemUrl(url)) {
					String id = YiKeType.getCommodityId(url);
					String newId = YiKeType.getCommodityId(key);
					if (id != null && newId != null && id.equalsIgnoreCase(newId)) {
						shouldRefresh = true;
					} else {
						shouldRefresh = false;
					}
				} else {
					shouldRefresh = false;
				}
				if (shouldRefresh) {
					if (self.NoFanLiChannel != YeKeNoFanLiChannel.HasFanLi) {
						self.refreshWebBottomMsg(self.getString(R.string.fanli_nofanlichannel));
						return;
					}
					// The delayed call is a fallback: it shows hasFanLiText only if no message has
					// arrived yet.
					if (isFromDelayed) {
						if (self.isFanLiMsgReceived()) {
							return;
						} else {
							self.refreshWebBottomMsg(hasFanLiText);
						}
					} else {
						// A status equal to hasFanLiText keeps any text already shown; otherwise a
						// new status replaces an empty or default bar, and real text already shown
						// is kept. With hasFanLiText empty: bar empty and status X shows X; bar X
						// and status Y keeps X; an empty status sets the bar to hasFanLiText.
						if (status == null || status.length() == 0) {
							self.refreshWebBottomMsg(hasFanLiText);
						} else {
							String curFanLiText = self.getCurFanLiMsg();
							if (status.equals(hasFanLiText)) {
								if (curFanLiText.length() == 0) {
									self.refreshWebBottomMsg(hasFanLiText);
								} else {
									self.refreshWebBottomMsg(curFanLiText);
								}
							} else if (curFanLiText.length() == 0
									|| curFanLiText.equals(hasFanLiText)) {
								self.refreshWebBottomMsg(status);
							} else {
								// 现在已经是有效文本更不能刷新了
								self.refreshWebBottomMsg(curFanLiText);
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void sendToApp(String action, String key, String value) {
		if (this.isExitSelf)
			return;
	}

	/**
	 * Starts the status lookup for store item URLs and item-stop URLs. It asks for the status now
	 * and schedules the fallback after 10 ms when the user is not logged in to the site, or after
	 * 5000 ms when logged in. Other pages clear the bar.
	 */
	protected void doRefreshFanLiDataInPageFinished(String url) {
		YiKeUrlData urlData = this.getUrlData(url);
		if (YiKeMatchKey.isTaoBaoItemUrl(url)) {
			this.doRefreshFanLiDataInternal(url);
			if (!SFxLogin.isLoginMySite()) {
				this.doRefreshFanLiDataTimeout(url, 10);
			} else {
				this.doRefreshFanLiDataTimeout(url);
			}
		} else if (YiKeMatchKey.isYiKeItemUrlStop(urlData.getUrlKeys(), url)) {
			this.doRefreshFanLiDataInternal(url);
			if (!SFxLogin.isLoginMySite()) {
				this.doRefreshFanLiDataTimeout(url, 10);
			} else {
				this.doRefreshFanLiDataTimeout(url);
			}
		} else {
			this.refreshWebBottomMsg(null);
		}
	}

	protected void doRefreshFanLiDataTimeout(String url) {
		doRefreshFanLiDataTimeout(url, 5000);
	}

	/**
	 * Posts the fallback refresh on a new Handler. The runnable has no exit check of its own, but
	 * refreshFanLiText returns once isExitSelf is set.
	 */
	protected void doRefreshFanLiDataTimeout(String url, int delayMS) {
		if (this.isExitSelf)
			return;
		final String key = YiKeType.getYiKeUrlForFanLiCache(url);
		if (key == null)
			return;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String timeout = "";
				refreshFanLiText(key, timeout, true);
			}
		}, delayMS);
	}

	/**
	 * Reports the click through UDianData.sendClickAccess, stores the current item string under
	 * SFxCurItem, and then acts on the cached status. When valueFromText yields StatusUnknown, the
	 * status is treated as display text and shown directly; StatusDoing waits for a reply that was
	 * already requested.
	 */
	protected void doRefreshFanLiDataInternal(String url) {
		if (this.isExitSelf)
			return;
		final String key = YiKeType.getYiKeUrlForFanLiCache(url);
		if (key == null)
			return;
		UDianData.sendClickAccess(url);
		// 保存本地
		YiKeItem item = YiKeDataCache.get().getItemData(key);
		if (item == null) {
			SFStorageKeyValue.put("SFxCurItem", YiKeItem.obtainItemStr(key));
		} else {
			SFStorageKeyValue.put("SFxCurItem", YiKeItem.objToStr(item));
		}
		// 获取返利状态
		final String status = YiKeDataCache.get().getFanLiData(key);
		if (SFxActionStatus.valueFromText(status) == SFxActionStatus.StatusUnknown) {
			refreshWebBottomMsg(status);
			refreshLike(key, item);
		} else {
			if (status.equalsIgnoreCase(SFxActionStatus.StatusDoing.name())) {
			} else if (status
					.equalsIgnoreCase(SFxActionStatus.StatusNoStart.name())) {
				// StatusNoStart is switched to StatusDoing before the page script is asked, so
				// repeated page finishes for the same key do not send a second request. The reply
				// returns through getFromJsCallBack as ItemFanLiData.
				YiKeDataCache.get().putFanliData(key,
						SFxActionStatus.StatusDoing.name());
				final WebItemActivity self = this;
				this.handlerForUI.post(new Runnable() {
					@Override
					public void run() {
						if (self.isExitSelf)
							return;
						SFxWebViewApp.get().getFromJs(self,
								"ItemFanLiData", key, "");
					}
				});
			}
		}
	}

	/**
	 * Shows the new-user note when SFUtility.isExccedTimeIntervalDelta allows it under the key
	 * SFNewUserPromptItemEx.
	 */
	protected void handleNewUserPrompt() {
		if (this.isExitSelf)
			return;
		boolean isExcced = SFUtility.isExccedTimeIntervalDelta(
				1L, "SFNewUserPromptItemEx");
		if (!isExcced) {
			return;
		}
		showNote1();
	}

	/**
	 * Shows an SFxPopupNotify with image note3 after 2000 ms. Its click handlers have empty
	 * bodies.
	 */
	protected void showNote1() {
		try {
			final WebItemActivity self = this;
			handlerForUI.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (self.isExitSelf)
						return;
					try {
						SFxPopupNotify noter = new SFxPopupNotify(self);
						noter.setType(1);
						noter.setImageResId(R.drawable.note3);
						noter.setOnClickListener(new SFxPopupNotifyClickListener() {
							@Override
							public void onCloseClick(Object obj) {
							}

							@Override
							public void onImageClick(Object obj) {
							}
						});
						noter.show();
					} catch (Throwable e) {
						L.e(e);
					}
				}
			}, 2000);
		} catch (Throwable e) {
			L.e(e);
		}

	}

	/**
	 * Shows an alert with the given message resource after 1000 ms, rate-limited per caller key by
	 * isExccedTimeIntervalDelta with the values 10 and 2592000.
	 */
	public void showHookNotify(String key, final int alertIDofHtml) {
		if (this.isExitSelf)
			return;
		try {
			long intervalInMinutes = 10L;
			if (!SFUtility.isExccedTimeIntervalDelta(
					intervalInMinutes, key,
					2592000L)) {
				return;
			}
			final WebItemActivity self = this;
			handlerForUI.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (self.isExitSelf)
						return;
					SFxDialog.showAlert(self,
							R.string.dialog_title_notice,
							alertIDofHtml, R.string.btn_iknow);
				}
			}, 1000);
		} catch (Throwable e) {
			L.e(e);
		}
	}

	/**
	 * After 1000 ms, asks whether to open the cart. Confirming opens the cart URL in a new web
	 * window that carries this page's NoFanLiChannel and yiKeType. Nothing limits the rate here,
	 * so each matching request schedules its own dialog.
	 */
	public void showAddShopCartTaoBaoNotify() {
		if (this.isExitSelf)
			return;
		try {
			final WebItemActivity self = this;
			handlerForUI.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (self.isExitSelf)
						return;
					SFxDialog
							.showAlert(
									self,
									R.string.dialog_taobao_add_cart_title,
									R.string.dialog_taobao_add_cart_msg,
									R.string.dialog_taobao_add_cart_ok,
									new SFxPopupDailogClickListerner() {
										@Override
										public void onClick(Dialog dialog) {
											dialog.dismiss();
											String urlNext = UDianData.getUDianData()
													.getTaobaoUrlCart();
											SFxRouter.openNewWebWindow(self,
													urlNext,
													self.NoFanLiChannel,
													self.yiKeType);
										}
									},
									R.string.dialog_taobao_add_cart_no,
									null);
				}
			}, 1000);
		} catch (Throwable e) {
			L.e(e);
		}
	}

	/**
	 * WebView calls this off the UI thread. It always returns null, so every request loads
	 * normally; it only watches for cart-add URLs, matched on the URL alone, so the UI thread's
	 * getUrlData cache and yiKeType are left alone. Watching starts only after updateHookStatus has
	 * seen an item or hook-shop page. showAddShopCartTaoBaoNotify posts its dialog to
	 * handlerForUI.
	 */
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		L.d("WebItemActivity.shouldInterceptRequest()---url=" + url);
		if (this.isExitSelf) {
			return null;
		}
		if (!this.isStartHook) {
			return null;
		}
		try {
			if (YiKeMatchKey.isTaoBaoAddShopCartUrl(null, url)) {
				this.showAddShopCartTaoBaoNotify();
			}
		} catch (Throwable e) {
			L.e(e);
		}
		return null;
	}
	
	/**
	 * Removes the current goods favourite on the UI thread after 1000 ms.
	 */
	protected void delFavList(WebView view) {
		if (this.isExitSelf)
			return;
		final WebItemActivity self = this;
		this.handlerForUI.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (self.isExitSelf)
					return;
				self.delFavoriateGoods();
			}
		}, 1000);
	}

	/**
	 * Adds the current goods favourite on the next turn of the UI thread.
	 */
	protected void addFavList(WebView view) {
		if (this.isExitSelf)
			return;
		final WebItemActivity self = this;
		this.handlerForUI.post(new Runnable() {
			@Override
			public void run() {
				if (self.isExitSelf)
					return;
				self.addFavoriateGoods();
			}
		});
	}


	/**
	 * Returns true, which cancels navigation, after exit or while the page is not in front. Pages
	 * opened through the SDK and TaoBao-type URLs go to handlerTaoBao; all others go to the
	 * handler of their type, with MYSITE using the YiKeHandlerMySite singleton. If a handler
	 * throws, the method returns false and the WebView loads the URL.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean override = false;
		L.d("WebItemActivity.shouldOverrideUrlLoading()---url=" + url);
		if (this.isExitSelf)
			return true;
		if (!this.isShowInFront)
			return true;

		try {
			YiKeUrlData urlData = this.getUrlData(url);
			final YiKeType tp = urlData.getUrlType();
			// Example: a JD link on a page that was loaded through the SDK still goes to
			// handlerTaoBao, because isLoadByAliBaiChuan takes precedence over the type.
			boolean routeByType = !isLoadByAliBaiChuan && (tp != YiKeType.TaoBao);
			if (!routeByType) {
				return handlerTaoBao.shouldOverrideUrlLoading(this, view, url);
			}

			if (tp == YiKeType.JD) {
				override = handlerJD.shouldOverrideUrlLoading(this, view, url);
			} else if (tp == YiKeType.YHD) {
				override = handlerYHD.shouldOverrideUrlLoading(this, view, url);
			} else if (tp == YiKeType.VIP) {
				override = handlerVIP.shouldOverrideUrlLoading(this, view, url);
			} else if (tp == YiKeType.PDD) {
				override = handlerPDD.shouldOverrideUrlLoading(this, view, url);
			} else if (tp == YiKeType.MLS) {
				override = handlerMLS.shouldOverrideUrlLoading(this, view, url);
			} else if (tp == YiKeType.MGJ) {
				override = handlerMGJ.shouldOverrideUrlLoading(this, view, url);
			} else if (tp == YiKeType.SUNING) {
				override = handlerSUNING.shouldOverrideUrlLoading(this, view,
						url);
			} else if (tp == YiKeType.MYSITE) {
				override = YiKeHandlerMySite.get().shouldOverrideUrlLoading(
						this, view, url);
			} else {
				override = handlerOther.shouldOverrideUrlLoading(this, view, url);
			}
		} catch (Throwable e) {
			L.e(e);
			override = false;
		}
		return override;
	}

	/**
	 * Passes the order page to the first store whose order-submit test matches, in this order:
	 * TaoBao by the TaoBaoOrderUrl key, then YHD, VIP, MGJ and SUNING.
	 */
	public static void parseOrderId(WebView view, LinkedList<String> keys,
			String currentUrl, String url) {
		Log.e("WebItemActivity", "------WebItemActivity.parseOrderId()----------url="
				+ currentUrl + "--------------curUrl=" + url);
		if (YiKeMatchKey.isTargetUrl(keys, currentUrl, "TaoBaoOrderUrl")) {
			handlerTaoBao.parseOrderId(view, currentUrl, url);
		} else if (YiKeMatchKey.isYHDOrderSubmitUrl(currentUrl, url)) {
			handlerYHD.parseOrderId(view, currentUrl, url);
		} else if (YiKeMatchKey.isVIPOrderSubmitUrl(currentUrl, url)) {
			handlerVIP.parseOrderId(view, currentUrl, url);
		} else if (YiKeMatchKey.isMGJOrderSubmitUrl(currentUrl, url)) {
			handlerMGJ.parseOrderId(view, currentUrl, url);
		} else if (YiKeMatchKey.isSUNINGOrderSubmitUrl(currentUrl, url)) {
			handlerSUNING.parseOrderId(view, currentUrl, url);
		}
		// handlerJD.parseOrderIdV3 runs on every call, whether or not a store above matched.
		handlerJD.parseOrderIdV3(view, currentUrl, url);
	}

	/**
	 * Blocks a URL only when Configuration enables blocking and the URL matches a blocked key; a
	 * block also shows a toast.
	 */
	public boolean isBlockThisUrl(LinkedList<String> keys, String url,
			YiKeType tp) {
		boolean isBlockUrlEnabled = Configuration.isBlockUrlEnabled();
		if (isBlockUrlEnabled) {
			boolean isBlock = YiKeMatchKey.isBlockedUrl(keys, url);
			if (isBlock) {
				Toast.makeText(getApplicationContext(), R.string.fanli_block_url,
						Toast.LENGTH_LONG).show();
				return true;
			}
		}
		return false;
	}

	/**
	 * Asks the handler of the URL's type. MYSITE has no branch here and goes to handlerOther. As a
	 * side effect, getUrlData may change item.yiKeType.
	 */
	public static boolean isOpenInSame(WebItemActivity item, WebView view,
			String url) {
		YiKeUrlData urlData = item.getUrlData(url);
		YiKeType tp = urlData.getUrlType();
		boolean isOpenInSame = false;
		if (tp == YiKeType.TaoBao) {
			isOpenInSame = handlerTaoBao.isOpenInSame(item, view, urlData, url);
		} else if (tp == YiKeType.JD) {
			isOpenInSame = handlerJD.isOpenInSame(item, view, urlData, url);
		} else if (tp == YiKeType.YHD) {
			isOpenInSame = handlerYHD.isOpenInSame(item, view, urlData, url);
		} else if (tp == YiKeType.VIP) {
			isOpenInSame = handlerVIP.isOpenInSame(item, view, urlData, url);
		} else if (tp == YiKeType.PDD) {
			isOpenInSame = handlerPDD.isOpenInSame(item, view, urlData, url);
		} else if (tp == YiKeType.MLS) {
			isOpenInSame = handlerMLS.isOpenInSame(item, view, urlData, url);
		} else if (tp == YiKeType.MGJ) {
			isOpenInSame = handlerMGJ.isOpenInSame(item, view, urlData, url);
		} else if (tp == YiKeType.SUNING) {
			isOpenInSame = handlerSUNING.isOpenInSame(item, view, urlData, url);
		} else {
			isOpenInSame = handlerOther.isOpenInSame(item, view, urlData, url);
		}
		return isOpenInSame;
	}

	/**
	 * Finished URLs in order, without consecutive duplicates. finishSelf sets it to null.
	 */
	LinkedList<String> urlHistory = new LinkedList<String>();

	/**
	 * Returns the last recorded finished URL, or null when none has been recorded.
	 */
	public String getLatestUrl() {
		if (urlHistory.size() >= 1) {
			return urlHistory.getLast();
		}
		return null;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		L.d("WebItemActivity.onPageStarted()---url=" + url);
		if (this.isExitSelf)
			return;
	}

	/**
	 * The finish work is deferred by 100 ms on handlerForUI through doPageShow before
	 * webViewHandleFinishe runs.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		this.doPageShow(view, url);
	}

	public void doPageShow(final WebView view, final String url) {
		L.d("WebItemActivity.doPageShow()---url=" + url);
		if (this.isExitSelf)
			return;
		final WebItemActivity item = this;
		this.handlerForUI.postDelayed(new Runnable() {
			@Override
			public void run() {
				item.webViewHandleFinishe(view, url);
			}
		}, 100);
	}

	/**
	 * Lets the handler of the URL's type decide whether this finish counts. PDD and MYSITE have no
	 * branch here and reach handlerOther.
	 */
	protected static boolean isUpdateFinishUrl(WebItemActivity item, String url) {
		YiKeUrlData urlData = item.getUrlData(url);
		YiKeType tp = urlData.getUrlType();
		if (tp == YiKeType.TaoBao) {
			return handlerTaoBao.isUpdateFinishUrl(item, urlData, url);
		} else if (tp == YiKeType.JD) {
			return handlerJD.isUpdateFinishUrl(item, urlData, url);
		} else if (tp == YiKeType.YHD) {
			return handlerYHD.isUpdateFinishUrl(item, urlData, url);
		} else if (tp == YiKeType.VIP) {
			return handlerVIP.isUpdateFinishUrl(item, urlData, url);
		} else if (tp == YiKeType.MLS) {
			return handlerMLS.isUpdateFinishUrl(item, urlData, url);
		} else if (tp == YiKeType.MGJ) {
			return handlerMGJ.isUpdateFinishUrl(item, urlData, url);
		} else if (tp == YiKeType.SUNING) {
			return handlerSUNING.isUpdateFinishUrl(item, urlData, url);
		}
		return handlerOther.isUpdateFinishUrl(item, urlData, url);
	}

	/**
	 * The no-channel warning and the title update run on every finish. The rest runs only when the
	 * handler accepts the URL, which also sets curUrlFinihsed.
	 */
	public void webViewHandleFinishe(WebView view, String url) {
		if (this.isExitSelf)
			return;
		showNoFanLiIfNeed(url);

		YiKeWebViewManager.updateWebItemTitle(this, url);
		boolean isHandleFinish = isUpdateFinishUrl(this, url);
		if (!isHandleFinish) {
			return;
		}
		this.curUrlFinihsed = url;
		onPageFinishedLoad(view, url);
	}

	/**
	 * The order of steps matters. The status refresh may set the bottom bar, and showPrompt runs
	 * after it, so a per-URL prompt message overwrites that text. updateHookStatus runs last, so
	 * request watching begins with the requests that follow. view must be an SFxWebView, or the
	 * cast throws.
	 */
	public void onPageFinishedLoad(WebView view, String url) {
		SFxWebView webView = (SFxWebView) view;
		webView.onPageFinished(url);
		this.doShowNewUserPrompt(url);
		this.onPageSource(view, url);
		this.doRefreshFanLiDataInPageFinished(url);
		this.recordHisthory(url);
		this.showPrompt(url);
		YiKeHideKey.handleHide(view, url);
		this.updateHookStatus(view);
	}

	protected void doShowNewUserPrompt(String url) {
		if (this.isExitSelf) {
			return;
		}
		if (!YiKeMatchKey.isYiKeItemUrl(url)) {
			return;
		}
		this.handleNewUserPrompt();
	}

	/**
	 * For store item URLs, requests the page HTML, which returns in getPageSourceCallBack.
	 */
	public void onPageSource(WebView view, String url) {
		if (this.isExitSelf)
			return;
		if (YiKeMatchKey.isTaoBaoItemUrlSelf(url)) {
			SFxWebInterface.getPageSource(view, url);
		}
	}

	/**
	 * On the MGJ index page, hides a elements with class go-to-app after 800 ms. When leaving the
	 * index for a blocked URL, it hides them at once.
	 */
	protected void hideMGJIndexPopup(final WebView view, String urlNew,
			String urlOld) {
		if (this.isExitSelf)
			return;
		final WebItemActivity self = this;
		if (YiKeMatchKey.isMGJIndexUrl(urlNew)) {
			this.handlerForUI.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (self.isExitSelf)
						return;
					String classTag = "go-to-app";
					String tag = "a";
					SFxWebUtil.hideDivByClass(view, classTag, tag, 0, 1);
				}
			}, 800);
		} else if (urlOld != null && YiKeMatchKey.isMGJIndexUrl(urlOld)) {
			if (YiKeMatchKey.isBlockedUrl(null, urlNew)) {
				String classTag = "go-to-app";
				String tag = "a";
				SFxWebUtil.hideDivByClass(view, classTag, tag, 0, 1);
			}
		}
	}

	/**
	 * getMsgByUrl returns a negative value when the URL has no message; any other value is a
	 * string resource shown in the bar.
	 */
	protected void showPrompt(String url) {
		if (this.isExitSelf)
			return;
		int msgId = YiKeUrlDataMap.getMsgByUrl(url);
		if (msgId >= 0) {
			this.refreshWebBottomMsg(this.getString(msgId));
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (this.isExitSelf)
			return;
	}

	/**
	 * Acts only while hooking is off: an item page or a hook-shop page turns it on. Visiting a
	 * list, then an item, then a list leaves hooking on after the item page.
	 */
	protected void updateHookStatus(WebView view) {
		if (!this.isStartHook) {
			String url = view.getUrl();
			if (url != null) {
				YiKeUrlData urlData = this.getUrlData(url);
				if (YiKeMatchKey.isYiKeItemUrl(urlData.getUrlKeys(), url)
						|| YiKeMatchKey.isYiKeHookShopUrl(urlData.getUrlKeys(),
								url)) {
					this.isStartHook = true;
				} else {
					this.isStartHook = false;
				}
			}
		}
	}

	/**
	 * Appends a URL only when it differs from the last entry, so the sequence A, A, B, A gives [A,
	 * B, A].
	 */
	protected void recordHisthory(String url) {
		if (this.isExitSelf)
			return;
		if (this.urlHistory.isEmpty()) {
			this.urlHistory.addLast(url);
		} else {
			String last = this.urlHistory.getLast();
			if (!url.equals(last)) {
				this.urlHistory.addLast(url);
			}
		}
	}

	/**
	 * Only debug builds show the failing URL.
	 */
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		if (this.isExitSelf)
			return;
		if (Configuration.isDebug()) {
			Toast.makeText(getApplicationContext(),
					"onReceivedError():failingUrl=" + failingUrl,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shop pages are parsed for favourites. For any other page, if the HTML contains a fixed
	 * login-required text while the title is the R.string.YiKeDianShangTaoBao text, the title and
	 * the bar switch to the login message.
	 */
	@Override
	public void getPageSourceCallBack(String url, String pageSource) {
		if (this.isExitSelf)
			return;
		YiKeUrlData urlData = getUrlData(url);
		if (YiKeMatchKey.isYiKeShopUrl(urlData.getUrlKeys(), url)) {
			this.doShopDataParse(url, pageSource);
		} else {
			TextView txtTitle = (TextView) this.findViewById(R.id.bar_web_top_title);
			String title = txtTitle.getText().toString();
			if (pageSource.contains("登录才能继续访问")
					&& title.equalsIgnoreCase(this
							.getString(R.string.YiKeDianShangTaoBao))) {
				final WebItemActivity self = this;
				this.handlerForUI.post(new Runnable() {
					@Override
					public void run() {
						if (self.isExitSelf)
							return;
						self.onChangeTitle(R.string.loginTaoBao);
						self.refreshWebBottomMsg(self.getString(R.string.loginMsgTaoBao));
					}
				});
			}
		}
	}

	/**
	 * A failed parse shows a failure toast even when no favourite add is pending. With
	 * pageSourceAction set to addFavoriateShop, it starts the add, clears the action and caches
	 * the shop under its shop key, so the next add finds it in the cache.
	 */
	protected void doShopDataParse(String url, String pageSource) {
		YiKeItem shop = YiKeParser.parseShopData(url, pageSource);
		if (shop != null) {
			if (pageSourceAction != null
					&& pageSourceAction.equalsIgnoreCase("addFavoriateShop")) {
				this.addFavoriateShop(shop);
				pageSourceAction = null;
				String yiKeShopUrl = YiKeType.getYiKeShopUrlForFanLiCache(url);
				if (yiKeShopUrl != null) {
					YiKeDataCache.get().putItemData(yiKeShopUrl, shop);
				}
			}
		} else {
			SFUtility.showToast(this, this.handlerForUI, R.string.op_failed);
		}
	}

	/**
	 * Returns the live list held in the field, not a copy.
	 */
	public LinkedList<String> getUrlHistory() {
		return urlHistory;
	}

	public boolean isOpenInSameForLater() {
		return isOpenInSameForLater;
	}

	public void setOpenInSameForLater(boolean isOpenInSameForLater) {
		this.isOpenInSameForLater = isOpenInSameForLater;
	}

	@Override
	public void onWebViewDisplayed(SFxWebView v) {
	}
}
