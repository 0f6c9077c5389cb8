/*
 * Static facade over the Alibaba Baichuan trade SDK. It starts asynchronous initialisation, runs
 * Taobao login and logout with results reported through SFxLogin, and passes activity results on
 * to the SDK's login context. It also opens item, shop, order-list, cart and arbitrary URL pages.
 * Page opens share one static set of show, taoke and tracking parameters, and each call overwrites
 * the shared open type before handing them to AlibcTrade. Every SDK call sits in a Throwable
 * catch, so failures are printed, logged or reported as a failed login instead of being thrown to
 * the caller.
 */
package com.dorrivan.android.SFxLib.alibaichuan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ali.auth.third.core.model.Session;
import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.applink.adapter.AlibcFailModeType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.baichuan.trade.common.utils.AlibcLogger;
import com.dorrivan.android.SFxLib.login.SFxLogin;
import com.dorrivan.android.SFxLib.login.SFxLoginCallBack;

import java.util.HashMap;
import java.util.Map;

public class SFxAliBaiChuanFacade {

    /**
     * Taoke parameters shared by item, URL, order-list and cart opens; shop opens build their own
     * copy instead.
     */
    static AlibcTaokeParams taokeParams = new AlibcTaokeParams("", "", "");
    static {
        taokeParams.pid = "mm_YOUR_PID";
        taokeParams.adzoneid = "YOUR_ADZONE_ID";
        taokeParams.extraParams = new HashMap<String, String>();
        taokeParams.extraParams.put("taokeAppkey", "YOUR_APP_KEY");
    }

    static AlibcShowParams showParams = new AlibcShowParams();
    static {
        // Auto open type until a call sets its own. If the native client cannot open the page, the
        // failure mode falls back to the H5 page.
        showParams.setOpenType(OpenType.Auto);
        // Client type and back URL stay fixed for every open; only the open type changes per call.
        showParams.setClientType("taobao");
        showParams.setBackUrl("alisdk://");
        showParams.setNativeOpenFailedMode(AlibcFailModeType.AlibcNativeFailModeJumpH5);
    }

    /**
     * This tracking map is passed unchanged with every page open.
     */
    static Map<String, String> trackParams = new HashMap<String, String>();
    static {
        trackParams.put("uutrack", "uufanli_1_1");
    }

