/*
 * Watches connectivity broadcasts and passes each change of network state to registered listeners,
 * with a toast when the network goes from off to on or from on to off. The constructor registers
 * the receiver for the connectivity action itself, so building one starts delivery. onReceive then
 * calls refreshNetState, which reads the state code from SFxNetUtil and compares it with the
 * stored one. The previous state, the current state and the listener list are static, so every
 * instance shares them. Code 0 counts as off and 1 or 2 as on. Both states start at -1, so a first
 * reading that differs from -1 counts as a change.
 */
package com.dorrivan.android.SFxLib.net.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.widget.Toast;

import com.dorrivan.android.R;

import java.util.ArrayList;
import java.util.Iterator;

public class SFxNetBroadcastReceiver extends BroadcastReceiver {

	private static String NET_CHANGE_ACTION = ConnectivityManager.CONNECTIVITY_ACTION;
	private static int mPreState = -1;
	private static int mCurState = -1;

	Context context;
	public static ArrayList<SFxNetEventListener> mListeners = new ArrayList<SFxNetEventListener>();

	public SFxNetBroadcastReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(NET_CHANGE_ACTION);
		context.registerReceiver(this, filter);
		this.context = context;
	}

	@Override
	public synchronized void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(NET_CHANGE_ACTION)) {
			refreshNetState();
		}
	}

	public int refreshNetState() {
		int curState = SFxNetUtil.getNetworkState(context);

		// Nothing happens when the code is unchanged, so repeated broadcasts for the same state
		// raise no callbacks.
		if (mCurState != curState) {
			mPreState = mCurState;
			mCurState = curState;
			// Toasts and callbacks happen only while at least one listener is registered, but the
			// stored states are updated either way. Example: stored 0 and new 1 gives the
			// off-to-on toast, then onNetChange(0, 1) on each listener.
			if (mPreState != mCurState && mListeners.size() > 0) {
				if (this.isChangeFromOffToOn(mPreState, mCurState)) {
					Toast.makeText(context.getApplicationContext(), R.string.netoff_to_on,
							Toast.LENGTH_LONG).show();
				} else if (this.isChangeFromOnToOff(mPreState, mCurState)) {
					Toast.makeText(context.getApplicationContext(), R.string.neton_to_off,
							Toast.LENGTH_LONG).show();
				}
				for (SFxNetEventListener listener : mListeners) {
					listener.onNetChange(mPreState, mCurState);
				}
			}
		}
		return mCurState;
	}

	public synchronized void registerNetListener(SFxNetEventListener listener) {
		mListeners.add(listener);
	}

	/**
	 * Matches by reference and removes every match, so a listener that was registered twice is
	 * fully removed.
	 */
	public synchronized void unregisterNetListener(SFxNetEventListener listener) {
		for (Iterator<SFxNetEventListener> iterator = mListeners.iterator(); iterator
				.hasNext();) {
			SFxNetEventListener l = iterator.next();
			if (l == listener) {
				iterator.remove();
			}
		}
	}

	public synchronized int getCurNetState() {
		return mCurState;
	}

	public synchronized int getPreNetState() {
		return mPreState;
	}

	/**
	 * 网络从on到off
	 */
	public boolean isChangeFromOnToOff() {
		// Reads the stored pair, so the answer reflects the last change that refreshNetState saw.
		int curState = this.getCurNetState();
		int preState = this.getPreNetState();
		return isChangeFromOnToOff(preState, curState);
	}

	/**
	 * 网络从off到on
	 */
	public boolean isChangeFromOffToOn() {
		int curState = this.getCurNetState();
		int preState = this.getPreNetState();
		return isChangeFromOffToOn(preState, curState);
	}

	/**
	 * 网络从off到on
	 */
	public boolean isChangeFromOffToOn(int preState, int curState) {
		// 之前off 之后on
		if ((curState == 1
				|| curState == 2)
				&& preState == 0) {
			// Example: pre 0 and cur 2 returns true. Pre -1 and cur 1 returns false, because -1 is
			// not treated as off.
			return true;
		}
		return false;
	}

	/**
	 * 网络从on到off
	 */
	public boolean isChangeFromOnToOff(int preState, int curState) {
		if ((preState == 1
				|| preState == 2)
				&& curState == 0) {
			// Example: pre 1 and cur 0 returns true. Pre 2 and cur -1 returns false.
			return true;
		}
		return false;
	}

}
