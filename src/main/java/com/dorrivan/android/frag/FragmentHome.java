/*
 * Home tab fragment that hosts the "browserIndex" web view under a search bar that only acts as a
 * button. Tapping the search field or the area around it opens SearchActivity. The base rule for
 * links is replaced here, so every page under the index URL stays inside this tab.
 */
package com.dorrivan.android.frag;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dorrivan.android.MainActivity;
import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFxRouter;
import com.dorrivan.android.SFxLib.web.SFxWebViewMenu;
import com.dorrivan.android.SearchActivity;
import com.dorrivan.android.yike.YiKeWebViewManager;

/**
 * 内容:首页
 */
public class FragmentHome extends FragmentBottom implements View.OnClickListener {

    @SuppressLint("InlinedApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_main_home, container, false);
        View input_clear = view.findViewById(R.id.input_clear);
        // The clear icon is hidden because no text is ever typed here.
        input_clear.setVisibility(View.GONE);
        View input_search = view.findViewById(R.id.input_search);
        // 设置EditText不可获得焦点
        input_search.setFocusable(false);
        final FragmentHome self = FragmentHome.this;
        input_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.openSearchPage();
            }
        });
        ViewGroup vgInpuSearch = (ViewGroup) view.findViewById(R.id.layout_input_search);
        // The surrounding layout also opens search, so taps on the padding around the field count
        // too.
        vgInpuSearch.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                self.openSearchPage();
            }
        });
        webView = (SFxWebViewMenu) YiKeWebViewManager.addWebViewIfNeed(FragmentHome.this,
                (FrameLayout)view.findViewById(R.id.id_content), "browserIndex");
        return view;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onResume() {
        // The web view is re-added and reassigned before super.onResume, which needs it.
        webView = (SFxWebViewMenu) YiKeWebViewManager.addWebViewIfNeed(FragmentHome.this,
                (FrameLayout)view.findViewById(R.id.id_content), "browserIndex");

        super.onResume();
    }

    public void openSearchPage(){
        // Ignores taps unless this fragment is the activity's current fragment, so a home tab that
        // is not showing cannot open search.
        if(((MainActivity)(getActivity())).getFragCur()!=FragmentHome.this){
            return;
        }
        Intent intent = new Intent(getContext(), SearchActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Unlike the base rule, this uses a prefix match on the index URL and checks it before the
     * page-finished check. Any URL beginning with the index URL, such as the index URL plus a
     * query or fragment, loads in place even after the first page has finished. Other
     * http/https/file links open a new window once a page has finished.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //未完成网页刷新或未设置
        SFxWebViewMenu webView = (SFxWebViewMenu) view;
        if (!url.startsWith("http") && !url.startsWith("file")) {
            Log.i("SFxWebViewMenu", "SFxWebViewMenu.shouldOverrideUrlLoading():" + "--!url.startsWith(http)----" +
                    "url=" + url);
            return false;
        }
        if (url.startsWith(webView.getIndexUrl()) ) {
            return false;
        }
        if (webView.curUrlFinihsed == null) {
            return false;
        }
        SFxRouter.openNewWebWindow(view.getContext(), url);
        return true;
    }

}
