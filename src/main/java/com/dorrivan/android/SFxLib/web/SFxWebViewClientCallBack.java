/*
 * Mirrors five WebViewClient hooks so SFxWebViewClient can hand page events to another object.
 * Returning true from shouldOverrideUrlLoading keeps the WebView from loading that URL; returning
 * null from shouldInterceptRequest lets it load normally.
 */
package com.dorrivan.android.SFxLib.web;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public interface SFxWebViewClientCallBack {
    void onPageStarted(WebView view, String url, Bitmap favicon);
    void onPageFinished(WebView view, String url);
    WebResourceResponse shouldInterceptRequest(WebView view, String url);
    boolean shouldOverrideUrlLoading(WebView view, String url);
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
