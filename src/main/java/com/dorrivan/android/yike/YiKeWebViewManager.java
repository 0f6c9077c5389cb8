/*
 * Keeps one WebView per menu name in SFxGlobalData, so each bottom-fragment tab reuses the same
 * instance and its loaded page. addWebViewIfNeed fetches or creates that view and moves it into
 * the given container's swipe layout when it is attached elsewhere. It also hooks the view's
 * client callbacks to the fragment. The remaining methods set WebItemActivity titles and open
 * search pages through SFxRouter. Each search URL carries the URL-encoded key and a Base64 page
 * title in its fragment.
 */
package com.dorrivan.android.yike;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dorrivan.android.ApplicationMain;
import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFxGlobalData;
import com.dorrivan.android.SFxLib.SFxRouter;
import com.dorrivan.android.SFxLib.view.SFxSwipeRefreshLayout;
import com.dorrivan.android.SFxLib.web.SFxWebView;
import com.dorrivan.android.SFxLib.web.SFxWebViewApp;
import com.dorrivan.android.SFxLib.web.SFxWebViewMenu;
import com.dorrivan.android.WebItemActivity;
import com.dorrivan.android.configuration.Configuration;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.frag.FragmentBottom;
import com.dorrivan.android.infrastructure.AppLogger;
import com.dorrivan.android.infrastructure.security.Base64Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class YiKeWebViewManager {

    @SuppressLint("InlinedApi")
    public static WebView addWebViewIfNeed(FragmentBottom fragment,
                                           FrameLayout container, String name) {
        // Only logs; execution continues either way.
        if (ApplicationMain.get() == null) {
            AppLogger
                    .error("YiKeWebViewManager.addWebViewIfNeed():ApplicationMain.get()==null");
        }

        // The cache key is the name exactly as passed, so a differently cased name can miss here
        // and still be resolved by initBrowserCache below.
        WebView webView = (WebView) SFxGlobalData.get().getGlobalData(name);
        if (webView == null) {
            webView = initMenuWebViewByName(fragment.getContext(), name);
        }
        // An attached view sits inside the container's swipe layout, so its grandparent is what
        // gets compared with the container.
        ViewGroup grandParent = (ViewGroup) webView.getParent();
        if (grandParent != null) {
            grandParent = (ViewGroup) grandParent.getParent();
        }
        boolean needAdd = false;
        // This is also true when the view is detached, because then grandParent is null.
        if (container != grandParent) {
            needAdd = true;
        }
        if (needAdd) {
            // A View can have only one parent, and addView throws IllegalStateException if the old
            // parent is not removed first.
            if (webView.getParent() != null) {
                ViewGroup parent = (ViewGroup) webView.getParent();

                parent.removeView(webView);
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // The container must hold a view with id_swipe_ly, because the WebView is added to
            // that layout rather than to the container itself.
            SFxSwipeRefreshLayout swipeLayout = container
                    .findViewById(R.id.id_swipe_ly);
            swipeLayout.addView(webView, layoutParams);
            webView.setVisibility(View.VISIBLE);
            // Rebinding the callback after every move makes the client report to the fragment that
            // currently shows the view.
            if (webView instanceof SFxWebViewMenu) {
                SFxWebViewMenu menuWebView = (SFxWebViewMenu) webView;
                menuWebView.initAfterAddToFrame();
                menuWebView.getMyWebViewClient().setCallback(fragment);
            }
        }
        return webView;
    }

    /**
     * Names match case-insensitively against five known tabs; any other name returns null.
     */
    private static WebView initMenuWebViewByName(Context context, String name) {
        WebView webView = null;
        String prefix = UDianData.get().getHtmlUrlPrefix();
        if (name.equalsIgnoreCase("browserIndex")) {
            String url = prefix + "UDian.html";
            // The canonical name is passed as the cache key, so "BrowserIndex" and "browserIndex"
            // share one cached view.
            webView = initBrowserCache(context, "browserIndex",
                    url);
        } else if (name.equalsIgnoreCase("browserJuan")) {
            String url = prefix + "UDianJuan.html";
            webView = initBrowserCache(context, "browserJuan",
                    url);
        } else if (name.equalsIgnoreCase("browserChaoGao")) {
            String url = prefix + "UDianFaQuan.html";
            webView = initBrowserCache(context, "browserChaoGao",
                    url);
        } else if (name.equalsIgnoreCase("browserSearch")) {
            String url = prefix + "UDianGuangGuang.html";
            webView = initBrowserCache(context, "browserSearch",
                    url);
        } else if (name.equalsIgnoreCase("browserMy")) {
            String urlshow = prefix + "UDianCreate.html";
            // The configuration flag swaps the local prefix for the remote one, for this page
            // only.
            if (Configuration.isMyPageRemoteHtml()) {
                urlshow = UDianData.get().getHtmlUrlPrefixRemote()
                        + "UDianCreate.html";
            }
            webView = initBrowserCache(context, "browserMy", urlshow);
        }
        return webView;
    }

    /**
     * Synchronized so two callers of this method cannot both miss the cache and create separate
     * views for the same name.
     */
    private static synchronized WebView initBrowserCache(Context context,
                                                         String name, String url) {
        SFxWebView webView = (SFxWebView) SFxGlobalData.get().getGlobalData(
                name);
        if (webView != null) {
            return webView;
        }
        webView = new SFxWebViewMenu(context);
        webView.init();
        webView.loadUrl(url);
        webView.setName(name);
        webView.setIndexUrl(url);
        // Cached only after loading has started, so later lookups return this instance with its
        // page already requested.
        SFxGlobalData.get().setGlobalData(name, webView);
        return webView;
    }

    /**
     * Local HTML pages and pages on the CDN host can carry their own title in the URL. When
     * getSFxTitle yields null, the method falls through to the id from YiKeUrlDataMap.
     */
    public static void updateWebItemTitle(WebItemActivity webItemActivity,
                                          String url) {
        String cdnHost = UDianData.getUDianData().getAppSiteHostCdn();
        if (SFUtility.isLocalHtmlUrl(url)
                || SFUtility.getHostFromUrl(url).equals(cdnHost)) {
            String title = SFUtility.getSFxTitle(url);
            if (title != null) {
                webItemActivity.onChangeTitle(title);
                return;
            }
        }
        webItemActivity.onChangeTitle(YiKeUrlDataMap.getTitleByUrl(url));
    }

    public static void doSearchTaoBao(Activity activity, String searchKey) {
        // If encoding fails, the raw key is used; in practice UTF-8 is always supported by Java.
        String searchKeyEncode = searchKey;
        try {
            searchKeyEncode = URLEncoder.encode(searchKey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(activity, WebItemActivity.class);
        String url = null;
        if (UDianData.isTaoBaoSearchFromMySite()) {
            url = UDianData.get().getHtmlUrlPrefix() + "UDianSearchGoodV2.html";
            String title = "商品搜索";
            // The fragment has the form "#type-searchTao_key-<encoded key>_sfxtitle-<Base64
            // title>", which the page reads to run the search and set its title.
            url = url + "#type-" + "searchTao" + "_key-" + searchKeyEncode
                    + "_sfxtitle-" + Base64Utils.plainToBase64(title);
        } else {
            // Both the raw and the encoded key are passed as extras only on this branch.
            intent.putExtra("searchKey", searchKey);
            intent.putExtra("searchKeyEncode", searchKeyEncode);

            StringBuilder urlBuilder = new StringBuilder(
                    "https://ai.taobao.com/search/index.htm");
            urlBuilder.append("?pid=" + "PID_PLACEHOLDER");
            urlBuilder.append("&key=");
            urlBuilder.append(searchKeyEncode);
            url = urlBuilder.toString();
        }
        intent.putExtra("WEB_URL", url);
        SFxRouter.openNewWebWindow(activity, intent);
    }

    public static void doSearchBiJia(Activity activity, String searchKey) {
        try {
            searchKey = URLEncoder.encode(searchKey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String prefix = UDianData.get().getHtmlUrlPrefix();
        String url = prefix + "UDianSearchGoodV2.html";
        String title = "搜索比价";
        // Same fragment format as the Taobao search, with type "search" and its own title.
        url = url + "#type-" + "search" + "_key-" + searchKey + "_sfxtitle-"
                + Base64Utils.plainToBase64(title);
        SFxRouter.openNewWebWindow(activity, url);
    }

    public static void doSearchShop(Activity activity, String searchKey) {
        try {
            searchKey = URLEncoder.encode(searchKey, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String prefix = UDianData.get().getHtmlUrlPrefix();
        String url = prefix + "UDianSearchShop.html";
        String title = "店铺搜索";
        // Uses the shop-search page with type "search", so only the page file separates this from
        // the price comparison search.
        url = url + "#type-" + "search" + "_key-" + searchKey + "_sfxtitle-"
                + Base64Utils.plainToBase64(title);
        SFxRouter.openNewWebWindow(activity, url);
    }

    public static void initBrowserCache(Context context) {
        Context ctx = context;
        // A null context falls back to the application object.
        if (ctx == null) {
            ctx = ApplicationMain.get();
        }
        initMenuWebViewAll(ctx);
        SFxWebViewApp.get();//初始化下
    }

    public static void initMenuWebViewAll(Context context) {
    }
}
