/* Stand-in for the Alibaba BaiChuan trade SDK (not served by any registry): opening trade pages.
 * The page is loaded into the given WebView (with the given clients, when non-null); without a
 * WebView it is handed to an ACTION_VIEW intent started from the activity. Show, taoke and track
 * params are accepted and not used. The callback only hears onFailure when no app can view the
 * page; opening a page is no trade, so onTradeSuccess is never called. */
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;

public class AlibcTrade {

	public static void openByBizCode(Activity activity, AlibcBasePage page, WebView webView,
			WebViewClient webViewClient, WebChromeClient webChromeClient, String bizCode,
			AlibcShowParams showParams, AlibcTaokeParams taokeParams, Map<String, String> trackParams,
			AlibcTradeCallback callback) {
		open(activity, page.getUrl(), webView, webViewClient, webChromeClient, callback);
	}

	public static void openByUrl(Activity activity, String identity, String url, WebView webView,
			WebViewClient webViewClient, WebChromeClient webChromeClient, AlibcShowParams showParams,
			AlibcTaokeParams taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
		open(activity, url, webView, webViewClient, webChromeClient, callback);
	}

	private static void open(Activity activity, String url, WebView webView, WebViewClient webViewClient,
			WebChromeClient webChromeClient, AlibcTradeCallback callback) {
		if (webView != null) {
			if (webViewClient != null)
				webView.setWebViewClient(webViewClient);
			if (webChromeClient != null)
				webView.setWebChromeClient(webChromeClient);
			webView.loadUrl(url);
			return;
		}
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			if (callback != null)
				callback.onFailure(-1, "no activity to view " + url);
		}
	}
}
