package com.dorrivan.android.SFxLib;

import android.app.Dialog;

import com.dorrivan.android.SFxLib.view.SFxPopupDailogClickListerner;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.infrastructure.security.Base64Utils;

class SFxRouter$12$1$1 extends SFxPopupDailogClickListerner
{

    SFxRouter$12$1$1(SFxRouter$12$1 sfxrouter12_1)
    {
        super();
        parent = sfxrouter12_1;
    }

    public void onClick(Dialog dialog)
    {
        dialog.dismiss();
        String url = (new StringBuilder(String.valueOf(UDianData.get().getHtmlUrlPrefix()))).append("UDianCreate.html#UDianAccount|")
                .append("op-UDianBuyerOrder_")
                .append("sfxtitle-").append(Base64Utils.plainToBase64("我的奖励")).toString();
        SFxRouter.openNewWebWindow(parent.this$0.val$cc, url);
    }

    final SFxRouter$12$1 parent;
}
