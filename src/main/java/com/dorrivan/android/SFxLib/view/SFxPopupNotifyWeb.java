/*
 * Shows a web view supplied by the caller in a borderless dialog with an OK button. setWebView
 * must be called before showing, because onCreate calls init on the view, adds it to the content
 * frame and then calls initAfterAddToFrame. The type field picks the frame size: 1 fills the
 * screen, and anything else uses 90% of the width and 60% of the height. Both the OK button and a
 * tap on the content report to the optional listener and then always dismiss.
 */
package com.dorrivan.android.SFxLib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFxGlobalData;
import com.dorrivan.android.SFxLib.web.SFxWebViewAlert;

public class SFxPopupNotifyWeb extends Dialog {
    Context mContext;
    SFxPopupNotifyClickListener onClickListener;
    SFxWebViewAlert webView;

    /**
     * Read only in onCreate, so setType takes effect only when called before the first show.
     */
    int type = 0;

    public SFxPopupNotifyWeb(Context context) {
        super(context, R.style.SFxPopupNotify);
        mContext = context;
    }

    public void setOnClickListener(SFxPopupNotifyClickListener listener) {
        this.onClickListener = listener;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item = inflater.inflate(R.layout.sfxnotify_web, null);
        final SFxPopupNotifyWeb self = this;
        setContentView(item);
        Button button = (Button) findViewById(R.id.id_ok);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (self.onClickListener != null)
                    self.onClickListener.onCloseClick(self);
                // Unlike the item popup, dismissal here happens whether or not a listener is set.
                dismiss();
            }
        });
        final FrameLayout layout = (FrameLayout) findViewById(
                R.id.id_content);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (self.onClickListener != null)
                    self.onClickListener.onImageClick(self);
                dismiss();
            }
        });
        // The view is initialised, added to fill the frame, then given its after-add
        // initialisation, in that order.
        webView.init();
        ViewGroup.LayoutParams fillParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(webView, fillParams);
        webView.initAfterAddToFrame();
        if (type == 1) {
            DisplayMetrics dm = SFxGlobalData.get().getScreenWidthHeight();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            float percentWidth = screenWidth;
            float percentHeight = screenHeight;
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.width = (int) percentWidth;
            params.height = (int) percentHeight;
            layout.setLayoutParams(params);
        } else {
            DisplayMetrics dm = SFxGlobalData.get().getScreenWidthHeight();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;
            // For example, a 1080 x 1920 screen gives a 972 x 1152 px frame.
            float percentWidth = (90 * screenWidth) / 100f;
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            float percentHeight = (60 * screenHeight) / 100f;
            params.width = (int) percentWidth;
            params.height = (int) percentHeight;
            layout.setLayoutParams(params);
        }
    }

    public void setWebView(SFxWebViewAlert v) {
        webView = v;
    }

    public void showWithAnim() {
        // Touches outside the dialog don't close it.
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        setCanceledOnTouchOutside(false);
        show();
    }

}
