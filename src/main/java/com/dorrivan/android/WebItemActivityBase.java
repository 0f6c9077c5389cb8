/*
 * Shows one web page in a full-screen activity. onCreate hands all setup to the overridable
 * onCreateEx, which builds the web view once inside the swipe-refresh layout, turns the intent's
 * URL into cached URL data and loads it. The activity implements the web view's JS, chrome and
 * client callback interfaces and passes itself to the web view; here those callbacks only log or
 * return fixed values. The top "more" button opens a popup menu chosen by whether the current URL
 * matches item, shop or other patterns, and item and shop menus are then polled until shown.
 * finish destroys the web view and sets isExitSelf, which the toast, menu and refresh paths check
 * first.
 */
package com.dorrivan.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivan.android.SFxLib.view.SFxPopupMenu;
import com.dorrivan.android.SFxLib.view.SFxPopupMenuItemClickListener;
import com.dorrivan.android.SFxLib.view.SFxSwipeRefreshLayout;
import com.dorrivan.android.SFxLib.web.SFxWebChromeClientCallBack;
import com.dorrivan.android.SFxLib.web.SFxWebInterfaceCallBack;
import com.dorrivan.android.SFxLib.web.SFxWebViewClientCallBack;
import com.dorrivan.android.SFxLib.web.SFxWebViewItem;
import com.dorrivan.android.bean.yike.YiKeItem;
import com.dorrivan.android.configuration.Configuration;
import com.dorrivan.android.yike.YiKeMatchKey;
import com.dorrivan.android.yike.YiKeMoreMenu;
import com.dorrivan.android.yike.YiKeMySitePayType;
import com.dorrivan.android.yike.YiKeType;
import com.dorrivan.android.yike.YiKeUrlData;
import com.dorrivan.android.yike.handler.YiKeHandlerMySite;
import com.nostra13.universalimageloader.utils.L;

import java.util.HashMap;
import java.util.LinkedList;

