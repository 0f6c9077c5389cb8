/*
 * A second app-wide WebView, created on the application context, that loads a fixed start page as
 * soon as it is built. It is created and reloaded by SFxWebViewApp rather than by its own network
 * listener. Its bridge and page callbacks do no work: it drops every reply and message, and blocks
 * every link that does not start with "http". reloadJd returns to the start page only when the
 * network is on.
 */
package com.dorrivan.android.SFxLib.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dorrivan.android.ApplicationMain;
import com.dorrivan.android.SFxLib.net.SFxNetManager;
import com.dorrivan.android.configuration.UDianData;

public class SFxWebViewJd extends SFxWebView implements SFxWebInterfaceCallBack, SFxWebViewClientCallBack {

    private static SFxWebViewJd instance;


    SFxWebInterfaceCallBack callback;

    public static synchronized SFxWebViewJd get() {
        if (instance == null)
            instance = new SFxWebViewJd(ApplicationMain.get());
        return instance;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private SFxWebViewJd(Context context) {
        super(context);
        SFxWebUtil.initMySiteWebView(this);
        webInf = new SFxWebInterface(this, this);
        addJavascriptInterface(webInf, "sfxControl");
        setWebViewClient(new SFxWebViewClient(false, this));

        // The load starts in the constructor, so it begins the first time get() is called.
        this.loadUrl(UDianData.get().getHtmlUrlPrefix() + "UDianGoToJd.html");
    }


    @Override
    public void reload() {

        super.reload();

    }

    /**
     * Loads the start URL again instead of reloading, so the view goes back to the start page even
     * after it has navigated away. Nothing happens while offline.
     */
    public void reloadJd() {
        if (SFxNetManager.get().isNetworkOn()) {
            this.loadUrl(UDianData.get().getHtmlUrlPrefix() + "UDianGoToJd.html");
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        boolean isOverridden = false;
        // "https" also starts with "http", so web links load in place. Any other scheme, such as
        // "tel:", returns true, so the WebView does not load it and nothing here handles it.
        if (!url.startsWith("http")) {
            isOverridden = true;
        }
        return isOverridden;

    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }

    /**
     * Replies, messages and page source from the bridge are ignored.
     */
    @Override
    public void getFromJsCallBack(String module, String funcName, Object result) {
    }

    @Override
    public void sendToApp(String module, String funcName, String parms) {
    }


    @Override
    public void getPageSourceCallBack(String url, String source) {

    }
}
