/*
 * Receives an upload's result code and either the server response or the url.
 */
package com.dorrivan.android.SFxLib.upload;

public interface SFxUploadResultCallBack {
    public void onUploadResult(int code, Object object);
}
