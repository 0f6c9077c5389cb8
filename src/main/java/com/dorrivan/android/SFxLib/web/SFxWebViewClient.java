/*
 * Adapts WebViewClient so page events go to an optional SFxWebViewClientCallBack, and can show a
 * progress dialog while a page loads. On page start, cookies are set first, then the callback is
 * told, then the dialog is shown. On page finish the dialog is dismissed before the callback runs.
 * If the callback is null, link handling falls back to the default and resource interception
 * returns null.
 */
package com.dorrivan.android.SFxLib.web;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class SFxWebViewClient extends WebViewClient {
    private SFxWebViewClientCallBack callback;
    private boolean isShowProgress;
    /**
     * Created on the first page start that shows progress, then shown again and dismissed for each
     * later page.
     */
    private ProgressDialog dialog;

    public SFxWebViewClient(boolean isShowProgress, SFxWebViewClientCallBack cb) {
        this.isShowProgress = isShowProgress;
        this.callback = cb;
    }

    public void setCallback(SFxWebViewClientCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Runs on every page start, before the callback and before the progress dialog.
        SFxWebUtil.intWebCookie(view, url);

        if (callback != null)
            callback.onPageStarted(view, url, favicon);
        onProgressStarted(view, url, favicon);

    }

    @Override
    public void onPageFinished(WebView view, String url) {

        onProgressFinished(view, url);
        if (callback != null)
            callback.onPageFinished(view, url);
    }


    public void onProgressStarted(WebView view, String url, Bitmap favicon) {
        // When progress is off, no dialog is ever created.
        if (isShowProgress == false)
            return;
        if (dialog == null)
            dialog = ProgressDialog.show(view.getContext(), null, "加载中...");
        else
            dialog.show();
    }

    public void onProgressFinished(WebView view, String url) {
        if (isShowProgress == false)
            return;
        // A finish that arrives before any start shows a dialog does nothing.
        if (dialog != null)
            dialog.dismiss();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean ret;
        if (callback != null) {
            ret = callback.shouldOverrideUrlLoading(view, url);
            // Each decision is logged at error level with the URL and the result.
            Log.e("WebViewClient", "callback.shouldOverrideUrlLoading():ret=" + ret + "-----url=" + url);
        } else {
            ret =  super.shouldOverrideUrlLoading(view, url);
            Log.e("WebViewClient", "super.shouldOverrideUrlLoading():ret=" + ret + "-----url=" + url);
        }
        return ret;
    }
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Loading stops before the callback runs, so the callback sees a view that is no longer
        // loading.
        view.stopLoading();
        if (callback != null)
            callback.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (callback != null)
            return callback.shouldInterceptRequest(view, url);
        // Null means the WebView loads the resource itself.
        return null;
    }

}
