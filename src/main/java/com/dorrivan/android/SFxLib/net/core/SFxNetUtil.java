/*
 * Reads the active network from ConnectivityManager and reduces it to a small code that callers
 * can switch on.
 */
package com.dorrivan.android.SFxLib.net.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Current network state: 0 none, 1 Wi-Fi, 2 mobile (any other connected network counts as 2).
 */
public class SFxNetUtil {

	@SuppressWarnings("deprecation")
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing service, no active network, or a network that is not yet connected all give 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
