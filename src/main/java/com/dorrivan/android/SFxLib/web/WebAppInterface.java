/*
 * Holds a Context so page script can reach the clipboard service. The constructor is
 * package-private, so only code in this package can create the bridge object.
 */
package com.dorrivan.android.SFxLib.web;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * 需要让javascript调用，必须有支持。比如注解：@JavascriptInterface
 */
public class WebAppInterface {

    Context mContext;

    WebAppInterface(Context c) {
        mContext = c;
    }


    /**
     * 将文本复制到剪贴板并提示
     */
    @JavascriptInterface
    public void getText(String str) {
        ClipboardManager myClipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is always "simple text". The toast that follows shows the full copied
        // text.
        ClipData myClip = ClipData.newPlainText("simple text", str);
        myClipboard.setPrimaryClip(myClip);
        Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
    }


}
