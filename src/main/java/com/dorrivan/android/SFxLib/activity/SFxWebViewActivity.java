/*
 * Activity that hosts a web view. It reports its resume and pause to the shared SFxAppData and
 * keeps a Handler for UI-thread work. Activity results go first to the Ali SDK login context and
 * then to a YiKe image upload, if one has been started. Its web-interface callbacks do nothing
 * here.
 */
package com.dorrivan.android.SFxLib.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.dorrivan.android.SFxLib.SFxAppData;
import com.dorrivan.android.SFxLib.alibaichuan.SFxAliBaiChuanFacade;
import com.dorrivan.android.SFxLib.web.SFxWebInterfaceCallBack;
import com.dorrivan.android.SFxLib.web.SFxWebView;
import com.dorrivan.android.yike.YiKeUploadImage;

public class SFxWebViewActivity extends SFxBaseActivity implements SFxWebInterfaceCallBack {// 自实现的浏览器Activity

	public volatile boolean isExitSelf = false;
	protected Handler handlerForUI;// 保证UI相关操作在UI线程的处理器

	SFxWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Handler is created on the main thread in onCreate, so it binds to the main looper
		// and the posts made by YiKeUploadImage run on the UI thread.
		handlerForUI = new Handler();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SFxAppData.get().activityResumed(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		SFxAppData.get().activityPaused();

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	YiKeUploadImage yiKeUploadImage = null;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the Ali SDK first; the uploader sees results only after
		// handleUploadYiKeOrder has created it.
		SFxAliBaiChuanFacade.onAliLoginLogoutResult(requestCode,resultCode,data);
		if (yiKeUploadImage != null) {
			yiKeUploadImage.onActivityResultUploadImage(requestCode, resultCode, data);
		}
	}

	@Override
	public void sendToApp(String domain, String key, String value) {
	}

	@Override
	public void getFromJsCallBack(String domain, String key, Object value) {
	}

	@Override
	public void getPageSourceCallBack(String url, String source) {
	}

	public void handleUploadYiKeOrder(String postJS,SFxWebView webView){
		// Each call replaces the previous uploader, so only the latest one receives activity
		// results.
		yiKeUploadImage=new YiKeUploadImage(this, webView, handlerForUI);
		yiKeUploadImage.handleUploadYiKeOrder(postJS);
	}

	public Handler getHandlerForUI() {
		return handlerForUI;
	}

	public SFxWebView getWebView() {
		return webView;
	}

	public void setWebView(SFxWebView webView) {
		this.webView = webView;
	}

}
