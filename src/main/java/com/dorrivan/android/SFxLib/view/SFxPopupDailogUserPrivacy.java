/*
 * Shows a consent dialog whose accept and decline buttons use fixed string resources, and whose
 * message text has its embedded links rewritten so each tap opens the link in an external viewer.
 * Callers attach listeners with setOkListener and setCancelListener before the dialog is shown,
 * because onCreate reads those fields once when wiring the buttons. Each setter binds the listener
 * to this dialog, and the click handler later passes that bound dialog back; with no listener a
 * tap just dismisses. The OK button can be greyed out and made unclickable, or restored, after
 * creation.
 */
package com.dorrivan.android.SFxLib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFxAppDelegate;

/**
 * app的用户使用权限
 */
public class SFxPopupDailogUserPrivacy extends Dialog {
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

    public SFxPopupDailogUserPrivacy(Context context) {
        super(context, R.style.SFxPopupNotify);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflater.inflate(R.layout.sfxnotify_dailog_userprivacy, null));


        // Labels come from fixed resources here, so okStr, okResId and their cancel counterparts
        // do not set these buttons at creation; setOkStr and setCancelStr can still relabel them
        // afterwards.
        setButton(R.id.id_ok, mContext.getString(R.string.user_privacy_ok), okListener);
        setButton(R.id.id_cancel, mContext.getString(R.string.user_privacy_cancel), cancelListener);

        final TextView tx = (TextView) findViewById(R.id.id_msg1);
        tx.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tx.getText();
        // Only styled text can carry URL spans; plain text is left as the layout defined it.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tx.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // The builder copies the text with its spans, while span offsets are read from sp, so
            // the positions stay valid after the builder's copies are cleared.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();// should clear old spans
            // Each original link is replaced over the same character range by a MyURLSpan carrying
            // its URL, so LinkMovementMethod routes taps to MyURLSpan.onClick.
            for (URLSpan url : urls) {
                MyURLSpan myUrlSpan = new MyURLSpan(this.mContext, url.getURL());
                style.setSpan(myUrlSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tx.setText(style);
        }

    }

    /**
     * Click handler for one rewritten link: opens the URL with ACTION_VIEW through the dialog's
     * context, then sets the app delegate's skip-out flag to true.
     */
    private static class MyURLSpan extends ClickableSpan {

        private String url;
        Context ctx;

        MyURLSpan(Context ctx, String url) {
            this.url = url;
            this.ctx = ctx;
        }

        @Override
        public void onClick(View widget) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            ctx.startActivity(intent);

            SFxAppDelegate.get().setSkipOut(true);
        }


    }

    /**
     * Fills one button. A null label hides the button and the id_line2 divider and centres the OK
     * text; otherwise the label is set and a tap goes to the listener, or to a default that
     * dismisses the dialog.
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
     * Greys out and blocks clicks on the OK button only if it already exists; before creation just
     * the flag is recorded.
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
     * Also relabels the live button once the dialog is created; before that only the field is
     * stored.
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
