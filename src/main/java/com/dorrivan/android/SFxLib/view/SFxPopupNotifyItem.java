/*
 * Shows a product or promotion card as a borderless dialog. Callers set type, image URL, target
 * URL, name, price and coupon, then call showWithAnim. That method downloads the image on a
 * background thread and only then shows the dialog on the calling thread. Showing triggers
 * onCreate, which inflates the card, sizes it from the screen width and hands off to adjustByPara
 * to fill the views from the stored fields, so every setter must run before showWithAnim. If the
 * image can't be loaded, the dialog is never shown; taps go to an optional listener, otherwise the
 * card opens its URL through SFxRouter and closes.
 */
package com.dorrivan.android.SFxLib.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFxGlobalData;
import com.dorrivan.android.SFxLib.SFxHandler;
import com.dorrivan.android.SFxLib.SFxLogger;
import com.dorrivan.android.SFxLib.SFxRouter;
import com.nostra13.universalimageloader.utils.L;

import java.net.URL;

public class SFxPopupNotifyItem extends Dialog {
    Activity mContext;
    /**
     * Compared case-insensitively with "POPUP_ITEM" in adjustByPara; any other value gives the
     * text-only layout.
     */
    String type;
    String imageUrl = null;
    Handler handlerForUI;

    String openUrl = null;
    String name;
    /**
     * Stays 0 unless setPrice, or a price string that parses in doPouUp, sets it.
     */
    float price;
    String coupon;
    /**
     * Filled by the background download in showWithAnim before show() is posted, so adjustByPara
     * has it when onCreate runs.
     */
    Bitmap imageBitmap;

    /**
     * When set, it takes over both taps, and the dialog no longer dismisses or opens the URL by
     * itself.
     */
    SFxPopupNotifyClickListener onClickListener;

    public SFxPopupNotifyItem(Activity context) {
        super(context, R.style.SFxPopupNotify);
        mContext = context;
    }

    public void testUsage1() {
        setType("POPUP_ITEM");
        setImageUrl(
                "https://img.alicdn.com/tfscom/i4/2176361863/TB1JIgyiXmWBuNjSspdXXbugXXa_!!0-item_pic.jpg");
        setOpenUrl(
                "http://www.rebate-shop.example/fanliaV1/html/UDianItem.html?i=ItemT-565122084412-1");
        setName("康奈君步夏季网鞋");
        setPrice(188.88f);
        setCoupon("满100减50");
        showWithAnim();
    }

    /**
     * Demo of the non-item layout: no price or coupon is set, and the long name gets up to three
     * lines.
     */
    public void testUsage2() {
        setType("POPUP_ACTIVITY");
        setImageUrl(
                "https://img.alicdn.com/imgextra/i3/2457942829/TB2pMM1hr8kpuFjy0FcXXaUhpXa_!!2457942829.jpg_310x310.jpg");
        setOpenUrl(
                "http://www.rebate-shop.example/fanliaV1/html/UDianItem.html?i=ItemT-538496250634-1");
        setName("化妆品收纳盒，麻雀虽小五脏俱全，多层分隔，大瓶小瓶都装得下，镜子部分可以 360 度旋转。");
        showWithAnim();
    }

    /**
     * Builds and shows a dialog in one call. The price arrives as text and is parsed with
     * Float.valueOf, so "188.88" becomes 188.88f. A null price is skipped, and one that fails to
     * parse is logged and leaves price at 0. Any other throwable is logged and swallowed, so the
     * caller gets neither a result nor an error.
     */
    public static void doPouUp(Activity activity, String type, String imageUrl,
            String openUrl, String name, String price, String coupon) {
        try {
            SFxPopupNotifyItem dialog = new SFxPopupNotifyItem(
                    activity);
            dialog.setType(type);
            dialog.setImageUrl(imageUrl);
            dialog.setOpenUrl(openUrl);
            dialog.setName(name);
            if (price != null) {
                try {
                    dialog
                            .setPrice(Float.valueOf(price).floatValue());
                } catch (Throwable e) {
                    L.e("Failed to get price float value from string("
                            + price + ") with e=" + e, e);
                    e.printStackTrace();
                }
            }
            dialog.setCoupon(coupon);
            dialog.showWithAnim();
            return;
        } catch (Throwable e) {
            L.e("Failed to doPouUp with e=" + e, e);
            e.printStackTrace();
            return;
        }
    }

