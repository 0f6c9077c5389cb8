/*
 * Sets up the device's push channel and turns an opened push URL into UI actions. init picks the
 * Huawei or Xiaomi facade from SFxDeviceType and records the matching regType. It also keeps the
 * main activity and a Handler in static fields that the other methods read, so it must run first.
 * onMainActivityPushNotify reports a click, reads actionType from the URL, and then shows a
 * dialog, opens a URL, starts an upgrade check or shows a popup. sendFeedBack posts arrival or
 * click reports to the server on a new thread.
 */
package com.dorrivan.android.SFxLib.notifypush;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFAjax;
import com.dorrivan.android.SFxLib.SFAjaxCallBack;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFxDeviceType;
import com.dorrivan.android.SFxLib.SFxLogger;
import com.dorrivan.android.SFxLib.SFxRouter;
import com.dorrivan.android.SFxLib.upgrade.SFxUpgradeManager;
import com.dorrivan.android.SFxLib.view.SFxDialog;
import com.dorrivan.android.SFxLib.view.SFxPopupDailogClickListerner;
import com.dorrivan.android.SFxLib.view.SFxPopupNotifyItem;
import com.dorrivan.android.bean.table.T_YiKeSMSSend;
import com.dorrivan.android.infrastructure.AppLogger;
import com.nostra13.universalimageloader.utils.L;

import java.util.Date;

public class SFxNotifyPushFacade {

    /**
     * Created in init on the calling thread; receivers post delayed work to it through
     * getHandlerForUI, so it stays null until init runs.
     */
    static Handler handlerForUI;
    static Activity mainActivity;
    /**
     * Written only by init and sent as the regType of click feedback, so clicks reported before
     * init carry null.
     */
    static String regType;

    /**
     * Must run, with the main activity, before any push callback reaches sendMessageToFront or
     * onMainActivityPushNotify, since both read these statics.
     */
    public static void init(Activity _mainActivity) {
        handlerForUI = new Handler();
        mainActivity = _mainActivity;
        // Huawei devices use the HMS agent, which takes the Activity; every other device type
        // falls back to Xiaomi push, which takes the Application.
        if (SFxDeviceType.get() == SFxDeviceType.HUAWEI) {
            regType = "HuaWeiPush";
            SFxNotifyPushFacadeHuaWei.init(_mainActivity);
        } else {
            regType = "XiaoMiPush";
            SFxNotifyPushFacadeXiaoMi.init(_mainActivity.getApplication());
        }
    }

