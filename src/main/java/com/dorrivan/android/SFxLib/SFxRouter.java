/*
 * Routes URLs that the app opens. Plain links start WebItemActivity with the URL and optional
 * channel extras. Taobao links first show a redirect dialog and then open through
 * SFxAliBaiChuanFacade after a delay. The site's own app-callback URLs are dispatched by path to
 * login-refresh, skip, share, image-save or channel-add handlers, which read their arguments from
 * query parameters. skipToTaoBao ties each redirect to SFxAppDelegate background and foreground
 * hooks, so the dialog closes and notices appear as the user leaves and returns. Many paths cast
 * the Context to Activity.
 */
package com.dorrivan.android.SFxLib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.dorrivan.android.MainActivity;
import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.activity.SFxWebViewActivity;
import com.dorrivan.android.SFxLib.alibaichuan.SFxAliBaiChuanFacade;
import com.dorrivan.android.SFxLib.img.SFxImageMgmt;
import com.dorrivan.android.SFxLib.login.SFxLogin;
import com.dorrivan.android.SFxLib.login.SFxLoginCallBack;
import com.dorrivan.android.SFxLib.view.SFxDialog;
import com.dorrivan.android.SFxLib.view.SFxPopupDailogClickListerner;
import com.dorrivan.android.SFxLib.view.SFxShareWebPageDailog;
import com.dorrivan.android.SFxLib.view.SFxToast;
import com.dorrivan.android.SFxLib.web.SFxWebUtil;
import com.dorrivan.android.SFxLib.web.SFxWebView;
import com.dorrivan.android.SFxLib.web.SFxWebViewApp;
import com.dorrivan.android.SFxLib.weixin.SFxWeiXinManager;
import com.dorrivan.android.WebItemActivity;
import com.dorrivan.android.bean.share.ImgSaveData;
import com.dorrivan.android.bean.share.ShareData;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.frag.FragmentBottom;
import com.dorrivan.android.infrastructure.AppLogger;
import com.dorrivan.android.infrastructure.security.Base64Utils;
import com.dorrivan.android.yike.YeKeNoFanLiChannel;
import com.dorrivan.android.yike.YiKeMatchKey;
import com.dorrivan.android.yike.YiKeType;
import com.dorrivan.android.yike.handler.YiKeHandler;
import com.dorrivan.android.yike.qudao.YiKeQuDaoMgmt;

public class SFxRouter {
    public static void openUrl(Context context, String url) {
        openNewWebWindow(context, url);
    }

    public static void openUrlIfUseLocal(Context context, String url) {
        openNewWebWindow(context, url);
    }

    /**
     * Null channel and type mean no channel extras reach the web activity, and a click.taobao.com
     * link takes its click id from SFUtility.getOrderId(null).
     */
    public static void openNewWebWindow(Context context, String url) {
        openNewWebWindow(context, url, null, null);
    }

    public static void openNewWebWindow(final Context context, final String url, YeKeNoFanLiChannel channel, YiKeType channelType) {
        // App-callback URLs are tested first, so they never reach the Taobao patterns or the web
        // activity.
        if (YiKeMatchKey.isMySiteAppCallBack(url)) {
            openNewWebWindowForAppCallback(context, url, channel, channelType);
        } else {
            if (url.matches("^(.*)(.click.taobao.com){1}(.*)$")) {
                final String itemId = SFUtility.getOrderId(channelType);
                String type = YiKeType.TaoBao.name();
                YiKeHandler.sendItemClickData(type, itemId, url);
                skipToTaoBao(context, R.string.skiptao_msg_buy, new Runnable() {
                    @Override
                    public void run() {
                        SFxAliBaiChuanFacade.openUrl((Activity) context, null, null, null, url, OpenType.Native);
                    }
                });
            } else if (url.matches("^(.*)(.taobao.com){1}(.*)(pid=mm_40127011_){1}(.*)$")) {
                skipToTaoBao(context, R.string.skiptao_msg_hongbao, new Runnable() {
                    @Override
                    public void run() {
                        SFxAliBaiChuanFacade.openUrl((Activity) context, null, null, null, url, OpenType.Native);
                    }
                });
            } else {
                openNewWebWindowInternal(context, url, channel, channelType);
            }

        }

    }

    private static void openNewWebWindowInternal(Context context, String url, YeKeNoFanLiChannel channel, YiKeType channelType) {
        openNewWebWindowInternal(context, url, channel, channelType, false);
    }

