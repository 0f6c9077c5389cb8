/*
 * Single-method listener told which SFxWebView has just been displayed.
 */
package com.dorrivan.android.SFxLib.web;

public interface SFxWebViewDisplayListener{
    void onWebViewDisplayed(SFxWebView webView);
}
