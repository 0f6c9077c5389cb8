/*
 * Receives each load progress value, 0 to 100, that SFxWebChromeClient reports.
 */
package com.dorrivan.android.SFxLib.web;

import android.webkit.WebView;

public interface SFxWebChromeClientCallBack {
	void onProgressChanged(WebView view, int newProgress);
}
