/*
 * Shows a web page as a popup alert: showAlertByUrl loads the page and, when the client reports
 * that URL finished, wraps this view in a type-2 SFxPopupNotifyWeb. Script calls through the
 * sfxControl bridge go to the callback given to getFromJs, or else an AlertBtn ok message closes
 * the popup.
 */
package com.dorrivan.android.SFxLib.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.dorrivan.android.SFxLib.net.SFxNetManager;
import com.dorrivan.android.SFxLib.view.SFxPopupNotifyClickListener;
import com.dorrivan.android.SFxLib.view.SFxPopupNotifyWeb;

public class SFxWebViewAlert extends SFxCircleWebView implements SFxWebInterfaceCallBack,SFxWebViewClientCallBack{
	SFxPopupNotifyWeb dialog;
	String alertUrl;
	SFxWebInterfaceCallBack callback;
	@SuppressLint("SetJavaScriptEnabled")
	public SFxWebViewAlert(Context context) {
		super(context);
		// Registers itself as bridge and client callback target and as a network listener, so
		// page, script and connectivity events arrive at the methods below.
		SFxWebUtil.initMySiteWebView(this);
		webInf = new SFxWebInterface(this,this);
		addJavascriptInterface(webInf, "sfxControl");
		setWebViewClient(new SFxWebViewClient(false,this));
		SFxNetManager.get().registerNetListener(this);
	}
	public void showAlertByUrl(String url){
		alertUrl = url;
		loadUrl(url);
	}
	@Override
	public void onNetChange(int preNetState, int curNetState) {
		if(preNetState==curNetState){
			return;
		}else if(SFxNetManager.get().isChangeFromOnToOff(preNetState, curNetState)){
			
		}else if(SFxNetManager.get().isChangeFromOffToOn(preNetState, curNetState)){
			// Every change from off to on reloads, whatever the current status.
			reload();
		}
	}
	@Override
	public void reload() {
		super.reload();
	}
	public void getFromJs(SFxWebInterfaceCallBack callback,String caller,String action,String param1) {
		// The callback stays after this call, so later sendToApp and page-source results also go
		// to it until another getFromJs replaces it.
		this.callback=callback;
		webInf.getFromJs(caller,action,param1);
	}
	@Override
	public void getFromJsCallBack(String action, String caller, Object param1) {
		if(callback!=null){
			callback.getFromJsCallBack(action, caller, param1);
		}else{
			// Without a callback the value is treated as a String for the local AlertBtn check.
			getFromJsCallBackHandle(action,caller,(String)param1);
		}
	}
	private void getFromJsCallBackHandle(String action, String caller, String param1) {
		if(action.equalsIgnoreCase("AlertBtn")==true){
			if (param1.equalsIgnoreCase("ok")==true) {
				if (dialog != null) {
					dialog.dismiss();
					// Dropping the reference lets the next finish of the alert page open a fresh
					// popup.
					dialog = null;
				}
			}
		}
	}
	/**
	 * Empty overrides, so these two calls do nothing for the alert view.
	 */
	@Override
	public void progressStart() {
	}
	@Override
	public void progressFinished() {
	}
	@Override
	public void sendToApp(String action, String caller, String param1) {
		if(callback!=null){
			callback.sendToApp(action,caller,param1);
		}
	}
	@Override
	public void getPageSourceCallBack(String url, String html) {
		if(callback!=null){
			callback.getPageSourceCallBack(url, html);
		}
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		// Pages other than the alert URL, compared without case, are ignored, as is a finish while
		// a popup is already showing.
		if(alertUrl.equalsIgnoreCase(url)==false){
			return;
		}
		if (dialog != null && dialog.isShowing() == true) {
			return;
		}
		dialog = new SFxPopupNotifyWeb(context);
		dialog.setType(2);
		dialog.setWebView(this);
		dialog.setOnClickListener(new SFxPopupNotifyClickListener() {

			@Override
			public void onImageClick(Object param) {
				System.out.println("onImageClick");
			}

			@Override
			public void onCloseClick(Object param) {
				System.out.println("onCloseClick");
			}

		});
		dialog.showWithAnim();
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets each navigation load inside this view.
		return false;
	}
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		// Null substitutes no response for the request.
		return null;
	}

}
