/*
 * Shows a dialog led by an image, with an optional message and up to two buttons, on a transparent
 * window. Everything is configured through setters before show, since onCreate reads titleResId,
 * the message fields, the button labels and the listeners once. Each label comes from its string
 * if set, else from its resource id, and a label that ends up null hides that button. After the
 * buttons are wired, the image's container is sized to a fraction of the screen width taken from
 * SFxGlobalData.
 */
package com.dorrivan.android.SFxLib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFxGlobalData;

/**
 * 使用图片+其他按钮
 */
public class SFxPopupImageDailog extends Dialog {
    Context mContext;

    String titleStr;
    String msgStr;
    String okStr;
    String cancelStr;
    int titleResId = 0;
    int msgResId = 0;
    int okResId = 0;
    int cancelResId = 0;

    SFxPopupDailogClickListerner okListener;
    SFxPopupDailogClickListerner cancelListener;

    boolean isOkBtnDisable = false;

    public SFxPopupImageDailog(Context context) {
        super(context, R.style.SFxPopupNotify);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflater.inflate(R.layout.sfxnotify_dailog_img, null));

        ImageView ivTitle = (ImageView) this.findViewById(R.id.id_title_img);
        // titleResId names the image here, not a string, and is decoded as a bitmap; it must be
        // set before the dialog is created.
        ivTitle.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), titleResId));

        TextView tvMsg = (TextView) findViewById(R.id.id_msg);
        // msgStr wins over msgResId. An empty result, or neither set, hides the message view entirely.
        String msgText = msgStr != null ? msgStr : (msgResId == 0 ? null : mContext.getString(msgResId));
        if (msgText != null && msgText.length() > 0) {
            tvMsg.setText(msgText);
        } else {
            tvMsg.setVisibility(View.GONE);
        }

        // A zero resource id with no string yields null, which makes setButton hide the button;
        // for example okResId 0 and okStr null leaves only the cancel button.
        setButton(R.id.id_ok, okStr != null ? okStr : (okResId == 0 ? null : mContext.getString(okResId)), okListener);
        setButton(R.id.id_cancel, cancelStr != null ? cancelStr : (cancelResId == 0 ? null : mContext.getString(cancelResId)), cancelListener);

        // 设置图片的宽度
        RelativeLayout layout = (RelativeLayout) ivTitle.getParent();
        // Sixty percent of the screen width: a 1080-pixel-wide screen gives 648.0, cast to 648.
        float width = (float) (SFxGlobalData.get().getScreenWidthHeight().widthPixels * 60) / 100;
        // The width is applied to the image's parent RelativeLayout, not to the ImageView itself.
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        lp.width = (int) width;
        layout.setLayoutParams(lp);

    }

    /**
     * A null label hides the button and the id_line2 divider and centres the OK text; otherwise
     * the label is set and a tap goes to the listener, or dismisses the dialog when none is given.
     */
    protected void setButton(int id, String str, SFxPopupDailogClickListerner listener) {
        TextView tvBtn = (TextView) findViewById(id);
        if (tvBtn == null || str == null) {
            View btnLine = findViewById(R.id.id_line2);
            if (btnLine != null) {
                btnLine.setVisibility(View.GONE);
            }
            tvBtn.setVisibility(View.GONE);

            TextView tvOk = (TextView) findViewById(R.id.id_ok);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvOk.getLayoutParams();
            tvOk.setGravity(Gravity.CENTER_HORIZONTAL);
            tvOk.setLayoutParams(lp);

            return;
        }
        tvBtn.setText(str);
        // The fallback listener is constructed with this dialog and dismisses whatever dialog it
        // is handed.
        final SFxPopupDailogClickListerner mylistener = listener == null ? new SFxPopupDailogClickListerner(this) {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
            }
        } : listener;
        tvBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mylistener != null) {
                    // The listener is handed its own dialog field, which setOkListener and
                    // setCancelListener fill through setDialog(this).
                    mylistener.onClick(mylistener.dialog);
                }
            }
        });
    }

    /**
     * Outside taps will not cancel a dialog shown this way; show() alone keeps the default.
     */
    public void showWithAnim() {
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        setCanceledOnTouchOutside(false);
        show();
    }

    /**
     * Greys out and blocks clicks on the OK button if it already exists; isOkBtnDisable only
     * records the state.
     */
    public void disableOkBtn() {
        isOkBtnDisable = true;
        TextView tvOk = (TextView) findViewById(R.id.id_ok);
        if (tvOk != null) {
            tvOk.setClickable(false);
            tvOk.setTextColor(Color.parseColor("#949494"));
        }
    }

    public void enableOkBtn() {
        isOkBtnDisable = false;
        TextView tvOk = (TextView) findViewById(R.id.id_ok);
        if (tvOk != null) {
            tvOk.setClickable(true);
            tvOk.setTextColor(Color.parseColor("#007AFF"));
        }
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

    /**
     * Also relabels the live OK button once created; a null here blanks the text rather than
     * hiding the button.
     */
    public void setOkStr(String okStr) {
        this.okStr = okStr;
        TextView tvOk = (TextView) findViewById(R.id.id_ok);
        if (tvOk != null) {
            tvOk.setText(okStr);
        }
    }

    public int getCancelResId() {
        return cancelResId;
    }

    public void setCancelResId(int cancelResId) {
        this.cancelResId = cancelResId;
    }

    public String getCancelStr() {
        return cancelStr;
    }

    public void setCancelStr(String cancelStr) {
        this.cancelStr = cancelStr;
        TextView tvCancel = (TextView) findViewById(R.id.id_cancel);
        if (tvCancel != null) {
            tvCancel.setText(cancelStr);
        }
    }

    public SFxPopupDailogClickListerner getOkListener() {
        return okListener;
    }

    /**
     * Binds the listener to this dialog so its handler receives this dialog; set it before show,
     * since onCreate reads okListener once.
     */
    public void setOkListener(SFxPopupDailogClickListerner okListener) {
        this.okListener = okListener;
        if (okListener != null) {
            okListener.setDialog(this);
        }
    }

    public SFxPopupDailogClickListerner getCancelListener() {
        return cancelListener;
    }

    public void setCancelListener(SFxPopupDailogClickListerner cancelListener) {
        this.cancelListener = cancelListener;
        if (cancelListener != null) {
            cancelListener.setDialog(this);
        }
    }

}
