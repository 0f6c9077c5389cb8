package com.dorrivan.android.SFxLib.notifypush;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.StartActivity;

/**
 * Launcher badge with the number of unread notifications. The count is kept in SFStorageKeyValue
 * under "SFxBadgeCount" and applied with the launchers' BADGE_COUNT_UPDATE broadcast for the
 * launcher activity (StartActivity).
 */
public class SFxNotifyBadge {
	private static final String KEY_BADGE_COUNT = "SFxBadgeCount";

	private static int getBadgeCount(Context context) {
		return Integer.parseInt(SFStorageKeyValue.get(context, KEY_BADGE_COUNT, "0"));
	}

	/**
	 * Applies the stored count.
	 */
	public static void updateBadgeNumber(Context context) {
		applyBadgeCount(context, getBadgeCount(context));
	}

	/**
	 * Adds one to the stored count and applies it. A given notification also carries the count in
	 * its number, which launchers show as its badge.
	 */
	public static synchronized void increaseBadgeCount(Context context, Notification notification) {
		int count = getBadgeCount(context) + 1;
		SFStorageKeyValue.put(context, KEY_BADGE_COUNT, String.valueOf(count));
		if (notification != null) {
			notification.number = count;
		}
		applyBadgeCount(context, count);
	}

	private static void applyBadgeCount(Context context, int count) {
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", StartActivity.class.getName());
		context.sendBroadcast(intent);
	}
}
