/*
 * Shows a popup with a transparent window background, a message, a looping frame animation and
 * optional ok and cancel text buttons. The message must be set before the first show, because
 * onCreate copies msgStr into its view only once. showWithAnim calls show, which runs onCreate and
 * creates the animation, and only then starts the animation. The button text setters write into
 * their views when those views exist. The listener setters bind each listener back to this dialog,
 * so a click hands it this instance.
 */
package com.dorrivan.android.SFxLib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrivan.android.R;

public class SFxSkipToTaoBaoDailog extends Dialog {

	/**
	 * Of these values, only msgStr and the ok and cancel strings ever reach a view; the rest are
	 * only stored and returned.
	 */
	int titleResId=0;
	String titleStr;
	int msgResId=0;
	String msgStr;
	int okResId=0;
	String okStr;
	int cancelResId=0;
	String cancelStr;
	Context mContext;
	/**
	 * Each listener holds its own dialog reference, which setButton passes back to it on click.
	 */
	SFxPopupDailogClickListerner okListener,cancelListener;
	
	boolean isOkBtnDisable=false;
	
	
	/**
	 * Assigned in onCreate, so it stays null until the dialog has been shown once.
	 */
	AnimationDrawable anim;
	
	public SFxSkipToTaoBaoDailog(Context context) {
		super(context, R.style.SFxPopupNotify);
		this.mContext=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the theme's window background so only the inflated layout shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));  
		LayoutInflater inflater=(LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root=inflater.inflate(R.layout.sfxnotify_skiptotaobao, null);
		setContentView(root);
		ImageView animIV = (ImageView) findViewById(R.id.id_progressimg);
		// The background must be set before it is read back; the cast holds only while that
		// drawable resource is an animation list.
		animIV.setBackgroundResource(R.drawable.anim_skipprogress);
		anim = (AnimationDrawable) animIV.getBackground();

		
		TextView msgTV=(TextView)findViewById(R.id.id_msg);
		// Read only here, so calling setMsgStr after creation leaves the shown text unchanged.
		msgTV.setText(msgStr);
	}
	
	protected void setButton(int btnId,String label,SFxPopupDailogClickListerner listerner){
		TextView btnTv=(TextView)findViewById(btnId);
		// A missing view or a null label both drop this button.
		if(btnTv==null||label==null){
			// No label: hide this button and center the ok button
			if(btnTv!=null){
				btnTv.setVisibility(View.GONE);
			}
			TextView okbtnTv=(TextView)findViewById(R.id.id_ok);
			// The layout params are written back unchanged; only the gravity change centers the ok
			// text.
			LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) okbtnTv.getLayoutParams();
			okbtnTv.setGravity(Gravity.CENTER_HORIZONTAL);
			okbtnTv.setLayoutParams(params);
			return;
		}
		btnTv.setText(label);
		SFxPopupDailogClickListerner mylistener=listerner;
		// Without a listener, the button just dismisses; the default listener is built already
		// bound to this dialog.
		if(listerner==null){
			mylistener=new SFxPopupDailogClickListerner(this) {
				@Override
				public void onClick(Dialog dialog) {
					dialog.dismiss();
				}
			};
		}
		final SFxPopupDailogClickListerner mFinalListerner=mylistener;
		btnTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mFinalListerner!=null){
					mFinalListerner.onClick(mFinalListerner.dialog);
				}
			}
		});
	}
	
	public void showWithAnim(){
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
		show();
		startProgressAnim();
	}
	
	public void startProgressAnim(){
		// Forces looping whatever the drawable declares, and the isRunning check keeps repeated
		// calls from restarting the animation.
		anim.setOneShot(false);
		if (!anim.isRunning()) {
			anim.start();
		}
	}
	
	public void disableOkBtn(){
		// Before onCreate, only the flag changes, because the view is not found yet.
		isOkBtnDisable=true;
		TextView okbtnTv=(TextView)findViewById(R.id.id_ok);
		if(okbtnTv!=null){
			okbtnTv.setClickable(false);
			okbtnTv.setTextColor(Color.parseColor("#949494"));
		}
	}
	
	public void enableOkBtn(){
		isOkBtnDisable=false;
		TextView okbtnTv=(TextView)findViewById(R.id.id_ok);
		if(okbtnTv!=null){
			okbtnTv.setClickable(true);
			okbtnTv.setTextColor(Color.parseColor("#007AFF"));
		}
	}
	
	public int getTitleResId() {
		return titleResId;
	}

	public void setTitleResId(int titleResId) {
		this.titleResId = titleResId;
	}

	public String getTitleStr() {
		return titleStr;
	}

	public void setTitleStr(String titleStr) {
		this.titleStr = titleStr;
	}

	public int getMsgResId() {
		return msgResId;
	}

	public void setMsgResId(int msgResId) {
		this.msgResId = msgResId;
	}

	public String getMsgStr() {
		return msgStr;
	}

	public void setMsgStr(String msgStr) {
		this.msgStr = msgStr;
	}

	public int getOkResId() {
		return okResId;
	}

	public void setOkResId(int okResId) {
		this.okResId = okResId;
	}

	public String getOkStr() {
		return okStr;
	}

	public void setOkStr(String okStr) {
		this.okStr = okStr;
		// Before the layout exists, the text is only stored and is not applied later by this
		// class.
		TextView okbtnTv=(TextView)findViewById(R.id.id_ok);
		if(okbtnTv!=null){
			okbtnTv.setText(okStr);
		}
	}

	public int getCancelResId() {
		return cancelResId;
	}

	public void setCancelResId(int cancelResId) {
		this.cancelResId = cancelResId;
	}

	public String getCancelStr() {
		return cancelStr;
	}

	public void setCancelStr(String cancelStr) {
		this.cancelStr = cancelStr;
		TextView okbtnTv=(TextView)findViewById(R.id.id_cancel);
		if(okbtnTv!=null){
			okbtnTv.setText(cancelStr);
		}
	}

	public SFxPopupDailogClickListerner getOkListener() {
		return okListener;
	}

	public void setOkListener(SFxPopupDailogClickListerner okListener) {
		this.okListener = okListener;
		if(okListener!=null){
			// Binding here is what lets setButton's click handler pass this dialog to the
			// listener.
			okListener.setDialog(this);
		}
	}

	public SFxPopupDailogClickListerner getCancelListener() {
		return cancelListener;
	}

	public void setCancelListener(SFxPopupDailogClickListerner cancelListener) {
		this.cancelListener = cancelListener;
		if(cancelListener!=null){
			cancelListener.setDialog(this);
		}
	}
}
