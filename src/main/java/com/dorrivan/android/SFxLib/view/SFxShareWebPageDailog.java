/*
 * Shows a full-screen share sheet for a ShareData and routes each tapped share button to
 * SFxWeiXinManager. The static show method, or a caller, sets shareData and calls showWithAnim.
 * onCreate then fills the title and description, wires the cancel text, and binds buttons for the
 * "WeiXinFriend", "WeiXinTimeLine" and "CopyLink" tags via getResIdByTag. A tap runs doShare,
 * which records a pay type for the two WeiXin tags and picks image, text or URL sending from
 * shareData.getType(); then the sheet dismisses. Results come back to an SFxShareCallBack that by
 * default shows a success or failure toast.
 */
package com.dorrivan.android.SFxLib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.weixin.SFxShareCallBack;
import com.dorrivan.android.SFxLib.weixin.SFxWeiXinManager;
import com.dorrivan.android.SFxLib.weixin.SFxWeiXinShareData;
import com.dorrivan.android.bean.share.ShareData;
import com.dorrivan.android.yike.YiKeMySitePayType;
import com.dorrivan.android.yike.handler.YiKeHandlerMySite;

public class SFxShareWebPageDailog extends Dialog {
    Context mContext;
    /**
     * Must be set before the dialog is first shown, since onCreate and doShare read it.
     */
    ShareData shareData;

    int titleResId = 0;
    String titleStr;

    int msgResId = 0;
    String msgStr;

    int okResId = 0;
    String okStr;

    int cancelResId = 0;
    String cancelStr;

    boolean isOkBtnDisable = false;

    AnimationDrawable anim;
    SFxPopupDailogClickListerner okListener;
    SFxPopupDailogClickListerner cancelListener;

    public SFxShareWebPageDailog(Context context) {
        super(context, R.style.SFxPopupNotify);
        mContext = context;
    }

