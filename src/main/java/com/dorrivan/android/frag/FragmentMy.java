/*
 * "My" tab fragment hosting the "browserMy" web view, with its own popup layout for the more
 * button. It replaces the base handling of page starts: the back button is shown or hidden
 * depending on whether the new URL is a site CDN URL. When the button is shown, it steps the web
 * view back.
 */
package com.dorrivan.android.frag;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.web.SFxWebViewMenu;
import com.dorrivan.android.yike.YiKeWebViewManager;

/**
 * 内容:我的页
 */
public class FragmentMy extends FragmentBottom implements Button.OnClickListener {

    @SuppressLint("InlinedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_main_my, container, false);
        webView = (SFxWebViewMenu) YiKeWebViewManager.addWebViewIfNeed(FragmentMy.this,
                (FrameLayout)view.findViewById(R.id.id_content), "browserMy");
        return view;
    }
    @SuppressLint("InlinedApi")
    @Override
    public void onResume() {
        // Unlike the other tabs, the web view is not re-added here; it relies on the assignment
        // made in onCreateView. The title is set only if the layout has one.
        TextView tv_title = (TextView)view.findViewById(R.id.bar_main_title);
        if(tv_title!=null) {
            tv_title.setText(R.string.title_my);
        }
        super.onResume();
    }

    @Override
    protected void onClickTopMore(View v) {
        // Passes the popup_more_my layout so this tab gets its own menu items.
        onClickTopMore(v, R.layout.popup_more_my);
    }

    /**
     * Does not call the base version. It forwards the start event and then handles only the web
     * view named "browserMy", ignoring case. The back button is found four ancestors above the web
     * view's parent. On a CDN URL the button is hidden; otherwise it is shown, and a new click
     * listener that goes back in history is set on each page start.
     */
    public void onPageStarted(WebView webView, String url, Bitmap bitmap){
        SFxWebViewMenu sfxWebView = (SFxWebViewMenu)webView;
        sfxWebView.onPageStarted(sfxWebView, url, bitmap);
        boolean isMyTab = false;
        if(sfxWebView.name==null){
            return;
        }
        if(sfxWebView.name.equalsIgnoreCase("browserMy")){
            isMyTab = true;
        }
        if(!isMyTab){
            return;
        }
        View v = (View) sfxWebView.getParent();
        if(v==null){
            return;
        }
        View v2 = (View)v.getParent().getParent().getParent().getParent();
        Button btn_back  = (Button) v2.findViewById(R.id.bar_main_back);
        if(SFUtility.isMySiteCdnUrl(url)){
            btn_back.setVisibility(View.GONE);
        }else{
            btn_back.setVisibility(View.VISIBLE);
            btn_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.goBack();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }
}
