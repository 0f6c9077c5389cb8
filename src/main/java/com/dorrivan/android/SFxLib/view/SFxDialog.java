/*
 * Static helpers that build and show popup dialogs: plain alerts, a privacy prompt, an image
 * alert, an alert whose OK button unlocks after a countdown, download prompts, a message-only
 * dialog and a web alert. The int overloads resolve resource ids through Context.getString and
 * pass the strings on. The String versions set the dialog's fields before showWithAnim, so
 * onCreate sees them. Exceptions while building or showing are caught and printed, so callers see
 * none.
 */
package com.dorrivan.android.SFxLib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.dorrivan.android.SFxLib.SFxAppDelegate;
import com.dorrivan.android.SFxLib.SFxHandler;
import com.dorrivan.android.SFxLib.web.SFxWebViewAlert;
import com.dorrivan.android.configuration.UDianData;

public class SFxDialog {

    public static void showAlert(Context context, int titleId, int msgId, int buttonId) {
        showAlert(context, context.getString(titleId), context.getString(msgId), context.getString(buttonId));
    }

    public static void showAlert(Context context, int titleId, int msgId, int buttonId, SFxPopupDailogClickListerner listener) {
        showAlert(context, context.getString(titleId), context.getString(msgId), context.getString(buttonId), listener, null, null);
    }

    /**
     * Single-button alert: the null cancel text makes SFxPopupDailog.setButton hide the second
     * button and the divider and centre OK.
     */
    public static void showAlert(Context context, String title, String msg, String btnStr) {
        showAlert(context, title, msg, btnStr, null, null, null);
    }

    public static void showAlert(Context context, String title, String msg, String btnStr, SFxPopupDailogClickListerner listener) {
        showAlert(context, title, msg, btnStr, listener, null, null);
    }

    /**
     * getString runs before the null-context guard of the String overload, so these int overloads
     * need a non-null context.
     */
    public static void showAlert( Context context, int titleId, int msgId, int okBtnId, SFxPopupDailogClickListerner okListener, int cancelBtnId, SFxPopupDailogClickListerner cancelListener) {
        showAlert(context, context.getString(titleId), context.getString(msgId), context.getString(okBtnId), okListener, context.getString(cancelBtnId), cancelListener);
    }

