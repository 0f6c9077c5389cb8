package com.dorrivan.android.SFxLib;

import android.app.Dialog;

import com.dorrivan.android.SFxLib.view.SFxPopupDailogClickListerner;

class SFxRouter$12$1$2 extends SFxPopupDailogClickListerner
{

    SFxRouter$12$1$2(SFxRouter$12$1 sfxrouter12_1)
    {
        super();
        parent = sfxrouter12_1;
    }

    public void onClick(Dialog dialog)
    {
        dialog.dismiss();
    }

    final SFxRouter$12$1 parent;
}
