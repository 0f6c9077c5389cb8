package com.dorrivan.android.SFxLib.web;

/**
 * Receives the calls a page makes on the "sfxControl" bridge (SFxWebInterface). Called on the
 * JavaBridge thread, not the UI thread.
 */
public interface SFxWebInterfaceCallBack {
	void getFromJsCallBack(String domain, String key, Object value);
	void sendToApp(String domain, String key, String value);
	void getPageSourceCallBack(String url, String html);
}
