/*
 * Web page activity that repeats the base page setup and also reads a "LoginedBack" flag from the
 * intent. When the page sends JS data in the "SFxLoginInfo" domain, the value is passed to
 * SFxLogin as a login key, and if the flag was set the activity then goes back as though the back
 * key were pressed.
 */
package com.dorrivan.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dorrivan.android.SFxLib.login.SFxLogin;
import com.dorrivan.android.SFxLib.view.SFxSwipeRefreshLayout;
import com.dorrivan.android.SFxLib.web.SFxWebViewItem;
import com.dorrivan.android.yike.YiKeUrlData;

public class WebItemActivityMySite extends WebItemActivityBase {

    /**
     * Read once in onCreateEx from the "LoginedBack" extra, false when absent.
     */
    boolean loginedBack = false;

    @Override
    protected void onCreateEx(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_item);
        FrameLayout content = (FrameLayout) findViewById(R.id.id_content);
        handlerForUI = new Handler();
        Intent intent = getIntent();
        loginedBack = intent.getBooleanExtra("LoginedBack", false);
        String url = intent.getStringExtra("WEB_URL");
        if (url == null && latestUrl != null) {
            url = latestUrl;
        }
        if (webView == null) {
            webView = new SFxWebViewItem(this);
            webView.init();
            ViewGroup.LayoutParams para = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            SFxSwipeRefreshLayout mSwipeL = (SFxSwipeRefreshLayout) content.findViewById(R.id.id_swipe_ly);
            mSwipeL.addView(webView, para);
            webView.initAfterAddToFrame();
            Button btnMoreTop = (Button) findViewById(R.id.bar_web_top_more);
            final WebItemActivityBase self = this;
            btnMoreTop.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    self.onClickTopMore(v);
                }


            });
        }
        YiKeUrlData urlData = getUrlData(url);
        loadUrl(urlData, url);
        latestUrl = url;
        indexUrl = url;
        String toast = intent.getStringExtra("ToastMsg");
        if (toast != null) {
            showToast(toast);
        }
        refreshWebBottomMsg(null);
        onChangeTitle(R.string.title_loading);
    }

    @Override
    public void getFromJsCallBack(String domain, String key, Object value) {
        Log.i("WebItemActivityMySite", "WebItemActivityMySite.getFromJsCallBack(domain="
                + domain + ",key=" + key + ",value=" + value + ")");
        // The domain is compared ignoring case; other domains are only logged.
        if (domain.equalsIgnoreCase("SFxLoginInfo")) {
            // For this domain the value must be a String, or the cast throws.
            String sfxLoginKey = (String) value;
            SFxLogin.handleSFxLoginInfo(sfxLoginKey);
            // Only after the login key is handled, so the login info is passed on before the
            // activity goes back.
            if (loginedBack) {
                onBackPressed();
            }
        }
    }


}
