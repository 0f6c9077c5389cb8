/*
 * Callbacks SFxPopupNotify fires before it dismisses, passing itself as an Object.
 */
package com.dorrivan.android.SFxLib.view;

public interface SFxPopupNotifyClickListener {
    public void onImageClick(Object dialog);

    public void onCloseClick(Object dialog);
}
