/*
 * Turns Content messages into system notifications or in-app popups, chosen by their father-type
 * string. sendNotification posts a notification whose tap restarts MainActivity with the message
 * attached, under an id taken from the type's hash, so a newer message of the same type replaces
 * the older one. showNotification builds a click listener that opens an HTML page for each type
 * and queues the item in SFxNotifyQueue. The queue later calls showNotificationInternal, which
 * shows an image popup, an alert dialog, a toast or nothing. Both paths go through
 * isBlockThisNotify, which throttles the ACCOUNT_NOPAY type using a timestamp in
 * SFStorageKeyValue.
 */
package com.dorrivan.android.SFxLib.notification;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.dorrivan.android.MainActivity;
import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFxRouter;
import com.dorrivan.android.SFxLib.notifypush.SFxNotifyPushFacade;
import com.dorrivan.android.SFxLib.view.SFxDialog;
import com.dorrivan.android.SFxLib.view.SFxPopupDailogClickListerner;
import com.dorrivan.android.SFxLib.view.SFxPopupNotify;
import com.dorrivan.android.SFxLib.view.SFxPopupNotifyClickListener;
import com.dorrivan.android.bean.Content;
import com.dorrivan.android.configuration.Configuration;
import com.dorrivan.android.configuration.InternalProperty;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.infrastructure.security.Base64Utils;

import java.util.ArrayList;
import java.util.Date;

public class SFxNotificationManager {

	/**
	 * send notification
	 * 
	 * @param notify
	 */
	public static void sendNotification(Context context, Content notify) {
		String title = notify.getFatherTypes();
		// All four fields must be non-null; otherwise nothing is sent and no error is raised.
		if (title != null && notify.getPara() != null
				&& notify.getPara1() != null && notify.getPara2() != null) {
			String ticker = notify.getPara();
			String contentTitle = notify.getPara1();
			String contentText = notify.getPara2();
			// The throttle check also records the send time when it lets the message through.
			if (isBlockThisNotify(title)) {
				return;
			}
			// Using the type's hash as the id means that types with equal strings share one
			// notification slot.
			sendNotification(context, makeIntentStack(context, notify),
					title.hashCode(), R.drawable.ic_launcher_round,
					ticker,
					contentTitle,
					contentText);
		}
	}

	/*
	 * 判断通知是否重复
	 * 
	 * @param notifyType
	 */
	private static boolean isBlockThisNotify(String notifyType) {
		// Only ACCOUNT_NOPAY is throttled; every other type passes. The interval is read in
		// seconds and defaults to 600.
		if (notifyType.equalsIgnoreCase("ACCOUNT_NOPAY")) {
			int blocktime = Configuration.getPropertyForInt(
					InternalProperty.APP_NOTIFY_INTERVAL_NOPAY.name(), 600);
			long latest = getLatestNotificationTime(notifyType);
			long now = (new Date()).getTime();
			// Zero means no earlier record. Example: the last record is 300 s old, and 300000 ms
			// is less than 600 * 1000 ms, so the message is blocked. A blocked message does not
			// move the timestamp, so the window runs from the last message that was let through.
			if (latest > 0 && ((now - latest) < blocktime * 1000L)) {
				return true;
			} else {
				setLatestNotificationTime(notifyType, "" + now);
			}
		}
		return false;
	}

	private static long getLatestNotificationTime(String notifyType) {
		// The value is stored as a decimal millisecond string, and Long.parseLong throws if the
		// stored text is not a number.
		String value = SFStorageKeyValue.get("SFNotifyTime_"
				+ notifyType, null);
		if (value == null) {
			return 0;
		} else {
			return Long.parseLong(value);
		}
	}

	private static void setLatestNotificationTime(String notifyType,
			String timestamp) {
		SFStorageKeyValue.put("SFNotifyTime_"
				+ notifyType, timestamp);
	}

	/**
	 * 发送通知 sendnotification
	 * 
	 * @param context
	 * @param intents
	 * @param id
	 * @param smallIcon
	 * @param ticker
	 * @param contentTitle
	 * @param contentText
	 */
	public static void sendNotification(Context context, Intent[] intents,
			int id, int smallIcon, String ticker, String contentTitle,
			String contentText) {

		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The request code comes from the current time truncated to int. Calls made at different
		// moments therefore get separate PendingIntents instead of updating one shared intent.
		PendingIntent contentIntent = PendingIntent.getActivities(context,
				(int) System.currentTimeMillis(), intents,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(smallIcon)
				.setTicker(ticker)
				.setContentTitle(contentTitle)
				.setContentText(contentText)
				.setContentIntent(contentIntent)
				.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE
						| Notification.DEFAULT_LIGHTS).getNotification();
		// Auto-cancel removes the notification from the shade once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(id, notification);
	}

