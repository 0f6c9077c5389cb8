/*
 * A SFxWebView for pages shown inside a host context. init turns on storage, geolocation, app
 * cache, file and content access and cookies, plus settings that depend on the platform version.
 * It connects the script bridge and the page client with the context as callback, so the context
 * must implement SFxWebInterfaceCallBack and SFxWebViewClientCallBack, or init throws
 * ClassCastException. It also registers for network changes. Once the view sits in its layout,
 * initAfterAddToFrame finds a progress bar in an ancestor view and attaches a chrome client. That
 * client uses the context as its callback too.
 */
package com.dorrivan.android.SFxLib.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.widget.ProgressBar;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.net.SFxNetManager;
import com.nostra13.universalimageloader.utils.L;

public class SFxWebViewItem extends SFxWebView {

    public SFxWebViewItem(Context context) {
        super(context);
        // Set after the base constructor runs, so this value replaces the base default.
        isShowAnimation = false;
    }

    /**
     * The annotation only silences lint for the newer API calls; each one is still guarded by an
     * SDK check below.
     */
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void init() {

        SFxWebUtil.initMySiteWebView(this);

        // 启用数据库
        WebSettings ws = getSettings();

        ws.setDatabaseEnabled(true);

        // getDir creates a private app directory named "geodb" if it is missing, and that path
        // holds the geolocation database.
        String dir = context.getApplicationContext().getDir("geodb", Context.MODE_PRIVATE).getPath();

        // 启用地理定位
        ws.setGeolocationEnabled(true);

        // 设置定位的数据库路径
        ws.setGeolocationDatabasePath(dir);
        ws.setDomStorageEnabled(true);
        ws.setAppCacheEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setGeolocationEnabled(true);
        ws.setSaveFormData(true);
        ws.setSavePassword(true);
        ws.setAppCachePath(context.getApplicationContext().getDir("appcache", Context.MODE_PRIVATE).getPath());

        webInf = new SFxWebInterface(this, (SFxWebInterfaceCallBack) context);
        addJavascriptInterface(webInf, "sfxControl");

        // The progress dialog is disabled here. Page events go to the host context.
        webViewClient = new SFxWebViewClient(false, (SFxWebViewClientCallBack) context);

        setWebViewClient(webViewClient);
        setDrawingCacheEnabled(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
        getSettings().setAllowContentAccess(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setAllowContentAccess(true);
        getSettings().setDatabaseEnabled(true);
        // Web databases go in a separate private "db" directory.
        String dbDir = context.getApplicationContext().getDir("db", Context.MODE_PRIVATE).getPath();
        getSettings().setDatabasePath(dbDir);
        getSettings().setDomStorageEnabled(true);
        getSettings().setEnableSmoothTransition(true);
        getSettings().setLightTouchEnabled(true);
        getSettings().setSaveFormData(true);
        getSettings().setSavePassword(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Long.MAX_VALUE places no app-side cap on the cache size.
        getSettings().setAppCacheMaxSize(Long.MAX_VALUE);
        // If any of these calls fails, it is logged and init continues, so the network listener
        // below is still registered.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                CookieManager cookieManager = CookieManager.getInstance();
                // Third-party cookies are allowed only for this view.
                cookieManager.setAcceptThirdPartyCookies(this, true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Pages loaded from file URLs may not read other files or other origins.
                getSettings().setAllowFileAccessFromFileURLs(false);
                getSettings().setAllowUniversalAccessFromFileURLs(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 允许 https 页面加载 http 资源（如图片）
                getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getSettings().setOffscreenPreRaster(true);
            }

        } catch (Throwable ignore) {
            L.e(ignore);
        }
        SFxNetManager.get().registerNetListener(this);

    }

    @Override
    public void initAfterAddToFrame() {

        ViewParent parent = getParent();
        if (parent != null) {
            View parentView = (View) parent;
            // Climbs three more levels above the parent. Only the last of these is null-checked,
            // so the parent and its next two ancestors must exist.
            ViewParent webHostParent = parentView.getParent().getParent().getParent();
            if (webHostParent != null) {
                View webHost = (View) webHostParent;

                ProgressBar progress = (ProgressBar) webHost.findViewById(R.id.id_progress);
                chromeClient = new SFxWebChromeClient(progress, (SFxWebChromeClientCallBack) context);
                setWebChromeClient(chromeClient);
            }
        }
        // The base step runs after the chrome client is attached.
        super.initAfterAddToFrame();
    }
}