public class WebItemActivityBase extends Activity implements SFxWebInterfaceCallBack, SFxWebChromeClientCallBack, SFxWebViewClientCallBack {
    /**
     * Set to true only by finishSelf, after the web view is destroyed and nulled; later toast and
     * menu work returns early instead of touching the null web view.
     */
    public boolean isExitSelf = false;
    /**
     * URL loaded by the latest onCreateEx; here it is only logged in finish.
     */
    String indexUrl;
    /**
     * Fallback URL when the intent has no "WEB_URL" extra; cleared in finishSelf.
     */
    String latestUrl;
    /**
     * Created in onCreateEx and used to schedule the delayed menu polling.
     */
    public Handler handlerForUI;
    /**
     * Parsed URL data keyed by the exact URL string, filled lazily by getUrlData; entries are
     * never removed here.
     */
    HashMap<String, YiKeUrlData> mapUrlData = new HashMap<String, YiKeUrlData>();

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup lives in onCreateEx so a subclass can replace it while the super call still
        // runs first.
        onCreateEx(savedInstanceState);
    }

    protected void onCreateEx(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web_item);
        FrameLayout content = (FrameLayout) findViewById(R.id.id_content);
        handlerForUI = new Handler();
        Intent intent = getIntent();
        String url = intent.getStringExtra("WEB_URL");
        // latestUrl is set only at the end of onCreateEx, so this fallback applies only when
        // onCreateEx runs again on the same instance before finishSelf.
        if (url == null && latestUrl != null) {
            url = latestUrl;
        }
        // The web view and button listener are built once per instance; a repeated call reuses
        // them and only loads the new URL.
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
        // URL data is worked out, and cached, before loading so an overriding loadUrl receives it;
        // the base loadUrl uses only the URL.
        YiKeUrlData urlData = getUrlData(url);
        loadUrl(urlData, url);
        latestUrl = url;
        indexUrl = url;
        String toast = intent.getStringExtra("ToastMsg");
        if (toast != null) {
            showToast(toast);
        }
        // Starts with the bottom bar hidden and the title showing the loading string.
        refreshWebBottomMsg(null);
        onChangeTitle(R.string.title_loading);
    }

    protected void loadUrl(YiKeUrlData urlData, String url) {
        webView.loadUrl(url);
    }


    @Override
    public void getFromJsCallBack(String domain, String key, Object value) {
        Log.i("WebItemActivityBase", "WebItemActivityBase.getFromJsCallBack(domain="
                + domain + ",key=" + key + ",value=" + value + ")");
    }

    @Override
    public void sendToApp(String domain, String key, String value) {
        Log.i("WebItemActivityBase", "WebItemActivityBase.sendToApp(domain="
                + domain + ",key=" + key + ",value=" + value + ")");
    }

    @Override
    public void getPageSourceCallBack(String url, String html) {
        Log.i("WebItemActivityBase", "WebItemActivityBase.getPageSourceCallBack(url="
                + url + ",html=" + html + ")");
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    protected SFxWebViewItem webView;

    @Override
    public void finish() {
        L.e("WebItemActivity.finish() indexUrl=" + indexUrl);
        // The web view is torn down before super.finish().
        finishSelf();
        super.finish();
    }

    /**
     * The null check makes a second call a no-op; after the first, webView is null and isExitSelf
     * is true.
     */
    protected void finishSelf() {
        if (webView != null) {
            webView.stopLoading();
            webView.clearFocus();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            latestUrl = null;
            webView = null;
            isExitSelf = true;
        }
    }

    public void onChangeTitle(int rid) {
        TextView textView = (TextView) findViewById(R.id.bar_web_top_title);
        textView.setText(rid);
    }

    public void onChangeTitle(String title) {
        TextView textView = (TextView) findViewById(R.id.bar_web_top_title);
        textView.setText(title);
    }

    /**
     * A null msg clears the text and hides the bottom bar (GONE, so it takes no space); any other
     * string, even "", shows the bar with that text.
     */
    public void refreshWebBottomMsg(String msg) {
        if (msg != null) {
            TextView tv = (TextView) findViewById(R.id.bar_web_bottom_txt);
            tv.setText(msg);
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.webItemBarBottom);
            rl.setVisibility(View.VISIBLE);
        } else {
            TextView tv = (TextView) findViewById(R.id.bar_web_bottom_txt);
            tv.setText("");
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.webItemBarBottom);
            rl.setVisibility(View.GONE);
        }
    }

    protected void showToast(final String toastMsg) {
        if (isExitSelf) {
            return;
        }
        // The Handler binds to the calling thread's looper, so the toast shows after the current
        // message finishes rather than inside onCreateEx.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_LONG);
                // Centered horizontally at the bottom, raised 80 pixels.
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 80);
                toast.show();
            }
        });

    }

    public YiKeUrlData getUrlData(String url) {
        YiKeUrlData ret = mapUrlData.get(url);
        if (ret == null) {
            // On a cache miss the URL is classified by type, that type's name selects a key map,
            // and the keys matching the URL are collected into the new entry.
            try {
                YiKeType yiKeType = YiKeType.valueFromUrl(url);
                HashMap<String, String> mapUrlKeys = YiKeMatchKey.getUrlMap(yiKeType.name());
                LinkedList<String> listKeys = YiKeMatchKey.valueFromUrlAll(url, mapUrlKeys, false);
                ret = new YiKeUrlData(url, listKeys, yiKeType);
            } catch (Throwable e) {
                e.printStackTrace();
                // Any Throwable while parsing yields an UNKnow entry with an empty key list; it is
                // cached too, so a failing URL is not parsed again.
                ret = new YiKeUrlData(url, new LinkedList<String>(), YiKeType.UNKnow);
            }
            mapUrlData.put(url, ret);
        }
        return ret;
    }

    /**
     * The popup currently open, set after showPopupWindow and cleared by the menu's onDismiss.
     */
    SFxPopupMenu morePopMenu = null;

    protected void onClickTopMore(View v) {
        if (isExitSelf) {
            return;
        }
        // Item URLs are checked first, so a URL matching both item and shop patterns gets the item
        // menu with isGood true; shop URLs set the favorite list to non-goods; other URLs get no
        // refresh.
        boolean isGood = false;
        boolean isFavGoodList = true;
        int refreshMenuType = 0;
        String url = webView.getUrl();
        YiKeUrlData urlData = getUrlData(url);
        LinkedList<String> listKeys = urlData.getUrlKeys();
        SFxPopupMenu pmw = null;
        if (YiKeMatchKey.isYiKeItemUrl(listKeys, url)) {
            pmw = new SFxPopupMenu(this, R.layout.popup_more_webitem);
            isGood = true;
            refreshMenuType = 1;
        } else if (YiKeMatchKey.isYiKeShopUrl(listKeys, url)) {
            pmw = new SFxPopupMenu(this, R.layout.popup_more_webshop);
            refreshMenuType = 1;
            isFavGoodList = false;
        } else {
            pmw = new SFxPopupMenu(this, R.layout.popup_more_webother);
        }
        final WebItemActivityBase self = this;
        // Final copy so the anonymous listener can read the flag.
        final boolean isFavGood = isFavGoodList;
        pmw.setOnItemClickListener(new SFxPopupMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(View view) {
                if (view.getId() == R.id.menu_refresh) {
                    self.webView.reload();
                } else if (view.getId() == R.id.menu_favoriate_list) {
                    YiKeMoreMenu.openFavoriateList(WebItemActivityBase.this, isFavGood);
                } else if (view.getId() == R.id.menu_share_weixin_friend) {
                    // Friend and timeline sharing differ only in shareApp's last argument, and
                    // each records its own share pay type on the shared YiKeHandlerMySite
                    // instance.
                    YiKeMoreMenu.shareApp(WebItemActivityBase.this, 0, 1);
                    YiKeHandlerMySite.get().setCurSharePayType(YiKeMySitePayType.SHAREWXF);
                } else if (view.getId() == R.id.menu_share_weixin_timeline) {
                    YiKeMoreMenu.shareApp(WebItemActivityBase.this, 0, 0);
                    YiKeHandlerMySite.get().setCurSharePayType(YiKeMySitePayType.SHAREWXT);
                } else if (view.getId() == R.id.menu_help) {
                    // Help opens only when the configuration is not debug.
                    if (!Configuration.isDebug()) {
                        YiKeMoreMenu.openHelp(WebItemActivityBase.this);
                    }
                }
                // Returns false for every item.
                return false;
            }

            @Override
            public void onDismiss(SFxPopupMenu menu) {
                // After dismissal isTopMoreMenuShowed reports false and refreshMenu returns early.
                self.morePopMenu = null;
            }
        });
        pmw.showPopupWindow(v);
        morePopMenu = pmw;
        // Only item and shop menus are refreshed; isGood picks which cache key is built.
        if (refreshMenuType != 0) {
            this.refreshMenuUntilShowed(isGood);
        }
    }

    // Polls every 300 ms until the popup menu is showing, then refreshes it.
    protected void refreshMenuUntilShowed(final boolean isGood) {
        // Each retry re-enters this method, so the cache key is rebuilt from the web view's
        // current URL on every 300 ms tick.
        if (isExitSelf) {
            return;
        }
        String url = webView.getUrl();
        final String fanliKsKey;
        if (isGood) {
            fanliKsKey = YiKeType.getYiKeUrlForFanLiCache(url);
        } else {
            fanliKsKey = YiKeType.getYiKeShopUrlForFanLiCache(url);
        }
        final WebItemActivityBase self = this;
        handlerForUI.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Checked again because the activity can finish during the 300 ms delay, leaving
                // webView null.
                if (isExitSelf) {
                    return;
                }
                // If still not shown, another 300 ms poll is scheduled; if shown, the refresh runs
                // once and polling stops.
                boolean isShowed = self.isTopMoreMenuShowed();
                if (isShowed) {
                    self.refreshMenu(fanliKsKey, null, isGood);
                } else {
                    self.refreshMenuUntilShowed(isGood);
                }
            }
        }, 300);
    }

    /**
     * A menu counts as shown when it exists and its content view already contains the favorite
     * text view.
     */
    protected boolean isTopMoreMenuShowed() {
        if (morePopMenu == null) {
            return false;
        }
        View pmv = morePopMenu.getContentView();
        TextView tv = (TextView) pmv.findViewById(R.id.menu_favoriate_txt);
        if (tv != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This base version does nothing beyond returning early on exit or when no menu is open.
     */
    protected void refreshMenu(String key, YiKeItem item, boolean isGood) {
        if (isExitSelf) {
            return;
        }
        if (morePopMenu == null) {
            return;
        }
    }
}
