/*
 * Keeps one app-wide WebView, created on first call to get() from the application context, that
 * loads the app's main page from the configured URL prefix and exposes a script bridge named
 * "sfxControl". Building it also creates the SFxWebViewJd singleton, and every reload of this view
 * reloads that one too. Callers ask the page for data through getFromJs, which records the caller.
 * Replies, sendToApp messages and page-source results then go to that caller, except login info,
 * which is always handled here. A network change from off to on reloads the page.
 */
package com.dorrivan.android.SFxLib.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dorrivan.android.ApplicationMain;
import com.dorrivan.android.SFxLib.login.SFxLogin;
import com.dorrivan.android.SFxLib.net.SFxNetManager;
import com.dorrivan.android.configuration.UDianData;

public class SFxWebViewApp extends SFxWebView implements SFxWebInterfaceCallBack, SFxWebViewClientCallBack {

    /**
     * Set once inside get() and kept for the life of the process.
     */
    private static SFxWebViewApp instance;


    /**
     * The caller from the most recent getFromJs call. It stays null until the first call, and each
     * new call replaces it, so replies go to whoever asked last.
     */
    SFxWebInterfaceCallBack callback;

    public static synchronized SFxWebViewApp get() {
        if (instance == null)
            instance = new SFxWebViewApp(ApplicationMain.get());
        return instance;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private SFxWebViewApp(Context context) {
        super(context);
        SFxWebUtil.initMySiteWebView(this);
        // Passes itself as both the view and the callback, so the bridge's replies come back to
        // getFromJsCallBack here.
        webInf = new SFxWebInterface(this, this);
        addJavascriptInterface(webInf, "sfxControl");
        setWebViewClient(new SFxWebViewClient(false, this));
        SFxNetManager.get().registerNetListener(this);
        this.loadUrl(UDianData.get().getHtmlUrlPrefix() + "UDianApp.html");
        // Creates the companion view at the same time, so its page starts loading alongside this
        // one.
        SFxWebViewJd.get();
    }

    @Override
    public void onNetChange(int preNetState, int curNetState) {
        // A repeated state, for example on to on, is ignored. Only a change from off to on
        // triggers a reload.
        if (preNetState == curNetState)
            return;
        if (SFxNetManager.get().isChangeFromOnToOff(preNetState, curNetState)) {

        } else if (SFxNetManager.get().isChangeFromOffToOn(preNetState, curNetState)) {
            reload();
        }
    }

    @Override
    public void reload() {
        super.reload();
        // Uses reloadJd, which loads the companion's start page again and does nothing while the
        // network is off.
        SFxWebViewJd.get().reloadJd();
    }

    public void getFromJs(SFxWebInterfaceCallBack callback, String module, String funcName, String parms) {
        this.callback = callback;
        webInf.getFromJs(module, funcName, parms);
    }

    @Override
    public void getFromJsCallBack(String module, String funcName, Object result) {
        // Login info is the page's own news, not an answer to the last caller, so it always goes to the login handler.
        if (callback != null && !module.equalsIgnoreCase("SFxLoginInfo"))
            callback.getFromJsCallBack(module, funcName, result);
        else
            getFromJsCallBackHandle(module, funcName, (String) result);
    }

    /**
     * The result was already cast to String by the caller. Only a call whose module and function
     * are both SFxLoginInfo (any letter case) reaches the login handler; anything else is dropped.
     */
    private void getFromJsCallBackHandle(String module, String funcName, String result) {
        if (module.equalsIgnoreCase("SFxLoginInfo") && funcName.equalsIgnoreCase("SFxLoginInfo")) {
            SFxLogin.handleSFxLoginInfo(result);
        }
    }

    @Override
    public void sendToApp(String module, String funcName, String parms) {
        if (callback != null)
            callback.sendToApp(module, funcName, parms);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void progressStart() {

    }

    @Override
    public void progressFinished() {

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returning null lets the WebView fetch every resource itself.
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false lets every link load in place inside this view.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }


    @Override
    public void getPageSourceCallBack(String url, String source) {
        // Dropped until some caller has used getFromJs.
        if (callback != null)
            callback.getPageSourceCallBack(url, source);
    }
}
