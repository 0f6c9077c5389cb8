/*
 * Two-button dialog whose title, message and button texts are stored as strings or resource ids
 * and put into the inflated layout only in onCreate. Strings win over resource ids. A missing
 * message hides its view, and a missing button text hides that button. Each button click goes to a
 * SFxPopupDailogClickListerner, which setOkListener and setCancelListener bind to this dialog so
 * the listener receives it in onClick.
 */
package com.dorrivan.android.SFxLib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivan.android.R;

public class SFxPopupDailog extends Dialog{
    /**
     * 0 marks an unset resource id for the message and buttons; onCreate falls back to titleResId
     * whenever titleStr is null.
     */
    int titleResId = 0;
    String titleStr;
    int msgResId = 0;
    String msgStr;
    int okResId = 0;
    String okStr;
    SFxPopupDailogClickListerner okListener;
    int cancelResId = 0;
    String cancelStr;
    SFxPopupDailogClickListerner cancelListener;
    /**
     * Written only by disableOkBtn and enableOkBtn; clicks are blocked by the button's clickable
     * state, not by this flag.
     */
    boolean isOkBtnDisable = false;
    Context mContext;
    public SFxPopupDailog(Context context) {
        super(context, R.style.SFxPopupNotify);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Transparent window background, so only the inflated layout is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        View layout = inflater.inflate(R.layout.sfxnotify_dailog, null);

        setContentView(layout);

        TextView title = (TextView)findViewById(R.id.id_title);
        title.setText(titleStr != null ? titleStr : mContext.getString(this.titleResId));

        TextView msg = (TextView)findViewById(R.id.id_msg);
        // The local copy shadows the field; an empty string is treated like null and hides the
        // message view.
        String msgStr = this.msgStr != null ? this.msgStr : (this.msgResId == 0 ? null : mContext.getString(this.msgResId));
        if (msgStr != null && msgStr.length() > 0) {
            msg.setText(msgStr);
        } else {
            msg.setVisibility(View.GONE);
        }

        String okBtnName = this.okStr != null ? this.okStr : (this.okResId == 0 ? null : mContext.getString(this.okResId));
        setButton(R.id.id_ok, okBtnName, this.okListener);

        String cancelBtnName = this.cancelStr != null ? this.cancelStr : (this.cancelResId == 0 ? null : mContext.getString(this.cancelResId));
        setButton(R.id.id_cancel, cancelBtnName, this.cancelListener);
    }

    /**
     * When the button or its text is absent, that button and the id_line2 divider are hidden and
     * OK is centred; this is how a single-button alert is laid out.
     */
    protected void setButton(int btnId, String btnStr, SFxPopupDailogClickListerner listerner) {
        TextView btn = (TextView)findViewById(btnId);
        if (btn == null || btnStr == null) {
            View line2 = findViewById(R.id.id_line2);
            if (line2 != null) {
                line2.setVisibility(View.GONE);
            }
            btn.setVisibility(View.GONE);
            btn = (TextView)findViewById(R.id.id_ok);
            LinearLayout.LayoutParams btnlp = (LinearLayout.LayoutParams)btn.getLayoutParams();
            btn.setGravity(Gravity.CENTER_HORIZONTAL);
            btn.setLayoutParams(btnlp);
            return;
        }

        btn.setText(btnStr);
        // With no listener supplied, a click only dismisses this dialog.
        final SFxPopupDailogClickListerner mylistener = listerner != null ? listerner : new SFxPopupDailogClickListerner(this) {public void onClick(Dialog popDialog) {
            popDialog.dismiss();
        }};

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mylistener != null) {
                    // The listener's own dialog field is passed, which is why setOkListener and
                    // setCancelListener rebind it to this dialog.
                    mylistener.onClick(mylistener.dialog);
                }
            }
        });
    }

    /**
     * Touches outside the window do not close it; show runs onCreate on first display.
     */
    public void showWithAnim() {
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        setCanceledOnTouchOutside(false);
        show();
    }

    /**
     * Used by the delayed-OK countdown; if the button is not in the layout yet, only the flag
     * changes.
     */
    public void disableOkBtn() {
        isOkBtnDisable = true;
        TextView btn = (TextView)findViewById(R.id.id_ok);
        if (btn != null) {
            btn.setClickable(false);
            btn.setTextColor(Color.parseColor("#949494"));
        }
    }

    public void enableOkBtn() {
        isOkBtnDisable = false;
        TextView btn = (TextView)findViewById(R.id.id_ok);
        if (btn != null) {
            btn.setClickable(true);
            btn.setTextColor(Color.parseColor("#007AFF"));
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
     * If the layout already exists, the visible label changes at once, which lets the countdown
     * update a showing dialog; otherwise the value is only stored for onCreate.
     */
    public void setOkStr(String okStr) {
        this.okStr = okStr;
        TextView btn = (TextView)findViewById(R.id.id_ok);
        if (btn != null) {
            btn.setText(okStr);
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
        TextView btn = (TextView)findViewById(R.id.id_cancel);
        if (btn != null) {
            btn.setText(cancelStr);
        }
    }

    public SFxPopupDailogClickListerner getOkListener() {
        return okListener;
    }

    /**
     * Rebinding the listener's dialog means a listener built for another dialog still receives
     * this one in onClick.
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