    /**
     * Returns the shown dialog, or null if building or showing threw; the error is only printed.
     */
    public static SFxShareWebPageDailog show(Context context,
            ShareData shareData) {
        try {
            SFxShareWebPageDailog dialog = new SFxShareWebPageDailog(context);
            dialog.setShareData(shareData);
            dialog.showWithAnim();
            return dialog;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item = inflater.inflate(R.layout.sfxnotify_share, null);
        setContentView(item);
        // Stretches the dialog window to match the parent in both directions.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        String title = shareData.getTitleInApp();
        String desc = shareData.getDescInApp();
        // A null or empty title or description leaves whatever text the layout already holds.
        if (title != null && title.length() > 0) {
            TextView titleTV = (TextView) findViewById(R.id.id_title);
            titleTV.setText(title);
        }
        if (desc != null && desc.length() > 0) {
            TextView descTV = (TextView) findViewById(R.id.id_desc);
            descTV.setText(desc);
        }
        TextView cancelTV = (TextView) findViewById(R.id.id_cancel);
        // The cancel view is optional in the layout; when present, it just closes the sheet.
        if (cancelTV != null) {
            cancelTV.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // Binds three tags with the default callback; "DownImage" has an id mapping but is not
        // bound here.
        setButton("WeiXinFriend", null);
        setButton("WeiXinTimeLine", null);
        setButton("CopyLink", null);
    }

    /**
     * Maps tags case-insensitively to share image ids; an unknown tag falls back to the same id as
     * "WeiXinTimeLine".
     */
    private int getResIdByTag(String tag) {
        if (tag.equalsIgnoreCase("WeiXinFriend")) {
            return R.id.id_share2_img;
        } else if (tag.equalsIgnoreCase("WeiXinTimeLine")) {
            return R.id.id_share3_img;
        } else if (tag.equalsIgnoreCase("DownImage")) {
            return R.id.id_share1_img;
        } else if (tag.equalsIgnoreCase("CopyLink")) {
            return R.id.id_share4_img;
        }
        return R.id.id_share3_img;
    }

    /**
     * Can also be called after onCreate to rebind a tag with a custom callback; if the view is
     * missing, the tag stays unbound. The dialog dismisses right after doShare returns.
     */
    public void setButton(final String tag,
            final SFxShareCallBack finishCallBack) {
        ImageView btn = (ImageView) findViewById(getResIdByTag(tag));
        if (btn != null) {
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doShare(tag, finishCallBack);
                    dismiss();
                }
            });
        }
    }

    /**
     * Each send gets an SFxWeiXinShareData whose first argument is 1 for "WeiXinFriend" and 0 for
     * "WeiXinTimeLine", plus shareData.isGiveSharePay() and the callback.
     */
    private void doShare(String tag, SFxShareCallBack finishCallBack) {
        if (tag.equalsIgnoreCase("WeiXinFriend")) {
            // Records which of the two targets is being shared to on YiKeHandlerMySite before
            // sending; other tags leave it unchanged.
            YiKeHandlerMySite.get().setCurSharePayType(YiKeMySitePayType.SHAREWXF);
        } else if (tag.equalsIgnoreCase("WeiXinTimeLine")) {
            YiKeHandlerMySite.get().setCurSharePayType(YiKeMySitePayType.SHAREWXT);
        }
        // Created on the thread that handles the click and passed to every send call.
        Handler handler = new Handler();
        // A null callback, as onCreate passes, is replaced by one that toasts share_success or
        // share_fail with a duration value of 8000.
        if (finishCallBack == null) {
            finishCallBack = new SFxShareCallBack() {
                public void onShareResult(SFxWeiXinShareData shareData) {
                    if (shareData.isShareSuccessed()) {
                        SFxToast.makeText(mContext,
                                R.string.share_success,
                                8000)
                                .show();
                    } else {
                        SFxToast.makeText(mContext,
                                R.string.share_fail,
                                8000)
                                .show();
                    }
                }
            };
        }
        String type = shareData.getType();
        // type "img" sends an image, "txt" sends text, and anything else, including null, sends a
        // URL; within each branch only the two WeiXin tags send anything.
        if (type != null && type.equalsIgnoreCase("img")) {
            if (tag.equalsIgnoreCase("WeiXinFriend")) {
                SFxWeiXinManager.get().sendWeiXinImg(
                        new SFxWeiXinShareData(
                                1,
                                shareData.isGiveSharePay(),
                                finishCallBack),
                        mContext,
                        shareData.getUrl(),
                        shareData.getTitle(),
                        shareData.getDesc(),
                        shareData.getImgUrl(),
                        handler);
            } else if (tag.equalsIgnoreCase("WeiXinTimeLine")) {
                SFxWeiXinManager.get().sendWeiXinImg(
                        new SFxWeiXinShareData(
                                0,
                                shareData.isGiveSharePay(),
                                finishCallBack),
                        mContext,
                        shareData.getUrl(),
                        shareData.getTitle(),
                        shareData.getDesc(),
                        shareData.getImgUrl(),
                        handler);
            }
        } else if (type != null && type.equalsIgnoreCase("txt")) {
            if (tag.equalsIgnoreCase("WeiXinFriend")) {
                SFxWeiXinManager.get().sendWeiXinTxt(
                        new SFxWeiXinShareData(
                                1,
                                shareData.isGiveSharePay(),
                                finishCallBack),
                        mContext,
                        shareData.getUrl(),
                        shareData.getTitle(),
                        shareData.getDesc(),
                        shareData.getImgUrl(),
                        handler);
            } else if (tag.equalsIgnoreCase("WeiXinTimeLine")) {
                SFxWeiXinManager.get().sendWeiXinTxt(
                        new SFxWeiXinShareData(
                                0,
                                shareData.isGiveSharePay(),
                                finishCallBack),
                        mContext,
                        shareData.getUrl(),
                        shareData.getTitle(),
                        shareData.getDesc(),
                        shareData.getImgUrl(),
                        handler);
            }
        } else {
            // In the URL branch, "DownImage" and "CopyLink" are matched but do nothing, so a
            // "CopyLink" tap only closes the sheet.
            if (tag.equalsIgnoreCase("WeiXinFriend")) {
                SFxWeiXinManager.get().sendWeiXinUrl(
                        new SFxWeiXinShareData(
                                1,
                                shareData.isGiveSharePay(),
                                finishCallBack),
                        mContext,
                        shareData.getUrl(),
                        shareData.getTitle(),
                        shareData.getDesc(),
                        shareData.getImgUrl(),
                        handler);
            } else if (tag.equalsIgnoreCase("WeiXinTimeLine")) {
                SFxWeiXinManager.get().sendWeiXinUrl(
                        new SFxWeiXinShareData(
                                0,
                                shareData.isGiveSharePay(),
                                finishCallBack),
                        mContext,
                        shareData.getUrl(),
                        shareData.getTitle(),
                        shareData.getDesc(),
                        shareData.getImgUrl(),
                        handler);
            } else if (tag.equalsIgnoreCase("DownImage")) {
                // not handled here
            } else if (tag.equalsIgnoreCase("CopyLink")) {
                // not handled here
            }
        }
    }

    /**
     * Unlike the two popups, cancel-on-outside-touch is left at the dialog default.
     */
    public void showWithAnim() {
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        show();
    }

    public ShareData getShareData() {
        return shareData;
    }

    public void setShareData(ShareData shareData) {
        this.shareData = shareData;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public void setTitleStr(String titleStr) {
        this.titleStr = titleStr;
    }

    public int getMsgResId() {
        return msgResId;
    }

    public void setMsgResId(int msgResId) {
        this.msgResId = msgResId;
    }

    public String getMsgStr() {
        return msgStr;
    }

    public void setMsgStr(String msgStr) {
        this.msgStr = msgStr;
    }

    public int getOkResId() {
        return okResId;
    }

    public void setOkResId(int okResId) {
        this.okResId = okResId;
    }

    public String getOkStr() {
        return okStr;
    }

    public void setOkStr(String okStr) {
        this.okStr = okStr;
        // Besides storing the text, updates the id_ok view at once when the layout has one.
        TextView okTV = (TextView) findViewById(R.id.id_ok);
        if (okTV != null) {
            okTV.setText(okStr);
        }
    }

    public int getCancelResId() {
        return cancelResId;
    }

    public void setCancelResId(int cancelResId) {
        this.cancelResId = cancelResId;
    }

}
