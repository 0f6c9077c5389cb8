/*
 * Search tab fragment that reuses the chaogao layout to host the "browserSearch" web view with its
 * own title. On top of the home tab's link rule, it keeps middle URLs inside the tab. After each
 * page finishes, YiKeHideKey processes the page.
 */
package com.dorrivan.android.frag;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFxRouter;
import com.dorrivan.android.SFxLib.web.SFxWebViewMenu;
import com.dorrivan.android.yike.YiKeHideKey;
import com.dorrivan.android.yike.YiKeMatchKey;
import com.dorrivan.android.yike.YiKeWebViewManager;

/**
 * 内容:搜索界面
 */
public class FragmentSearch extends FragmentBottom implements View.OnClickListener {

    @SuppressLint("InlinedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_main_chaogao, container, false);
        webView = (SFxWebViewMenu) YiKeWebViewManager.addWebViewIfNeed(FragmentSearch.this,
                (FrameLayout)view.findViewById(R.id.id_content), "browserSearch");

        return view;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onResume() {
        // The web view is re-added and reassigned before super.onResume, which reads it.
        webView = (SFxWebViewMenu) YiKeWebViewManager.addWebViewIfNeed(FragmentSearch.this,
                (FrameLayout)view.findViewById(R.id.id_content), "browserSearch");
        TextView tv_title = (TextView)view.findViewById(R.id.bar_main_title);
        tv_title.setText(R.string.title_guangguang);
        super.onResume();
    }
    /**
     * Follows the home tab's order: other schemes and URLs under the index URL load in place, and
     * so does anything before the first page finishes. It then also loads in place when either the
     * last finished URL or the target is a middle URL. Only the links that remain open a new
     * window.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //未完成网页刷新或未设置
        SFxWebViewMenu webView = (SFxWebViewMenu) view;
        if(!url.startsWith("http") && !url.startsWith("file")){
            Log.i("SFxWebViewMenu","SFxWebViewMenu.shouldOverrideUrlLoading():"+"--!url.startsWith(http)----"+
                    "url="+url);
            return false;
        }
        if(url.startsWith(webView.getIndexUrl())){
            return false;
        }
        if(webView.curUrlFinihsed==null){
            return false;
        }
        // The check on the current page lets links clicked from a middle page continue inside this
        // web view.
        if(YiKeMatchKey.isMiddleUrl(null,webView.curUrlFinihsed)){
            return false;
        }
        if(YiKeMatchKey.isMiddleUrl(null,url)){
            return false;
        }
        SFxRouter.openNewWebWindow(view.getContext(), url);
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPageFinished(WebView webView, String url){
        // The base forwarding runs first, so the web view's own finish handling is done before the
        // hide step.
        super.onPageFinished(webView, url);
        YiKeHideKey.handleHide(webView, url);
    }
}