    /**
     * A null or empty URL only logs and returns. Feedback is sent before actionType is parsed, so
     * the click is reported even when the rest fails. An actionType that matches no constant name
     * exactly makes valueOf throw, and the catch below logs it. NONE matches no branch, so it does
     * nothing beyond the feedback.
     */
    public static void onMainActivityPushNotify(String _notifyPushUrl) {
        try {
            if (_notifyPushUrl == null || _notifyPushUrl.length() == 0) {
                SFxNotifyUtil.showLog("-----onMainActivityPushNotify--------notifyPushUrl==null");
                return;
            }
            SFxNotifyUtil.showLog("-----onMainActivityPushNotify--------notifyPushUrl=" + _notifyPushUrl);
            String messageId = SFUtility.getParaFromUrl(_notifyPushUrl, "messageId");
            // Type 1 marks a click; sendFeedBackInternal stamps it as time of click.
            sendFeedBack(messageId, regType, 1);

            SFxNotifyPushActionType actionType = SFxNotifyPushActionType.valueOf(SFUtility.getParaFromUrl(_notifyPushUrl, "actionType"));
            if (actionType == SFxNotifyPushActionType.ALERT_UPGRADE) {
                // Each text field travels Base64-encoded in the URL and is decoded before use.
                String openUrl = SFUtility.urlEncodeBase64ToPlain(SFUtility.getParaFromUrl(_notifyPushUrl, "openUrl"));
                String alertTitle = SFUtility.urlEncodeBase64ToPlain(SFUtility.getParaFromUrl(_notifyPushUrl, "alertTitle"));
                String alertMsg = SFUtility.urlEncodeBase64ToPlain(SFUtility.getParaFromUrl(_notifyPushUrl, "alertMsg"));
                // The upgrade manager is reinitialised with the current activity and UI handler
                // before every push-triggered check.
                SFxUpgradeManager.reinit(mainActivity, "com.dorrivan.android", handlerForUI);
                SFxUpgradeManager.get().checkUpdateFromPush(alertTitle, alertMsg, openUrl);
            } else if (actionType == SFxNotifyPushActionType.ALERT_YES_NO) {
                final String openUrl = SFUtility.urlEncodeBase64ToPlain(SFUtility.getParaFromUrl(_notifyPushUrl, "openUrl"));
                String alertTitle = SFUtility.urlEncodeBase64ToPlain(SFUtility.getParaFromUrl(_notifyPushUrl, "alertTitle"));
                String alertMsg = SFUtility.urlEncodeBase64ToPlain(SFUtility.getParaFromUrl(_notifyPushUrl, "alertMsg"));
                String okTxt = SFUtility.urlEncodeBase64ToPlain(SFUtility.getParaFromUrl(_notifyPushUrl, "okTxt"));
                String closeTxt = SFUtility.urlEncodeBase64ToPlain(SFUtility.getParaFromUrl(_notifyPushUrl, "closeTxt"));
                // A button label that decodes to null falls back to a string resource; for
                // example, an absent okTxt shows R.string.btn_see and an absent closeTxt shows
                // R.string.btn_nosee.
                if (okTxt == null)
                    okTxt = mainActivity.getString(R.string.btn_see);
                if (closeTxt == null)
                    closeTxt = mainActivity.getString(R.string.btn_nosee);
                SFxDialog.showAlert(mainActivity, alertTitle, alertMsg, okTxt, new SFxPopupDailogClickListerner() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                        // openUrl is final so that this listener can read it when the button is
                        // pressed.
                        SFxRouter.openUrlIfUseLocal(mainActivity, openUrl);
                    }
                }, closeTxt, new SFxPopupDailogClickListerner() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            } else if (actionType == SFxNotifyPushActionType.ALERT_YES) {
                String alertTitle = SFUtility.urlEncodeBase64ToPlain(SFUtility.getParaFromUrl(_notifyPushUrl, "alertTitle"));
                String alertMsg = SFUtility.urlEncodeBase64ToPlain(SFUtility.getParaFromUrl(_notifyPushUrl, "alertMsg"));
                String okTxt = SFUtility.urlEncodeBase64ToPlain(SFUtility.getParaFromUrl(_notifyPushUrl, "okTxt"));
                // Single-button alert; the label defaults to R.string.btn_iknow when okTxt decodes
                // to null.
                if (okTxt == null)
                    okTxt = mainActivity.getString(R.string.btn_iknow);
                SFxDialog.showAlert(mainActivity, alertTitle, alertMsg, okTxt, new SFxPopupDailogClickListerner() {
                    @Override
                    public void onClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
            } else if (actionType == SFxNotifyPushActionType.ONLY_OPEN_URL) {
                String openUrl = SFUtility.urlEncodeBase64ToPlain(SFUtility.getParaFromUrl(_notifyPushUrl, "openUrl"));
                SFxRouter.openUrlIfUseLocal(mainActivity, openUrl);
            } else if (actionType == SFxNotifyPushActionType.POPUP_ITEM || actionType == SFxNotifyPushActionType.POPUP_ACTIVITY) {
                // The enum name, POPUP_ITEM or POPUP_ACTIVITY, is passed as the popup type; the
                // name, price and coupon parameters become the title, price and discount.
                String type = actionType.name();
                String openUrl = SFUtility.urlEncodeBase64ToPlain(SFUtility.getParaFromUrl(_notifyPushUrl, "openUrl"));
                String imageUrl = SFUtility.urlEncodeBase64ToPlain(SFUtility.getParaFromUrl(_notifyPushUrl, "imgUrl"));
                String titleTag = SFUtility.urlEncodeBase64ToPlain(SFUtility.getParaFromUrl(_notifyPushUrl, "name"));
                String priceTag = SFUtility.urlEncodeBase64ToPlain(SFUtility.getParaFromUrl(_notifyPushUrl, "price"));
                String discount = SFUtility.urlEncodeBase64ToPlain(SFUtility.getParaFromUrl(_notifyPushUrl, "coupon"));
                SFxPopupNotifyItem.doPouUp(mainActivity, type, imageUrl, openUrl, titleTag, priceTag, discount);
            }
        } catch (Throwable e) {
            // Any failure, including an unknown actionType, is sent to the remote log and printed
            // locally instead of reaching the caller.
            String errMsg = "Failed to onMainActivityPushNotify(notifyPuhUrl=" + _notifyPushUrl + ") wtih e=" + e;
            SFxLogger.sendRemoteLog(errMsg);
            L.e(errMsg, e);
            e.printStackTrace();
        }

    }

    public static Handler getHandlerForUI() {
        return handlerForUI;
    }

    public static Activity getMainActivity() {
        return mainActivity;
    }

    /**
     * Returns at once; the report is built and posted on a new thread named sendClickAccessThread.
     * A feedBackType of 0 means arrival and any other value means click.
     */
    public static void sendFeedBack(final String messageId, final String regType, final int feedBackType) {
        try {
            class FeedBackThread extends Thread {
                public void run() {
                    Thread.currentThread().setName("sendClickAccessThread");
                    sendFeedBackInternal(messageId, regType, feedBackType);
                }
            }
            new FeedBackThread().start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the record from the stored user and device ids, the push channel and messageId, and
     * stamps only one of the two times.
     */
    private static void sendFeedBackInternal(final String messageId, final String regType, final int feedBackType) {
        T_YiKeSMSSend feedBack = new T_YiKeSMSSend();
        feedBack.setUserId(SFUtility.getUserId());
        feedBack.setTrackId(SFUtility.getDeviceId());
        feedBack.setRegType(regType);
        feedBack.setResultMessageId(messageId);
        // 0 sets the time of arrival; 1, or any other number, sets the time of click.
        if (feedBackType == 0) {
            feedBack.setTimeOfArrive(new Date());
        } else {
            feedBack.setTimeOfClick(new Date());
        }
        try {
            // The callback only logs the outcome; a failed post is not retried.
            SFAjax.doAjax("/udian/sendAppPushMsgFeedBack", feedBack, null, null, new SFAjaxCallBack() {

                @Override
                public void ajaxCallBack(Object callbackToken,
                                         String jsonResult, boolean isFailed) {
                    try {
                        // A failure is logged as an error; otherwise the result is logged at info
                        // level.
                        if (isFailed) {
                            AppLogger.error("sendFeedBackInternal(messageId=" + messageId + ",regType=" + regType + ",feedBackType=" + feedBackType + ") failed with jsonResult=" + jsonResult);
                            return;
                        }
                        AppLogger.info("sendFeedBackInternal(messageId=" + messageId + ",regType=" + regType + ",feedBackType=" + feedBackType + ") failed with jsonResult=" + jsonResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.error("sendFeedBackInternal(messageId=" + messageId + ",regType=" + regType + ",feedBackType=" + feedBackType + ") failed with jsonResult=" + jsonResult, e);
                    }
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
            // Catches exceptions thrown while issuing the request, separately from the failures
            // that the callback reports.
            AppLogger.error("sendFeedBackInternal(messageId=" + messageId + ",regType=" + regType + ",feedBackType=" + feedBackType + ") failed", e1);
        }
    }

}
