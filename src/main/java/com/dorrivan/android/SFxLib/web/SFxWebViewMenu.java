/*
 * A SFxWebView for a page under a bottom menu, whose owner is a FragmentBottom. init connects a
 * bridge with no callback and uses this view as its own page client. Once a first page has
 * finished loading, http and file links outside the index URL open in a new window through
 * SFxRouter; everything else loads in place. reload refreshes the index page when the network is
 * on. Otherwise it shows a toast and the network-off state. Load errors show the network-off
 * state, and a missing local file is either reported or handled by switching local pages to asset
 * files.
 */
package com.dorrivan.android.SFxLib.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFxRouter;
import com.dorrivan.android.SFxLib.localhtml.SFxLocalHtmlMgmt;
import com.dorrivan.android.SFxLib.net.SFxNetManager;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.frag.FragmentBottom;

public class SFxWebViewMenu extends SFxWebView implements SFxWebViewClientCallBack {
    SFxWebViewClient myWebViewClient;
    /**
     * Null until the first onPageFinished. It is the gate that keeps early navigation in this
     * view.
     */
    public String curUrlFinihsed;

    public SFxWebViewMenu(Context context) {
        super(context);

    }

    public SFxWebViewClient getMyWebViewClient() {
        return myWebViewClient;
    }

    @Override
    public void init() {


        SFxWebUtil.initMySiteWebView(this);

        // Passes no callback, so bridge results have no app-side receiver here.
        webInf = new SFxWebInterface(this, null);
        addJavascriptInterface(webInf, "sfxControl");

        myWebViewClient = new SFxWebViewClient(false, this);
        setWebViewClient(myWebViewClient);
        SFxNetManager.get().registerNetListener(this);
    }


    @Override
    public void initAfterAddToFrame() {


        ViewParent parent = getParent();
        if (parent != null) {
            View parentView = (View) parent;
            ViewParent webHostParent = parentView.getParent().getParent().getParent();
            if (webHostParent != null) {
                View webHost = (View) webHostParent;

                ProgressBar progress = (ProgressBar) webHost.findViewById(R.id.id_progress);
                // Finds the progress bar the same way as SFxWebViewItem, but the chrome client
                // gets no callback.
                chromeClient = new SFxWebChromeClient(progress, null);
                setWebChromeClient(chromeClient);
            }
        }
        super.initAfterAddToFrame();
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        curUrlFinihsed = url;
        // Passes only the URL to the base class's one-argument onPageFinished.
        super.onPageFinished(url);
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e("SFxWebViewMenu", "SFxWebViewMenu.onReceivedError(): errorCode=" + errorCode + ";description=" + description +
                ";failingUrl=" + failingUrl);
        // Both must hold: the description names ERR_FILE_NOT_FOUND and the URL is a file URL. A
        // missing file under android_asset is only reported. Any other missing local file switches
        // local pages over to asset files.
        if (description.contains("ERR_FILE_NOT_FOUND") && failingUrl.startsWith("file://")) {
            if (failingUrl.startsWith("file:///android_asset")) {
                UDianData.sendClickAccess("ERR_FILE_NOT_FOUND for url:" + failingUrl);
            } else {
                SFxLocalHtmlMgmt.switchToAssetFile();
            }

        }
        // Shown for every load error, not only missing files.
        showNetworkOff();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Schemes other than http and file, for example "tel:123", return false, and the WebView
        // tries to load them itself.
        if (!(url.startsWith("http") || url.startsWith("file"))) {
            Log.i("SFxWebViewMenu", "SFxWebViewMenu.shouldOverrideUrlLoading():--!url.startsWith(http)----url=" + url);
            return false;
        }
        // Uses a prefix match, so the index URL plus a query or sub-path also stays in this view.
        if (url.startsWith(getIndexUrl()))
            return false;
        // Until a first page has finished, every link loads here, so navigation during the first
        // load is not sent to a new window.
        if (curUrlFinihsed == null)
            return false;
        // Opens the link elsewhere and returns true, so this view stays on its current page.
        SFxRouter.openNewWebWindow(context, url);
        return true;
    }

    @Override
    public void reload() {

        if (SFxNetManager.get().isNetworkOn()) {
            isReceivedError = false;
            // The index URL is recomputed each time. If the current URL matches it (ignoring
            // letter case), the page is reloaded; otherwise the index is loaded, for example after
            // the user navigated away.
            indexUrl = UDianData.get().getMySiteUrl(indexUrl);
            String currentUrl = getUrl();
            if (null != currentUrl && currentUrl.equalsIgnoreCase(indexUrl)) {
                super.reload();
            } else {
                loadUrlInternal(indexUrl);
            }
            // The progress indicator starts in both branches.
            progressStart();
        } else {
            Toast.makeText(this.context.getApplicationContext(), R.string.neton_to_off, Toast.LENGTH_LONG).show();
            showNetworkOff();
        }
    }

    /**
     * Set by the owner through setParentFragment. It is null until then.
     */
    FragmentBottom parentFragment;//父fragment

    public FragmentBottom getParentFragment() {
        return parentFragment;
    }

    public void setParentFragment(FragmentBottom parentFragment) {
        this.parentFragment = parentFragment;
    }
}