	private static Intent[] makeIntentStack(Context context, Content notify) {
		ArrayList<Intent> intents = new ArrayList<Intent>();

		// Restarts the task at MainActivity; the clear-top and single-top flags reuse an existing
		// instance instead of stacking a new one.
		Intent notifyIntent = Intent.makeRestartActivityTask(new ComponentName(
				context, MainActivity.class));
		notifyIntent
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The message is turned into JSON and then Base64, so the receiving side must decode in
		// the reverse order to read the "notify" extra.
		notifyIntent.putExtra("notify",
				Base64Utils.plainToBase64(SFUtility.getJsonFromObject(notify)));
		intents.add(notifyIntent);
		return intents.toArray(new Intent[0]);
	}

	/** **************************************************************************** */
	/** *********************Handle Notification********************************* */

	public static void showNotificationByClickNotify(final Activity context,
			final Content notify) {
		showNotification(context, notify, true);
	}

	public static void showNotificationFromService(final Activity context,
			final Content notify) {
		showNotification(context, notify, false);
	}

	public static void showNotification(final Activity context,
			final Content notify, final boolean isAlert) {
		final String fatherTypes = notify.getFatherTypes();
		// The throttle is checked when the item is queued, and showNotificationInternal does not
		// check it again.
		if (isBlockThisNotify(fatherTypes)) {
			return;
		}
		// Only the types with a page open a URL, made of the configured HTML prefix plus a fixed
		// route fragment. VERSION_NEW and unknown types do nothing on click, and closing does
		// nothing here.
		SFxPopupNotifyClickListener listener = new SFxPopupNotifyClickListener() {
			@Override
			public void onImageClick(Object object) {
				if (fatherTypes.equalsIgnoreCase("HONGBAO")) {
					String url = UDianData.get().getHtmlUrlPrefix()
							+ "UDianCreate.html#UDianAccount|op-UDianBuyerHongBao_sfxtitle-5oiR55qE57qi5YyF";
					SFxRouter.openUrl(context, url);
				} else if (fatherTypes.equalsIgnoreCase("VERSION_NEW")) {
					// 版本通知无跳转
				} else if (fatherTypes.equalsIgnoreCase("ACCOUNT_NOPAY")) {
					String url = UDianData.get().getHtmlUrlPrefix()
							+ "UDianCreate.html#UDianAccount|op-UDianBuyerConfig_sfxtitle-5pS25YWl5pSv5LuY6K6+572u";
					SFxRouter.openUrl(context, url);
				} else if (fatherTypes.equalsIgnoreCase("HONGBAO_NEWUSER")) {
					String url = UDianData.get().getHtmlUrlPrefix()
							+ "UDianCreate.html#UDianAccount|op-UDianBuyerHongBao_sfxtitle-5oiR55qE57qi5YyF";
					SFxRouter.openUrl(context, url);
				} else if (fatherTypes.equalsIgnoreCase("HONGBAO_SHARE")) {
					String url = UDianData.get().getHtmlUrlPrefix()
							+ "UDianCreate.html#UDianAccount|op-UDianBuyerHongBao_sfxtitle-5oiR55qE57qi5YyF";
					SFxRouter.openUrl(context, url);
				} else if (fatherTypes.equalsIgnoreCase("FANLIORDER_NEW")) {
					String url = UDianData.get().getHtmlUrlPrefix()
							+ "UDianCreate.html#UDianAccount|op-UDianBuyerOrder_sfxtitle-5oiR55qE6L+U5Yip";
					SFxRouter.openUrl(context, url);
				} else if (fatherTypes.equalsIgnoreCase("FANLIORDERTG_NEW")) {
					String url = UDianData.get().getHtmlUrlPrefix()
							+ "UDianCreate.html#UDianAccount|op-UDianBuyerOrder_sfxtitle-5oiR55qE6L+U5Yip";
					SFxRouter.openUrl(context, url);
				} else if (fatherTypes.equalsIgnoreCase("PAYMENT_NEW")) {
					String url = UDianData.get().getHtmlUrlPrefix()
							+ "UDianCreate.html#UDianAccount|op-UDianBuyerPay_sfxtitle-5pS25YWl5pSv5LuY6K6w5b2V";
					SFxRouter.openUrl(context, url);
				}
			}

			@Override
			public void onCloseClick(Object object) {
			}
		};
		// The queue wraps this listener and moves to the next item only after one of its callbacks
		// fires.
		SFxNotifyQueue.add(new SFxNotifyData(context, notify, listener, isAlert));
	}