    /**
     * isSimpleUI travels as the isBaiChan extra, and only the channel-add path passes true.
     * Channel and type are sent as enum names and are left out when null.
     */
    private static void openNewWebWindowInternal(Context context, String url, YeKeNoFanLiChannel channel, YiKeType channelType, boolean isSimpleUI) {
        Intent intent = new Intent(context, WebItemActivity.class);
        intent.putExtra("WEB_URL", url);
        intent.putExtra("isBaiChan", isSimpleUI);
        if (channel != null) {
            intent.putExtra("YeKeNoFanLiChannel", channel.name());
        }
        if (channelType != null) {
            intent.putExtra("YiKeType", channelType.name());
        }
        openNewWebWindow(context, intent);
    }

    // 客户端专用打开窗口
    public static void openNewWebWindowForAppCallback(Context context, String url, YeKeNoFanLiChannel channel, YiKeType channelType) {
        // The checks run in this order and the first match wins. A callback URL that matches none
        // only logs an error.
        if (YiKeMatchKey.isMySiteAppCallBackSkipUrl(url)) {
            openNewWebWindowForAppSkip(context, url, channel, channelType);
        } else if (YiKeMatchKey.isMySiteAppCallBackShareUrl(url)) {
            openNewWebWindowForAppShare(context, url, channel, channelType);
        } else if (YiKeMatchKey.isMySiteAppCallBackLoginUrl(url)) {
            openNewWebWindowForAppLogin(context, url, channel, channelType);
        } else if (url.matches("^(.*)(.shopapp.example/appcallback/addQuDao){1}(.*)$")) {
            openNewWebWindowForAppAddQuDao(context, url, channel, channelType);
        } else if (url.matches("^(.*)(.shopapp.example/appcallback/saveImg){1}(.*)$")) {
            openNewWebWindowForAppSaveImg(context, url, channel, channelType);
        } else {
            AppLogger.error("Invalid AppCallBack url! url=" + url);
        }
    }