    /**
     * Initialisation is asynchronous and its outcome is only logged, so no caller learns whether
     * it succeeded; a thrown error is printed and swallowed.
     */
    public static void initAli(Application application) {
        try {
            AlibcTradeSDK.asyncInit(application, new AlibcTradeInitCallback() {
                @Override
                public void onSuccess() {
                    Log.e("UDian.AlibcTradeSDK", "AlibcTradeSDK.asyncInit onSuccess");
                }
                @Override
                public void onFailure(int code, String msg) {
                    Log.e("UDian.AlibcTradeSDK", "AlibcTradeSDK.asyncInit onFailure, code=" + code + ";msg=" + msg);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Login state and session are read straight from the SDK each time; no local copy is kept.
     */
    public static boolean isLogin(){
        return AlibcLogin.getInstance().isLogin();
    }

    public static Session getLoginSession(){
        return AlibcLogin.getInstance().getSession();
    }
    /**
     * Shows the SDK login UI and reports through SFxLogin.doLoginTaoBaoCallBack with operation
     * code 0, while logout uses 1. An onSuccess whose result is not 2 leaves callBack uncalled.
     */
    public static void login(final SFxLoginCallBack callBack){
        try{
            final AlibcLogin alibcLogin = AlibcLogin.getInstance();
            alibcLogin.showLogin(new AlibcLoginCallback(){
                @Override
                public void onSuccess(int loginResult, String openId, String userNick) {
                    // 授权成功
                    Log.i("UDian.AlibcTradeSDK", "login.AlibcLoginCallback.onSuccess(loginResult="+loginResult+",openId="+openId+",userNick="+userNick+")");

                    switch(loginResult){
                        case 2:// 仅在此结果时读取会话并回调登录成功
                            boolean isLogin=true;
                            String openSid = alibcLogin.getSession().openSid; //淘宝授权码 重要
                            String avatarUrl = alibcLogin.getSession().avatarUrl; //用户头像
                            String nickName = alibcLogin.getSession().nick; //用户昵称
                            Session session=alibcLogin.getSession();
                            String data=session.toString();
                            // The whole Session is passed on, so the receiver can read fields such
                            // as openSid and nick itself.
                            SFxLogin.doLoginTaoBaoCallBack(0, isLogin, session, callBack);
                            break;
                        default:
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // 授权失败
                    Log.i("UDian.AlibcTradeSDK", "login.AlibcLoginCallback.onFailure: code="+code+";msg="+msg);
                    // An authorisation failure reports false with a null session, so receivers
                    // must handle a missing Session.
                    SFxLogin.doLoginTaoBaoCallBack(0, false, null, callBack);
                }
            });
        }catch(Throwable e){
            e.printStackTrace();
            // A thrown error is also reported as a failed login, so the caller still hears back on
            // this path.
            SFxLogin.doLoginTaoBaoCallBack(0, false, null, callBack);
        }
    }
    public static void logout(final SFxLoginCallBack callBack){
        try{
            AlibcLogin alibcLogin = AlibcLogin.getInstance();
            alibcLogin.logout(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int loginResult, String openId, String userNick) {
                    //退出成功
                    Log.i("UDian.AlibcTradeSDK", "logout.AlibcLoginCallback.onSuccess");
                    // A successful logout reports true with a null session.
                    SFxLogin.doLoginTaoBaoCallBack(1, true,null, callBack);
                }

                @Override
                public void onFailure(int code, String msg) {
                    //退出失败
                    Log.i("UDian.AlibcTradeSDK", "logout.AlibcLoginCallback.onFailure: code="+code+";msg="+msg);
                    SFxLogin.doLoginTaoBaoCallBack(1, false, null, callBack);

                }
            });
        }catch(Throwable e){
            e.printStackTrace();
            // A failed logout and a thrown error both report false.
            SFxLogin.doLoginTaoBaoCallBack(1, false, null, callBack);
        }
    }
    /**
     * Meant to be called from an activity's onActivityResult so the SDK login flow can finish; any
     * error is printed and dropped.
     */
    public static void onAliLoginLogoutResult(int requestCode,int resultCode,Intent data){
        try{
            CallbackContext.onActivityResult(requestCode, resultCode, data);
        }catch(Throwable e){
            e.printStackTrace();
        }
    }
    /**
     * Opens the fixed Taobao order-list page through openUrl with the Auto open type.
     */
    public static void openOrderListPage(Activity activity, WebView webView, WebViewClient webViewClient
            , WebChromeClient webChromeClient){
        String orderListUrl="https://h5.m.taobao.com/mlapp/olist.html";
        openUrl(activity, webView, webViewClient, webChromeClient, orderListUrl, OpenType.Auto);
    }
    /**
     * Same as the order list, but for the fixed cart page.
     */
    public static void openShopCartPage(Activity activity, WebView webView, WebViewClient webViewClient
            , WebChromeClient webChromeClient){
        String shopCartUrl="https://h5.m.taobao.com/mlapp/cart.html";
        openUrl(activity, webView, webViewClient, webChromeClient, shopCartUrl, OpenType.Auto);
    }
    /**
     * Overload that defaults to the Auto open type.
     */
    public static void openItemPage(Activity activity, WebView webView, WebViewClient webViewClient
            , WebChromeClient webChromeClient,String id){
        openItemPage(activity,webView,webViewClient,webChromeClient,id,OpenType.Auto);
    }
    public static void openItemPage(Activity activity, WebView webView, WebViewClient webViewClient
            , WebChromeClient webChromeClient,String id,OpenType openType){
        try {
            // Null clients are replaced with plain WebViewClient and WebChromeClient instances
            // before the SDK receives them.
            webViewClient = webViewClient == null ? new WebViewClient() : webViewClient;
            webChromeClient = webChromeClient == null ? new WebChromeClient() : webChromeClient;
            // Set on the shared showParams just before each open, because another call may have
            // left a different type there.
            showParams.setOpenType(openType);
            // Uses the "detail" biz code with an AlibcDetailPage for the item id; the callback
            // only logs success or the failure code.
            AlibcTrade.openByBizCode(activity, new AlibcDetailPage(id), webView, webViewClient, webChromeClient, "detail", showParams, taokeParams, trackParams, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                    AlibcLogger.i("MainActivity", "open detail page success");
                }
                @Override
                public void onFailure(int code, String msg) {
                    //打开页面失败
                    AlibcLogger.e("MainActivity", "code=" + code + ", msg=" + msg);
                }
            });
        }catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static void openShopPage(Activity activity, WebView webView, WebViewClient webViewClient
            , WebChromeClient webChromeClient,String shopId,OpenType openType){
        try {
            // A new taoke object per call keeps the sellerId entry out of the shared taokeParams
            // used by the other opens.
            AlibcTaokeParams tkParams = new AlibcTaokeParams("", "", "");
            tkParams.pid = "mm_YOUR_PID";
            tkParams.adzoneid = "YOUR_ADZONE_ID";
            tkParams.extraParams = new HashMap<String, String>();
            tkParams.extraParams.put("taokeAppkey", "YOUR_APP_KEY");
            tkParams.extraParams.put("sellerId", shopId);

            webViewClient = webViewClient == null ? new WebViewClient() : webViewClient;
            webChromeClient = webChromeClient == null ? new WebChromeClient() : webChromeClient;
            showParams.setOpenType(openType);
            // Opens an AlibcShopPage with the "shop" biz code and the per-call taoke parameters.
            AlibcTrade.openByBizCode(activity, new AlibcShopPage(shopId), webView, webViewClient, webChromeClient, "shop", showParams, tkParams, trackParams, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                    AlibcLogger.i("MainActivity", "open detail page success");
                }
                @Override
                public void onFailure(int code, String msg) {
                    //打开页面失败
                    AlibcLogger.e("MainActivity", "code=" + code + ", msg=" + msg);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    public static  void  openUrl(Activity activity, WebView webView, WebViewClient webViewClient
            , WebChromeClient webChromeClient,String url,OpenType openType){
        try {
            showParams.setOpenType(openType);
            // Opens the given URL with an empty biz code, putting default clients in place of null
            // ones inline; results are only logged.
            AlibcTrade.openByUrl(activity, "", url, webView, webViewClient == null ? new WebViewClient() : webViewClient, webChromeClient == null ? new WebChromeClient() : webChromeClient, showParams, taokeParams, trackParams, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                    AlibcLogger.i("SFxAliBaiChuanFacade.openUrl():onTradeSuccess", "request success");
                }

                @Override
                public void onFailure(int code, String msg) {
                    //打开页面失败
                    AlibcLogger.e("SFxAliBaiChuanFacade.openUrl():onFailure", "code=" + code + ", msg=" + msg);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook; calling it has no effect.
     */
    public static void onTradeDestroy(){
    }

}
