/*
 * Callback that receives the previous and the new network state codes after each change.
 */
package com.dorrivan.android.SFxLib.net.core;

public interface SFxNetEventListener {
	void onNetChange(int prevStatus, int curStatus);
}
