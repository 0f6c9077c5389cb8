/*
 * Base fragment for the bottom tabs, each of which hosts one SFxWebViewMenu web view. Each
 * subclass must assign `view` and `webView` before it calls super.onResume. onResume then binds
 * the web view's JavaScript interface to this fragment, wires the top "more" button and, when
 * logged in, schedules a cookie and login refresh. Messages from the page arrive in
 * getFromJsCallBack and are routed by domain. WebView client events decide whether a link loads in
 * place or opens a new window, and the remaining page events are forwarded to the web view itself.
 */
package com.dorrivan.android.frag;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.dorrivan.android.ApplicationMain;
import com.dorrivan.android.MainActivity;
import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFxHandler;
import com.dorrivan.android.SFxLib.SFxRouter;
import com.dorrivan.android.SFxLib.activity.SFxWebViewActivity;
import com.dorrivan.android.SFxLib.login.SFxLogin;
import com.dorrivan.android.SFxLib.view.SFxPopupMenu;
import com.dorrivan.android.SFxLib.view.SFxPopupMenuItemClickListener;
import com.dorrivan.android.SFxLib.web.SFxWebInterface;
import com.dorrivan.android.SFxLib.web.SFxWebInterfaceCallBack;
import com.dorrivan.android.SFxLib.web.SFxWebUtil;
import com.dorrivan.android.SFxLib.web.SFxWebViewClientCallBack;
import com.dorrivan.android.SFxLib.web.SFxWebViewMenu;
import com.dorrivan.android.configuration.Configuration;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.yike.YiKeMoreMenu;
import com.dorrivan.android.yike.YiKeMySitePayType;
import com.dorrivan.android.yike.handler.YiKeHandlerMySite;

/**
 * 内容:五个tab内容的顶层类
 */
