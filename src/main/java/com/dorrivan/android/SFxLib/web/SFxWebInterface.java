package com.dorrivan.android.SFxLib.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * The JavaScript bridge, added to each own web view as "sfxControl". Page -> app calls arrive on
 * the JavaBridge thread and go to the callback unchanged (it may be null until setCallback).
 * App -> page calls run through evaluateJavascript on the UI thread, so SFxWebView's curUrl and
 * status stay as they are.
 */
public class SFxWebInterface {
	SFxWebView webView;
	SFxWebInterfaceCallBack callback;
	WebAppInterface webAppInterface;

	public SFxWebInterface(SFxWebView webView, SFxWebInterfaceCallBack callback) {
		this.webView = webView;
		this.callback = callback;
		this.webAppInterface = new WebAppInterface(webView.getContext());
	}

	public void setCallback(SFxWebInterfaceCallBack callback) {
		this.callback = callback;
	}

	/**
	 * 将文本复制到剪贴板并提示 (the selection script calls sfxControl.getText)
	 */
	@JavascriptInterface
	public void getText(String txt) {
		webAppInterface.getText(txt);
	}

	@JavascriptInterface
	public void getFromJsCallBack(String domain, String key, String value) {
		if (callback != null) {
			callback.getFromJsCallBack(domain, key, value);
		}
	}

	@JavascriptInterface
	public void sendToApp(String domain, String key, String value) {
		if (callback != null) {
			callback.sendToApp(domain, key, value);
		}
	}

	@JavascriptInterface
	public void getPageSourceCallBack(String url, String html) {
		if (callback != null) {
			callback.getPageSourceCallBack(url, html);
		}
	}

	/**
	 * App -> page: runs the page function sfxGetFromApp(domain, key, value). The page answers
	 * through sfxControl.getFromJsCallBack.
	 */
	public void getFromJs(String domain, String key, String value) {
		runJs(webView, "sfxGetFromApp(" + quote(domain) + "," + quote(key) + "," + quote(value) + ")");
	}

	/**
	 * Makes the page hand its HTML back through getPageSourceCallBack, with the given url.
	 */
	public static void getPageSource(WebView view, String url) {
		runJs(view, "sfxControl.getPageSourceCallBack(" + quote(url)
				+ ",document.documentElement.outerHTML)");
	}

	static void runJs(final WebView view, final String js) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				view.evaluateJavascript(js, null);
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	/** A JS string literal of s (null gives null). */
	static String quote(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(s.length() + 2).append('\'');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>'
					|| c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('\'').toString();
	}
}