    /**
     * Returns silently on a null context. A null listener gets the dialog's default, which only
     * dismisses.
     */
    public static void showAlert( Context mContext, String title, String msg, String okBtnStr, SFxPopupDailogClickListerner okListener, String cancelBtnStr, SFxPopupDailogClickListerner cancelListener) {
        if (mContext == null) {
            return;
        }
        try {
            SFxPopupDailog popupDailog = new SFxPopupDailog(mContext);
            popupDailog.setTitleStr(title);
            popupDailog.setMsgStr(msg);
            popupDailog.setOkStr(okBtnStr);
            popupDailog.setCancelStr(cancelBtnStr);
            popupDailog.setOkListener(okListener);
            popupDailog.setCancelListener(cancelListener);
            popupDailog.showWithAnim();
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    /**
     * Only the two listeners are set here; no texts are passed to the privacy dialog.
     */
    public static void showAlertUserPrivacy(Context mContext,  SFxPopupDailogClickListerner okListener, SFxPopupDailogClickListerner cancelListener) {
        if (mContext == null) {
            return;
        }
        try {
            SFxPopupDailogUserPrivacy popupDailog = new SFxPopupDailogUserPrivacy(mContext);
            popupDailog.setOkListener(okListener);
            popupDailog.setCancelListener(cancelListener);
            popupDailog.showWithAnim();
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    /**
     * Like showAlert, except resourceId goes to setTitleResId of SFxPopupImageDailog instead of a
     * title string.
     */
    public static void showAlertImgDialog( Context mContext,int resourceId,  String msg, String okBtnStr, SFxPopupDailogClickListerner okListener, String cancelBtnStr, SFxPopupDailogClickListerner cancelListener) {
        if (mContext == null) {
            return;
        }
        try {
            SFxPopupImageDailog popupDailog = new SFxPopupImageDailog(mContext);
            popupDailog.setTitleResId(resourceId);
            popupDailog.setMsgStr(msg);
            popupDailog.setOkStr(okBtnStr);
            popupDailog.setCancelStr(cancelBtnStr);
            popupDailog.setOkListener(okListener);
            popupDailog.setCancelListener(cancelListener);
            popupDailog.showWithAnim();
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    public static void showAlertDelayOk(Context mContext, int titleId, int msgId, int buttonId, SFxPopupDailogClickListerner listener, int delaySeconds, Handler handlerForUI) {
        showAlertDelayOk(mContext, mContext.getString(titleId), mContext.getString(msgId), mContext.getString(buttonId), listener, delaySeconds, handlerForUI);
    }

    /**
     * No null-context guard here. The OK button starts disabled and unlocks through
     * showDelayMessage, which passes handlerForUI to SFxHandler.delayUI for each step.
     */
    public static void showAlertDelayOk(Context mContext, String title, String msg, String btnStr, SFxPopupDailogClickListerner listener, int delaySeconds, Handler handlerForUI) {
        try {
            SFxPopupDailog popupDailog = new SFxPopupDailog(mContext);
            popupDailog.setTitleStr(title);
            popupDailog.setMsgStr(msg);
            popupDailog.setOkStr(btnStr);
            popupDailog.setOkListener(listener);
            popupDailog.showWithAnim();
            showDelayMessage(handlerForUI, popupDailog, listener, btnStr, delaySeconds);
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    /**
     * Recursive countdown: each call puts the remaining seconds in the OK label, disables the
     * button and hands SFxHandler.delayUI a step with one second less and a delay of 1000. Example
     * with delaySeconds 2: the labels run "OK (2)", "OK (1)", "OK (0)", then at -1 the plain label
     * returns and the button is enabled. A negative start enables it at once.
     */
    private static void showDelayMessage(Handler handlerForUI, SFxPopupDailog popupDailog, SFxPopupDailogClickListerner listener, String btnStr, int delaySeconds) {
        if (delaySeconds < 0) {
            popupDailog.setOkStr(btnStr);
            popupDailog.enableOkBtn();
            return;
        }
        popupDailog.setOkStr(btnStr + " (" + delaySeconds + ")");
        popupDailog.disableOkBtn();
        Runnable poster = new Runnable() {
            public void run() {
                showDelayMessage(handlerForUI, popupDailog, listener, btnStr, delaySeconds - 1);
            }};
        SFxHandler.delayUI(1000, handlerForUI, poster);
    }

    /**
     * The button opens the app download URL instead of cancelling; setSkipOut(true) is recorded on
     * SFxAppDelegate after the viewer is started.
     */
    public static void showDownloadProgress(Context mContext, String title, String msg, String btnStr) {
        try {
            SFxPopupDailogDownloadProgress popupDailog = new SFxPopupDailogDownloadProgress(mContext);
            popupDailog.setTitleStr(title);
            popupDailog.setMsgStr(msg);
            popupDailog.setOkStr(btnStr);

            popupDailog.setOkListener(new SFxPopupDailogClickListerner(popupDailog) {
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    // The URL is read from UDianData at click time, not when the dialog is built.
                    Uri uri = Uri.parse(UDianData.get().getAppDownLoadUrl());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(it);
                    SFxAppDelegate.get().setSkipOut(true);
                }
            });

            popupDailog.showWithAnim();
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    public static Dialog showSkipToShouTaoAlert(Context mContext, int msgId) {
        return showSkipToShouTaoAlert(mContext, mContext.getString(msgId));
    }

    /**
     * Returns the shown dialog so the caller can dismiss it, or null if building or showing threw.
     */
    public static Dialog showSkipToShouTaoAlert(Context mContext, String msg) {
        try {
            SFxSkipToTaoBaoDailog popupDailog = new SFxSkipToTaoBaoDailog(mContext);
            popupDailog.setMsgStr(msg);
            popupDailog.showWithAnim();
            return popupDailog;
        } catch (Throwable err) {
            err.printStackTrace();
        }
        return null;
    }

    public static void showDownloadAlert(Context mContext, int titleId, int msgId, int buttonId) {
        showDownloadAlert(mContext, mContext.getString(titleId), mContext.getString(msgId), mContext.getString(buttonId));
    }

    /**
     * Same click behaviour as showDownloadProgress, but on a plain SFxPopupDailog.
     */
    public static void showDownloadAlert(Context mContext, String title, String msg, String btnStr) {
        try {
            SFxPopupDailog popupDailog = new SFxPopupDailog(mContext);
            popupDailog.setTitleStr(title);
            popupDailog.setMsgStr(msg);
            popupDailog.setOkStr(btnStr);
            popupDailog.setOkListener(new SFxPopupDailogClickListerner(popupDailog) {
                public void onClick(Dialog dialog) {
                    dialog.dismiss();
                    Uri uri = Uri.parse(UDianData.get().getAppDownLoadUrl());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(it);
                    SFxAppDelegate.get().setSkipOut(true);
                }
            });

            popupDailog.showWithAnim();
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    public static void showTaoKouLinAlert(Activity activity, String searchKey) {
        // searchKey is appended unchanged after the "#type-search_key-" fragment of the page under
        // the HTML URL prefix.
        String url = UDianData.get().getHtmlUrlPrefix() + "UDianAlertTaoKouLin.html#type-search_key-"+searchKey;
        SFxWebViewAlert webViewAlert = new SFxWebViewAlert(activity);
        webViewAlert.showAlertByUrl(url);
    }
}