    public void setOnClickListener(SFxPopupNotifyClickListener listener) {
        this.onClickListener = listener;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setOpenUrl(String openUrl) {
        this.openUrl = openUrl;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View item = inflater.inflate(R.layout.sfxnotify_item, null);
        final SFxPopupNotifyItem self = this;
        setContentView(item);
        ImageView closeImg = (ImageView) findViewById(R.id.id_img_close);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a listener, the close tap is only reported and the listener decides whether
                // to dismiss; without one, the dialog closes.
                if (self.onClickListener != null)
                    self.onClickListener.onCloseClick(self);
                else
                    self.dismiss();
            }
        });
        RelativeLayout layout = (RelativeLayout) findViewById(
                R.id.id_item_content);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (self.onClickListener != null)
                    self.onClickListener.onImageClick(self);
                else {
                    // A null or empty URL still closes the dialog, just without opening anything.
                    if (openUrl != null && openUrl.length() > 0) {
                        SFxRouter.openUrl(mContext, openUrl);
                    }
                    self.dismiss();
                }
            }
        });
        // Sizes the content's parent to 60% of the screen width with a 200:320 aspect ratio. On a
        // 1080 px wide screen that is 648 px wide and (int)(648 * 320 / 200) = 1036 px high.
        RelativeLayout parentLayout = (RelativeLayout) layout.getParent();
        float sizeF = 60 * SFxGlobalData.get().getScreenWidthHeight().widthPixels
                / 100f;
        ViewGroup.LayoutParams params = parentLayout.getLayoutParams();
        params.width = (int) sizeF;
        params.height = (int) (sizeF * 320 / 200f);
        parentLayout.setLayoutParams(params);
        // Runs last because it needs the inflated views and the fields set before showing.
        adjustByPara();
    }

    private void adjustByPara() {
        SFxRoundImageView imgV = (SFxRoundImageView) findViewById(
                R.id.id_item_img);
        TextView nameTv = (TextView) findViewById(R.id.id_item_name);
        LinearLayout otherLayout = (LinearLayout) findViewById(
                R.id.id_item_other);
        TextView priceTv = (TextView) findViewById(R.id.id_item_price);
        TextView couponTv = (TextView) findViewById(R.id.id_item_coupon);
        imgV.setImageBitmap(imageBitmap);
        // type must be set before showing, since equalsIgnoreCase is called on it here;
        // "POPUP_ITEM" gets a one-line name plus the price and coupon row.
        if (type.equalsIgnoreCase("POPUP_ITEM")) {
            nameTv.setMaxLines(1);
            nameTv.setText(name);
            otherLayout.setVisibility(View.VISIBLE);
            // Concatenation with the empty string turns the char and the float into text, so
            // 188.88f shows as ￥188.88.
            priceTv.setText("" + '￥' + price);
            couponTv.setText(coupon);
        } else {
            nameTv.setMaxLines(3);
            nameTv.setText(name);
            otherLayout.setVisibility(View.GONE);
        }
    }

    public void showWithAnim() {
        // Without an image URL, nothing is downloaded and the dialog is not shown.
        if (imageUrl == null || imageUrl.length() == 0) {
            L.e("Failed to SFxPopupNotifyItem.showWithAnim(): imageUrl is null!");
            return;
        }
        // new Handler() binds to the calling thread's Looper, so showWithAnim must be called from
        // a thread that has one; the dialog is later shown on that same thread.
        handlerForUI = new Handler();
        final Handler handler = handlerForUI;
        final String urlImg = imageUrl;
        final SFxPopupNotifyItem self = this;
        // Load the image off the UI thread, then show the dialog on the UI thread
        SFxHandler.postNonUI(new Runnable() {
            @Override
            public void run() {
                Thread.currentThread().setName("SFxPopupNotifyItemGetImageThread");
                Bitmap bmp = null;
                try {
                    bmp = BitmapFactory.decodeStream(
                            new URL(urlImg).openStream());
                } catch (Throwable e) {
                    SFxLogger.sendRemoteLog(
                            "Failed to SFxPopupNotifyItem.showWithAnim(): failed to get bitmap from imageUrl("
                                    + urlImg + ") with e="
                                    + e);
                    e.printStackTrace();
                    return;
                }
                // decodeStream returns null for data it can't decode; like a failed connection,
                // this is reported remotely and ends without showing.
                if (bmp == null) {
                    SFxLogger.sendRemoteLog(
                            "Failed to SFxPopupNotifyItem.showWithAnim(): failed to get bitmap from imageUrl("
                                    + urlImg + ") with bmp is null");
                    return;
                }
                // Stored before posting so the bitmap is in place when show() triggers onCreate.
                self.imageBitmap = bmp;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            showWithAnimInternal();
                        } catch (Throwable e) {
                            // Errors while showing are logged rather than thrown out of the posted
                            // runnable.
                            L.e(e);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the handler's thread once the bitmap is ready; touches outside the card don't close
     * it.
     */
    public void showWithAnimInternal() {
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        setCanceledOnTouchOutside(false);
        show();
    }

}
