/*
 * Drop-down menu built from a layout: each LinearLayout directly under the root becomes an item
 * that closes the menu and reports the tapped view. setOnItemClickListener must come before the
 * menu is shown or dismissed, as the item and dismiss handlers call the listener without a null
 * check.
 */
package com.dorrivan.android.SFxLib.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFxGlobalData;

public class SFxPopupMenu extends PopupWindow {
    private View conentView;
    SFxPopupMenuItemClickListener listener;

    public SFxPopupMenu(Activity context, int layoutId) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(layoutId, null);
        int width = SFxGlobalData.get().getScreenWidthHeight().widthPixels;
        this.setContentView(conentView);
        // Half the screen width plus 120 pixels: a 1080-pixel screen gives 540 + 120 = 660.
        this.setWidth(width / 2 + 120);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.AnimationPreview);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss(SFxPopupMenu.this);
            }
        });

        // The inflated root must be a ViewGroup; only its direct LinearLayout children are wired,
        // nested ones are not.
        final ViewGroup viewGroup = (ViewGroup) conentView;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child instanceof LinearLayout) {
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissing first fires the dismiss handler, so the listener gets
                        // onDismiss before onMenuItemClick.
                        SFxPopupMenu.this.dismiss();
                        listener.onMenuItemClick(v);
                    }
                });
            }
        }
    }

    public void setOnItemClickListener(SFxPopupMenuItemClickListener l) {
        listener = l;
    }

    /**
     * Toggles: a call while showing closes the menu. The x offset is half the anchor's declared
     * layout width, so 200 gives 100 and wrap_content (-2) gives -1; the y offset is fixed at 18
     * pixels.
     */
    public void showPopupWindow(View v) {
        if (!this.isShowing()) {
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            this.showAsDropDown(v, lp.width / 2, 18);
        } else {
            this.dismiss();
        }
    }

}