	/**
	 * Called from SFxNotifyQueue. Types that show nothing call onCloseClick at once so the queue
	 * moves on. The other branches hand the listener to the popup, the dialog or the toast.
	 */
	public static void showNotificationInternal(
			final Activity context, final Content notify,
			SFxPopupNotifyClickListener listener, final boolean isAlert) {
		try {
			String fatherTypes = notify.getFatherTypes();
			if (fatherTypes.equalsIgnoreCase("PUSH_MSG")) {
				// PUSH_MSG hands its para4 payload to the push facade instead of showing anything
				// here.
				SFxNotifyPushFacade.onMainActivityPushNotify(notify.getPara4());
				listener.onCloseClick(notify);
			} else if (fatherTypes.equalsIgnoreCase("HONGBAO")) {
				showNotifyImage(context, R.drawable.hongbaojiangli,
						listener);
			} else if (fatherTypes.equalsIgnoreCase("VERSION_NEW")) {
				listener.onCloseClick(notify);
			} else if (fatherTypes.equalsIgnoreCase("ACCOUNT_NOPAY")) {
				showNotifyAlert(context, notify, listener);
			} else if (fatherTypes.equalsIgnoreCase("HONGBAO_NEWUSER")) {
				showNotifyImage(context, R.drawable.hongbaonewuser,
						listener);
			} else if (fatherTypes.equalsIgnoreCase("HONGBAO_SHARE")) {
				showNotifyImage(context, R.drawable.hongbaoshare,
						listener);
			} else if (fatherTypes.equalsIgnoreCase("FANLIORDER_NEW")) {
				showNotifyAlertOrToast(context, notify, listener, isAlert);
			} else if (fatherTypes.equalsIgnoreCase("FANLIORDERTG_NEW")) {
				showNotifyAlertOrToast(context, notify, listener, isAlert);
			} else if (fatherTypes.equalsIgnoreCase("PAYMENT_NEW")) {
				showNotifyAlert(context, notify, listener);
			} else {
				listener.onCloseClick(notify);
			}
		} catch (Throwable exp) {
			// Any error is printed and swallowed, so it never reaches the queue.
			exp.printStackTrace();
		}
	}

	private static void showNotifyAlertOrToast(
			final Activity context, final Content notify,
			SFxPopupNotifyClickListener listener, final boolean isAlert) {
		// isAlert is true on the notification-click path and false on the service path, so
		// FANLIORDER messages from the service show only a toast.
		if (isAlert) {
			showNotifyAlert(context, notify, listener);
		} else {
			showNotifyToast(context, notify, listener);
		}
	}

	/**
	 * 延迟弹出图片通知
	 * 
	 * @param context
	 * @param imageResource
	 * @param onClickListener
	 */
	public static void showNotifyImage(final Activity context,
			final int imageResource,
			final SFxPopupNotifyClickListener onClickListener) {

		// The no-argument Handler uses the calling thread's Looper, so this must run on a thread
		// that has one. The popup appears 2000 ms later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				SFxPopupNotify popupNotify = new SFxPopupNotify(context);
				popupNotify.setImageResId(imageResource);
				popupNotify.setOnClickListener(onClickListener);
				popupNotify.show();
			}
		}, 2000);
	}

	/**
	 * 以Toast显示通知
	 * 
	 * @param context
	 * @param notify
	 * @param onClickListener
	 */
	public static void showNotifyToast(final Activity context,
			final Content notify, SFxPopupNotifyClickListener onClickListener) {
		// The toast shows para, the same text used as the ticker. Closing at once lets the queue
		// move on without waiting for the toast to finish.
		Toast.makeText(context, notify.getPara(), Toast.LENGTH_LONG).show();
		onClickListener.onCloseClick(notify);
	}

	public static void showNotifyAlert(final Activity context,
			final Content notify, final SFxPopupNotifyClickListener onClickListener) {
		// The dialog uses para1 as its title and para2 as its message after a 2000 ms delay. The
		// see button routes through onImageClick and the other button through onCloseClick, and
		// each dismisses the dialog first.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				SFxDialog.showAlert(context, notify.getPara1(),
						notify.getPara2(), context.getString(R.string.btn_see),
						new SFxPopupDailogClickListerner() {

							@Override
							public void onClick(Dialog dialog) {
								dialog.dismiss();
								if (onClickListener != null) {
									onClickListener.onImageClick(notify);
								}
							}

						}, context.getString(R.string.btn_nosee),
						new SFxPopupDailogClickListerner() {

							@Override
							public void onClick(Dialog dialog) {
								dialog.dismiss();
								if (onClickListener != null) {
									onClickListener.onCloseClick(notify);
								}
							}

						});
			}
		}, 2000);
	}
}
