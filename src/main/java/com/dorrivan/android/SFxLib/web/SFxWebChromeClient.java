package com.dorrivan.android.SFxLib.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Keeps the last load progress (0-100), shows it on the given bar and hands it to the callback.
 * Both bar and callback may be null.
 */
public class SFxWebChromeClient extends WebChromeClient {
	ProgressBar progressBar;
	SFxWebChromeClientCallBack callback;
	int newProgress = 0;

	public SFxWebChromeClient(ProgressBar progressBar, SFxWebChromeClientCallBack callback) {
		this.progressBar = progressBar;
		this.callback = callback;
	}

	public int getNewProgress() {
		return newProgress;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		this.newProgress = newProgress;
		if (progressBar != null) {
			progressBar.setProgress(newProgress);
		}
		if (callback != null) {
			callback.onProgressChanged(view, newProgress);
		}
		super.onProgressChanged(view, newProgress);
	}
}
