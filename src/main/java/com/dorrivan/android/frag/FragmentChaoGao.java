/*
 * Tab fragment that inflates the chaogao layout and places the "browserChaoGao" web view in its
 * content frame. It sets this tab's title, then hands over to the base class.
 */
package com.dorrivan.android.frag;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.web.SFxWebViewMenu;
import com.dorrivan.android.yike.YiKeWebViewManager;

/**
 * 内容:超高佣页
 */
public class FragmentChaoGao extends FragmentBottom implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_main_chaogao, container, false);
        webView = (SFxWebViewMenu) YiKeWebViewManager.addWebViewIfNeed(FragmentChaoGao.this,
                (FrameLayout)view.findViewById(R.id.id_content), "browserChaoGao");
        return view;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onResume() {
        // Runs the add-if-needed step again and reassigns webView before super.onResume, because
        // the base class reads webView straight away.
        webView = (SFxWebViewMenu) YiKeWebViewManager.addWebViewIfNeed(FragmentChaoGao.this,
                (FrameLayout)view.findViewById(R.id.id_content), "browserChaoGao");
        TextView tv_title = (TextView)view.findViewById(R.id.bar_main_title);
        // Expects the layout to contain bar_main_title; the title is set on every resume.
        tv_title.setText(R.string.title_chaogao);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }
}
