/*
 * Shows in-app notifications one at a time. add appends an item and calls triggerAdd. When nothing
 * is showing, triggerAdd marks the queue busy and passes the head to showNotificationInternal with
 * a wrapped listener. Either callback of the wrapper forwards to the original listener, and
 * triggerRemove then clears the flag and shows the next item. All state is static and shared
 * across the process.
 */
package com.dorrivan.android.SFxLib.notification;

import android.app.Activity;

import com.dorrivan.android.SFxLib.view.SFxPopupNotifyClickListener;
import com.dorrivan.android.bean.Content;

import java.util.LinkedList;

public class SFxNotifyQueue {
    
	static volatile LinkedList<SFxNotifyData> notifyQueue = new LinkedList<SFxNotifyData>();

	static volatile int status= 0;  // 0 ready to show  ; 1 is showing

	public static synchronized void add(SFxNotifyData data){
		notifyQueue.addLast(data);
		triggerAdd();
	}
	
	private static synchronized void triggerAdd(){
		// An empty queue resets the flag to ready and shows nothing.
		if(notifyQueue.size() == 0){
			setStatus(0);
			return ;
		}
		if( status == 1 ){
			return ;
		}
		// Marked busy before showing, so an item that closes at once frees the queue for the next.
		setStatus(1);
		showFirst();
	}
	
	protected static synchronized void triggerRemove(){
		setStatus(0);
		triggerAdd();
	}
	
	/**
	 * Only clears the flag without showing anything; the next add starts the queue again.
	 */
	public static void reset(){
		setStatus(0);
	}
	public static void setStatus(int newStatus){
		status = newStatus ;
	}
	
	private static void showFirst(){
		// The item leaves the queue before it is shown, so the queue holds only items still
		// waiting.
		SFxNotifyData data = notifyQueue.removeFirst();
		Activity context = data.getContext();
		Content notify = data.getNotify();
		final SFxPopupNotifyClickListener onClickListener = data.getOnClickListener();
		boolean isAlert = data.isAlert();
		SFxNotificationManager.showNotificationInternal(context, notify, new SFxPopupNotifyClickListener() {
			@Override
			public void onImageClick(Object object) {
				if( onClickListener != null ){
					onClickListener.onImageClick(object);
				}
				triggerRemove() ;
			}
			@Override
			public void onCloseClick(Object object) {
				if( onClickListener != null ){
					onClickListener.onCloseClick(object);
				}
				triggerRemove() ;
			}
		}, isAlert);
	}
}
