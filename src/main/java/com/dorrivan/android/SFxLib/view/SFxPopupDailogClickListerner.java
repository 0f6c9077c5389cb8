/*
 * Click callback for SFxPopupDailog buttons; onClick does nothing by default and receives the
 * stored dialog, which setDialog rebinds.
 */
package com.dorrivan.android.SFxLib.view;

import android.app.Dialog;

public class SFxPopupDailogClickListerner {

    public SFxPopupDailogClickListerner(Dialog dialog) {
        this.dialog = dialog;
    }

    public SFxPopupDailogClickListerner(){}
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }
    public void onClick(Dialog dialog) {
    }

    Dialog dialog;
}
