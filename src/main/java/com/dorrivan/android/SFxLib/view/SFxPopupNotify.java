/*
 * Shows a dialog holding one tappable image plus a close button. Tapping either reports to the
 * optional listener first, then dismisses the dialog. Image resource, listener and type must be
 * set before show, because onCreate reads them once; type 1 stretches the image to the full screen
 * size from SFxGlobalData, and any other value sizes it as a card.
 */
package com.dorrivan.android.SFxLib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFxGlobalData;

/**
 * 只有一个可点击的图片，以及关闭按钮
 */
public class SFxPopupNotify extends Dialog {
    Activity mContext;

    int imageResId = 0;
    // 类型：0-对话框图片，1-全屏
    int type = 0;

    SFxPopupNotifyClickListener onClickListener;

    public SFxPopupNotify(Activity context) {
        super(context, R.style.SFxPopupNotify);
        mContext = context;
    }

    public void setOnClickListener(SFxPopupNotifyClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setImageResId(int resId) {
        this.imageResId = resId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(inflater.inflate(R.layout.sfxnotify_imgbtn, null));

        final SFxPopupNotify self = this;
        Button btnOk = (Button) findViewById(R.id.id_ok);
        // The listener gets onCloseClick before the dismiss, while the dialog is still open.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (self.onClickListener != null) {
                    self.onClickListener.onCloseClick(self);
                }
                self.dismiss();
            }
        });

        ImageView targetView = (ImageView) findViewById(R.id.id_img);
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (self.onClickListener != null) {
                    self.onClickListener.onImageClick(self);
                }
                self.dismiss();
            }
        });

        // A zero id keeps whatever drawable the layout declares.
        if (imageResId != 0) {
            Drawable drawable = mContext.getResources().getDrawable(imageResId);
            targetView.setImageDrawable(drawable);
        }

        // Only the exact value 1 selects full screen; 0 and every other value fall to the card
        // sizing below.
        if (type == 1) {
            // 屏幕像素
            DisplayMetrics dm = SFxGlobalData.get().getScreenWidthHeight();
            int screenWidth = dm.widthPixels;
            int screenHeight = dm.heightPixels;

            ViewGroup.LayoutParams lp = targetView.getLayoutParams();
            // The 1.0f factor keeps the full size, so a 1080x1920 screen gives a 1080x1920 image.
            lp.width = (int) (screenWidth * 1.0f);
            lp.height = (int) (screenHeight * 1.0f);
            targetView.setLayoutParams(lp);
        } else {
            // 可以使用 419x770 的宽高比例拉伸图片

            float width = (float) (SFxGlobalData.get().getScreenWidthHeight().widthPixels * 60) / 100;
            ViewGroup.LayoutParams lp = targetView.getLayoutParams();
            lp.width = (int) width;
            // Height follows the 419:770 ratio of the width: a 1080-pixel screen gives 648.0 wide,
            // and 648 * 770 / 419 = 1190.8, truncated to 1190.
            lp.height = (int) (width * 770 / 419);
            targetView.setLayoutParams(lp);
        }

    }

    /**
     * Unlike showWithAnim in the button dialogs, outside-tap cancelling is left at its default.
     */
    public void showWithAnim() {
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        show();
    }

}