    // app 登录
    public static void openNewWebWindowForAppLogin(Context context, String url, YeKeNoFanLiChannel channel, YiKeType channelType) {
        // Returns without effect unless the context is a SFxWebViewActivity and SFxLogin reports a
        // login. Every Throwable is printed and swallowed.
        try {
            if (!(context instanceof SFxWebViewActivity)) {
                return;
            }
            if (!SFxLogin.isLogin()) {
                return;
            }
            final SFxWebViewActivity webActivity = (SFxWebViewActivity) context;
            // The 200 ms delay runs on the activity's own UI handler. The page then receives the
            // login text through its LoginRefresh JS call.
            SFxHandler.delayUI(200, webActivity.getHandlerForUI(), new Runnable() {
                @Override
                public void run() {
                    try {
                        // MainActivity delivers through its current bottom fragment. Other web
                        // activities first call SFxWebUtil.intWebCookie with their index URL, and
                        // return quietly when they have no web view.
                        if (webActivity instanceof MainActivity) {
                            MainActivity mainActivity = (MainActivity) webActivity;
                            FragmentBottom frag = mainActivity.getFragCur();
                            frag.getWebView();
                            frag.getFromJs("LoginRefresh", "logintxt", SFxLogin.getAppLoginTxtV1());
                        } else {
                            SFxWebView webView = webActivity.getWebView();
                            if (webView == null) {
                                return;
                            }
                            SFxWebUtil.intWebCookie(webView, webView.getIndexUrl());
                            SFxWebViewApp.get().getFromJs(webActivity, "LoginRefresh", "logintxt", SFxLogin.getAppLoginTxtV1());
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // app 跳转
    public static void openNewWebWindowForAppSkip(final Context context, final String url, YeKeNoFanLiChannel channel, YiKeType channelType) {
        // Only the TaoBao type is handled; any other value does nothing.
        String itypeStr = SFUtility.getParaFromUrl(url, "YiKeType");
        if (itypeStr.equalsIgnoreCase("TaoBao")) {
            String skipType = SFUtility.getParaFromUrl(url, "skipType");
            // skipUrl arrives URI-encoded Base64, so it is URI-decoded and then Base64-decoded
            // into openUrl. Only the coupon and shop branches use openUrl.
            String skipUrl = SFUtility.getParaFromUrl(url, "skipUrl");
            skipUrl = SFUtility.decodeURIComponent(skipUrl);
            final String openUrl = Base64Utils.base64ToPlain(skipUrl);
            final String itemId = SFUtility.getParaFromUrl(url, "itemId");
            // Every branch except openCart reports the click with itemId before the redirect
            // dialog. coupon opens openUrl, and shop opens the seller page by the user_id inside
            // openUrl. addCart, kefu and any other value open the item page by itemId.
            if (skipType.equalsIgnoreCase("coupon")) {
                YiKeHandler.sendItemClickData("TaoBao", itemId, url);
                skipToTaoBao(context, R.string.skiptao_msg_juan, new Runnable() {
                    @Override
                    public void run() {
                        SFxAliBaiChuanFacade.openUrl((Activity) context, null, null, null, openUrl, OpenType.Native);
                    }
                });
            } else if (skipType.equalsIgnoreCase("shop")) {
                YiKeHandler.sendItemClickData("TaoBao", itemId, url);

                // Waits 3000 ms instead of the default 1300 before the shop page opens.
                skipToTaoBao(context, R.string.skiptao_msg_shop, 3000, new Runnable() {

                    @Override
                    public void run() {
                        if (UDianData.isTaoBaoHasGaoYongJin()) {
                            String userId = SFUtility.getParaFromUrl(openUrl, "user_id");
                            SFxAliBaiChuanFacade.openShopPage((Activity) context, null, null, null, userId, OpenType.Native);
                        } else {
                            String userId = SFUtility.getParaFromUrl(openUrl, "user_id");
                            SFxAliBaiChuanFacade.openShopPage((Activity) context, null, null, null, userId, OpenType.Native);
                        }
                    }
                });
            } else if (skipType.equalsIgnoreCase("addCart")) {
                YiKeHandler.sendItemClickData("TaoBao", itemId, url);
                skipToTaoBao(context, R.string.skiptao_msg_addCart, 3000, new Runnable() {

                    @Override
                    public void run() {
                        SFxAliBaiChuanFacade.openItemPage((Activity) context, null, null, null, itemId, OpenType.Native);
                    }
                });
            } else if (skipType.equalsIgnoreCase("openCart")) {
                // The cart loads inside the app's web activity, with no redirect dialog and no
                // click report.
                String cartUrl = "https://h5.m.taobao.com/mlapp/cart.html";
                openNewWebWindowInternal(context, cartUrl, channel, channelType);

            } else if (skipType.equalsIgnoreCase("kefu")) {
                YiKeHandler.sendItemClickData("TaoBao", itemId, url);
                skipToTaoBao(context, R.string.skiptao_msg_kefu, new Runnable() {

                    @Override
                    public void run() {
                        SFxAliBaiChuanFacade.openItemPage((Activity) context, null, null, null, itemId, OpenType.Native);
                    }
                });
            } else {
                YiKeHandler.sendItemClickData("TaoBao", itemId, url);
                skipToTaoBao(context, R.string.skiptao_msg_buy, new Runnable() {
                    @Override
                    public void run() {
                        SFxAliBaiChuanFacade.openItemPage((Activity) context, null, null, null, itemId, OpenType.Native);
                    }
                });
            }
        }

    }

    // app 分享
    public static void openNewWebWindowForAppShare(Context context, String url, YeKeNoFanLiChannel channel, YiKeType channelType) {
        try {
            // webpage, img and txt all open the same share dialog built from the shareData
            // parameter, and open calls the WeChat manager. Any other type, or shareData that
            // parses to null, does nothing.
            String type = SFUtility.getParaFromUrl(url, "shareType");
            if (type.equalsIgnoreCase("webpage") || type.equalsIgnoreCase("img") || type.equalsIgnoreCase("txt")) {
                String dataStr = SFUtility.getParaFromUrl(url, "shareData");
                ShareData data = (ShareData) SFUtilityApp.getObjFromStrEx1(dataStr, ShareData.class);
                if (data == null) {
                    return;
                }
                SFxShareWebPageDailog.show(context, data);
            } else if (type.equalsIgnoreCase("open")) {
                SFxWeiXinManager.get().sendWeiXinOpen(context);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // app 保存图片
    public static void openNewWebWindowForAppSaveImg(Context context, String url, YeKeNoFanLiChannel channel, YiKeType channelType) {
        try {
            // imgData is parsed into ImgSaveData, and a null result stops before anything is
            // saved.
            String dataStr = SFUtility.getParaFromUrl(url, "imgData");
            ImgSaveData data = (ImgSaveData) SFUtilityApp.getObjFromStrEx1(dataStr, ImgSaveData.class);
            if (data == null) {
                return;
            }
            SFxImageMgmt.saveImgs(context, data);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // app 添加渠道
    public static void openNewWebWindowForAppAddQuDao(final Context context, String url, YeKeNoFanLiChannel channel, YiKeType channelType) {
        try {
            // A missing or empty qudaoUrl ends the call; otherwise it is URI-decoded.
            String qudaoUrl = SFUtility.getParaFromUrl(url, "qudaoUrl");
            if (qudaoUrl == null || qudaoUrl.length() == 0) {
                return;
            }
            final String urlQD = SFUtility.decodeURIComponent(qudaoUrl);
            // Without a Taobao session the user is asked to log in first, and the rest runs only
            // on success. Both paths build the channel from the Taobao open id, then open the
            // decoded URL in simple UI as a NoFanLiShopCart TaoBao window.
            if (!SFxLogin.isLoginTaoBao()) {
                SFxLogin.doLoginTaoBao(new SFxLoginCallBack() {

                    @Override
                    public void doLoginTaoBaoCallBack(boolean isLoginSuc, Session data) {
                        if (isLoginSuc) {
                            YiKeQuDaoMgmt.buildQuDaoByTBOpenId();
                            openNewWebWindowInternal(context, urlQD, YeKeNoFanLiChannel.NoFanLiShopCart, YiKeType.TaoBao, true);
                        }
                    }
                });
            } else {
                YiKeQuDaoMgmt.buildQuDaoByTBOpenId();
                openNewWebWindowInternal(context, urlQD, YeKeNoFanLiChannel.NoFanLiShopCart, YiKeType.TaoBao, true);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void openNewWebWindow(Context context, Intent intent) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity; other methods
        // here also cast it to one.
        context.startActivity(intent);
    }

    public static void skipToTaoBao(Context context, int skipMessageId, Runnable openTaoBao) {
        // Default wait of 1300 ms between showing the dialog and opening Taobao.
        skipToTaoBao(context, skipMessageId, 1300, openTaoBao);
    }

    public static void skipToTaoBao(final Context context, int skipMessageId, int delayMs, final Runnable openTaoBao) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the main thread.
        final Handler handler = new Handler();
        // The dialog shows at once and openTaoBao runs after delayMs. The dialog is dismissed only
        // by the background hook below.
        final Dialog dialog = SFxDialog.showSkipToShouTaoAlert(context, skipMessageId);
        SFxHandler.delayUI(delayMs, handler, new Runnable() {
            @Override
            public void run() {
                openTaoBao.run();
            }
        });
        SFxAppDelegate.get().setSkipOut(true);
        // Fires when the app goes to the background, such as when Taobao opens over it. It deletes
        // itself first so it runs once, then after 2 s shows a 20000 ms toast and closes the
        // dialog.
        SFxAppDelegate.get().addEnterBackgroundHook((Activity) context, "skipToTaoBao", new Runnable() {
            @Override
            public void run() {
                SFxAppDelegate.get().deleteEnterBackgroundHook((Activity) context, "skipToTaoBao");
                SFxHandler.delayUI(2000, handler, new Runnable() {
                    @Override
                    public void run() {
                        SFxToast.makeText(context, R.string.taost_pay_msg, 20000).show();
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
        });
        // Fires when the user comes back to the app. It also deletes itself first, then after 2 s
        // shows the toast and the alert below.
        SFxAppDelegate.get().addEnterForegroundHook((Activity) context, "skipToTaoBao", new Runnable() {
            @Override
            public void run() {
                SFxAppDelegate.get().deleteEnterForegroundHook((Activity) context, "skipToTaoBao");
                SFxHandler.delayUI(2000, handler, new Runnable() {
                    @Override
                    public void run() {
                        SFxToast.makeText(context, R.string.taost_pay_msg2, 20000).show();
                        // OK opens the account's buyer-order page; cancel only closes the dialog.
                        SFxDialog.showAlert(context, R.string.dialog_title_notice, R.string.taost_pay_msg2,
                                R.string.btn_see, new SFxPopupDailogClickListerner() {
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                        // The hash route names the account page. An op- segment
                                        // then selects the buyer-order view, and an sfxtitle-
                                        // segment carries the Base64-encoded page title.
                                        String url = UDianData.get().getHtmlUrlPrefix() + "UDianCreate.html#UDianAccount|"
                                                + "op-UDianBuyerOrder_"
                                                + "sfxtitle-" + Base64Utils.plainToBase64("我的奖励");
                                        SFxRouter.openNewWebWindow(context, url);
                                    }
                                },
                                R.string.btn_nosee, new SFxPopupDailogClickListerner() {
                                    public void onClick(Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                });
            }
        });
    }
}
