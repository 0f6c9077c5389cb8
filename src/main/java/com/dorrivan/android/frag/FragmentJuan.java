/*
 * Tab fragment that hosts the "browserJuan" web view in the juan layout and sets the tab's own
 * title on each resume.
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

public class FragmentJuan extends FragmentBottom implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_main_juan, container, false);
        webView = (SFxWebViewMenu) YiKeWebViewManager.addWebViewIfNeed(FragmentJuan.this,
                (FrameLayout)view.findViewById(R.id.id_content), "browserJuan");
        return view;
    }

    @SuppressLint("InlinedApi")
    @Override
    public void onResume() {
        // The web view is re-added and webView reassigned before super.onResume, which uses it at
        // once.
        webView = (SFxWebViewMenu) YiKeWebViewManager.addWebViewIfNeed(FragmentJuan.this,
                (FrameLayout)view.findViewById(R.id.id_content), "browserJuan");
        TextView tv_title = (TextView)view.findViewById(R.id.bar_main_title);
        // Sets the tab title; the layout is expected to contain bar_main_title.
        tv_title.setText(R.string.title_juan);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
    }
}
