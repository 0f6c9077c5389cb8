/*
 * Holds one queued in-app notification: the activity to show it in, the message, the click
 * listener that the queue wraps, and whether FANLIORDER types show an alert rather than a toast.
 * showNotification builds one for each accepted message, and SFxNotifyQueue reads it back when the
 * item reaches the head.
 */
package com.dorrivan.android.SFxLib.notification;

import android.app.Activity;

import com.dorrivan.android.SFxLib.view.SFxPopupNotifyClickListener;
import com.dorrivan.android.bean.Content;

public class SFxNotifyData {
	
	public SFxNotifyData(Activity context, Content notify,	SFxPopupNotifyClickListener onClickListener, boolean isAlert) {
		super();
		this.context = context;
		this.notify = notify;
		this.onClickListener = onClickListener;
		this.isAlert = isAlert;
	}

	Activity context;
	Content notify;
	SFxPopupNotifyClickListener onClickListener;
	boolean isAlert;

	public Activity getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}

	public Content getNotify() {
		return notify;
	}

	public void setNotify(Content notify) {
		this.notify = notify;
	}

	public SFxPopupNotifyClickListener getOnClickListener() {
		return onClickListener;
	}

	public void setOnClickListener(SFxPopupNotifyClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public boolean isAlert() {
		return isAlert;
	}

	public void setAlert(boolean isAlert) {
		this.isAlert = isAlert;
	}
	
}