public class FragmentBottom extends Fragment implements
        SFxWebInterfaceCallBack, SFxWebViewClientCallBack {
    Handler handlerForFanLiData;
    /**
     * Root view inflated by the subclass in onCreateView; onResume looks up the top button on it,
     * so it must be set before super.onResume runs.
     */
    View view;
    /**
     * Taken from webView on every onResume, so getFromJs can only be used after the first resume.
     */
    SFxWebInterface webInf;
    SFxWebViewMenu webView;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public FragmentBottom() {
    }

    public void onResume() {
        super.onResume();
        // Re-reads the interface and sets this fragment as its callback on each resume, so page
        // messages reach the fragment that is currently showing.
        webInf = webView.getWebInf();
        webInf.setCallback(FragmentBottom.this);
        webView.progressFinishedIfNeed();
        webView.setParentFragment(FragmentBottom.this);
        Button btn_top_more = (Button) view.findViewById(R.id.bar_web_top_more);
        // Some tab layouts lack the more button, so the listener is attached only when the button
        // is found.
        if(btn_top_more != null) {
            final FragmentBottom self = FragmentBottom.this;
            btn_top_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    self.onClickTopMore(v);
                }
            });
        }
        // Runs last, after the callback is set, because the delayed task sends data to the page
        // through webInf.
        resetCookieAfterViewDidAppear();
    }

    /**
     * Waits 1000 ms on the host activity's UI handler, then writes the login cookie for the web
     * view's index URL and pushes the app login text to the page under domain "LoginRefresh" and
     * key "logintxt". It does nothing when there is no web view or no user is logged in. The host
     * activity must be an SFxWebViewActivity for the cast to succeed.
     */
    public void resetCookieAfterViewDidAppear(){
        if(webView==null){
            return;
        }
        if(!SFxLogin.isLogin()){
            //未登陆,不发送Cookie
            return;
        }
        final FragmentBottom self = FragmentBottom.this;
        SFxHandler.delayUI(1000,((SFxWebViewActivity)getActivity()).getHandlerForUI(),
                new Runnable() {
                    @Override
                    public void run() {
                        SFxWebUtil.intWebCookie(webView, webView.getIndexUrl());
                        self.getFromJs("LoginRefresh", "logintxt", SFxLogin.getAppLoginTxtV1());
                    }
                });
    }

    /**
     * Forwards to the page's JavaScript interface, which is set in onResume.
     */
    public void getFromJs(String domain, String key, String value) {
        webInf.getFromJs(domain, key, value);
    }

    /**
     * Page messages are matched on domain, ignoring case. "UploadYiKeOrder" hands the value to
     * MainActivity together with this web view, and "SFxLoginInfo" goes to SFxLogin; both cast the
     * value to String. Any other domain is only logged.
     */
    public void getFromJsCallBack(String domain, String key, Object value) {
        Log.i("FragmentBottom","FragmentBottom.getFromJsCallBack(domain="+domain+
                ",key="+key+",value="+value+")");
        if(domain.equalsIgnoreCase("UploadYiKeOrder")){
            ((MainActivity)getActivity()).handleUploadYiKeOrder((String)value, webView);
            return;
        }
        if(domain.equalsIgnoreCase("SFxLoginInfo")){
            SFxLogin.handleSFxLoginInfo((String)value);
            return;
        }
    }

    /**
     * Only logs the message; no app action is taken.
     */
    public void sendToApp(String domain, String key, String value) {
        Log.i("FragmentBottom","FragmentBottom.sendToApp(domain="+domain+
                ",key="+key+",value="+value+")");
    }

    @Override
    public void getPageSourceCallBack(String tabName, String html) {
        Log.i("FragmentBottom","FragmentBottom.getPageSourceCallBack(url="+tabName+
                ",html="+html+")");
    }

    /**
     * Uses the default popup layout; a subclass can override this to pass a different layout, as
     * FragmentMy does.
     */
    protected void onClickTopMore(View v) {
        onClickTopMore(v, R.layout.popup_more_webother);
    }

    /**
     * Shows a popup anchored at the tapped view and acts on the ID of the chosen item. The
     * listener always returns false.
     */
    protected void onClickTopMore(View v, int popupLayoutId) {
        final Activity activity = getActivity();
        SFxPopupMenu more = new SFxPopupMenu(activity, popupLayoutId);
        final FragmentBottom self = FragmentBottom.this;
        more.setOnItemClickListener(new SFxPopupMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(View v) {
                if (v.getId() == R.id.menu_refresh) {
                    self.webView.reload();
                    // For debug users only, the current URL is shown one second after the reload.
                    if(SFxWebUtil.isDebugUser()){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ApplicationMain.get(),"curUrl="+self.webView.getUrl(),
                                        Toast.LENGTH_LONG).show();
                            }
                        },1000);
                    }
                } else if (v.getId() == R.id.menu_favoriate_list) {
                    YiKeMoreMenu.openFavoriateList(self.getActivity(), true);
                } else if (v.getId() == R.id.menu_check_upgrade) {
                    YiKeMoreMenu.checkUpgrade(activity);
                    // For debug users, checking for an upgrade turns local HTML on, and clearing
                    // the cache turns it off again.
                    if(SFxWebUtil.isDebugUser()){
                        UDianData.setLocalHtml(true);
                    }
                } else if (v.getId() == R.id.menu_clear_cache) {
                    YiKeMoreMenu.clearCache(activity, new Handler());
                    if(SFxWebUtil.isDebugUser()){
                        UDianData.setLocalHtml(false);
                    }
                } else if(v.getId() == R.id.menu_share_weixin_friend) {
                    // The share pay type is recorded before sharing starts, so the share handler
                    // can tell friend shares from timeline shares.
                    YiKeHandlerMySite.get().setCurSharePayType(YiKeMySitePayType.SHAREWXF);
                    YiKeMoreMenu.shareApp(activity, 0, 1);
                } else if (v.getId() == R.id.menu_share_weixin_timeline) {
                    YiKeHandlerMySite.get().setCurSharePayType(YiKeMySitePayType.SHAREWXT);
                    YiKeMoreMenu.shareApp(activity, 0, 0);
                } else if(v.getId() == R.id.menu_help) {
                    // In a debug configuration the help item fetches the index page source instead
                    // of opening help.
                    if(Configuration.isDebug()) {
                        String url = self.webView.getIndexUrl();
                        Log.e("DebugLog", "setOnItemClickListener():" + "url=" + url);
                        SFxWebInterface.getPageSource(self.webView, url);
                    }else{
                        YiKeMoreMenu.openHelp(activity);
                    }
                }
                return false;
            }

            @Override
            public void onDismiss(SFxPopupMenu windowMenu) {

            }
        });
        more.showPopupWindow(v);
    }
    public SFxWebViewMenu getWebView(){
        return webView;
    }
    public View getView(){
        return view;
    }
    /**
     * Returning false lets the WebView load the URL in place, and true means the link was handled
     * by opening a new window. Schemes other than http/https/file load in place, as does any link
     * before the first page has finished and a link equal to the index URL. Every other link opens
     * a new window. For example, after the index page has loaded, tapping a link to another page
     * returns true.
     */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        //未完成网页刷新或未设置
        SFxWebViewMenu webView = (SFxWebViewMenu) view;
        if(!url.startsWith("http") && !url.startsWith("file")){
            Log.i("SFxWebViewMenu","SFxWebViewMenu.shouldOverrideUrlLoading():"+"--!url.startsWith(http)----"+
                "url="+url);
            return false;
        }
        if(webView.curUrlFinihsed==null){
            return false;
        }
        if(url.equals(webView.getIndexUrl())){
            return false;
        }
        SFxRouter.openNewWebWindow(view.getContext(), url);
        return true;
    }
    //SFxWebViewClientCallBack接口方法
    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap){
        SFxWebViewMenu sfxWebView = (SFxWebViewMenu)webView;
        sfxWebView.onPageStarted(sfxWebView, url, bitmap);
        View v = (View) sfxWebView.getParent();
        if(v==null){
            return;
        }
        View v2 = (View)v.getParent().getParent().getParent().getParent();
        Button btn_back  = (Button) v2.findViewById(R.id.bar_main_back);
        if(btn_back!=null){
            btn_back.setVisibility(View.GONE);
        }
    }
    /**
     * Page-finished and error events are passed straight to the web view's own handlers.
     */
    @Override
    public void onPageFinished(WebView webView, String url){
        SFxWebViewMenu sfxWebView =(SFxWebViewMenu)webView;
        sfxWebView.onPageFinished(sfxWebView, url);
    }
    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        SFxWebViewMenu sfxWebView =(SFxWebViewMenu)webView;
        sfxWebView.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }
}
