/*
 * Fetches notifications from the server on a polling thread and delivers each one. When the app is
 * in front it becomes an in-app notification posted to the UI handler; otherwise it is sent as a
 * system notification. start() launches the thread, which calls handleNotification() roughly once
 * per interval, and handleNotification(Handler) runs a single fetch on a non-UI thread. Each
 * request carries the last stored notification time, kept under separate keys for foreground and
 * background, and that time advances to the largest para3 of each batch.
 */
package com.dorrivan.android.SFxLib.service;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.dorrivan.android.ApplicationMain;
import com.dorrivan.android.SFxLib.SFAjax;
import com.dorrivan.android.SFxLib.SFAjaxCallBack;
import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFxAppData;
import com.dorrivan.android.SFxLib.SFxHandler;
import com.dorrivan.android.SFxLib.notification.SFxNotificationManager;
import com.dorrivan.android.SFxLib.notification.SFxNotifyQueue;
import com.dorrivan.android.SFxLib.notifypush.SFxNotifyBadge;
import com.dorrivan.android.bean.Content;
import com.dorrivan.android.bean.JobResponse;
import com.dorrivan.android.configuration.Configuration;
import com.dorrivan.android.configuration.InternalProperty;
import com.dorrivan.android.infrastructure.AppLogger;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.HashMap;

//Service in local process 
public class SFxServiceManagerLocal {
	/**
	 * Built when the class loads, from ApplicationMain.get(); init() only adds the UI handler.
	 */
	private static SFxServiceManagerLocal instance = new SFxServiceManagerLocal(
			ApplicationMain.get());

	public static SFxServiceManagerLocal get() {
		return instance;
	}

	// set to true to debug
	boolean isDebug = false;
	Context context;
	/**
	 * While this is null, handleNotification treats the app as not in front and sends system
	 * notifications.
	 */
	Handler uiHandler = null;

	private SFxServiceManagerLocal(Context context) {
		this.context = context;
	}

	public synchronized void init(Handler uiHandler) {
		this.uiHandler = uiHandler;
	}

	/**
	 * The polling thread reads this on each pass; stop() only sets it, so the thread ends after
	 * its current sleep.
	 */
	volatile boolean isStop = false;
	volatile boolean isThreadStarted = false;

	/**
	 * A second call while the thread runs only clears a pending stop. The interval is in seconds:
	 * 60 by default, 10 in debug. The loop sleeps half of it; with 60 it wakes every 30 s and
	 * fetches once more than 60,000 ms have passed.
	 */
	public synchronized void start() {
		isStop = false;
		if (isThreadStarted)
			return;
		final int interval = isDebug ? 10 : Configuration.getPropertyForInt(
				InternalProperty.APP_NOTIFY_INTERVAL.name(), 60);
		// Integer division halves the interval, e.g. 15 s gives 7 and a 7,000 ms sleep.
		final long intervalSleep = (interval / 2) * 1000l;
		class ServiceManagerThread extends Thread {
			@Override
			public void run() {
				Thread.currentThread().setName("SFxServiceManagerThread");
				long lastTime = 0;
				while (!isStop) {
					try {

						long currentTime = new Date().getTime();
						// A lastTime of 0 makes the first pass fetch at once.
						if (lastTime == 0
								|| (currentTime - lastTime) > (interval * 1000l)) {
							SFxServiceManagerLocal.this.handleNotification();
							lastTime = currentTime;
						}
						Thread.sleep(intervalSleep);

					} catch (Throwable ex) {
						// Any failure, an interrupted sleep included, is logged and the loop goes
						// on.
						AppLogger.error(
								"Failed to getNotification in SFxServiceManagerThread",
								ex);
					}
				}
				// Cleared on exit so a later start() can launch a new thread.
				isThreadStarted = false;
			}
		};
		new ServiceManagerThread().start();
		isThreadStarted = true;

	}

	public synchronized void stop() {
		this.isStop = true;
	}

	public synchronized void handleNotification(Handler uiHandler) {
		this.uiHandler = uiHandler;
		SFxHandler.postNonUI(new Runnable() {
			@Override
			public void run() {
				SFxServiceManagerLocal.this.handleNotification();
			}
		});
	}

	public synchronized void handleNotification() {
		// getNotification from server; if app is in frontground
		// show it
		// get notify from server
		try {
			// Kept in its own try so that a badge failure does not skip the fetch.
			SFxNotifyBadge.updateBadgeNumber(context);
		} catch (Throwable et) {
			et.printStackTrace();
		}
		try {
			Log.d("SFxServiceManagerLocal",
					"SFxServiceManagerLocal.handleNotification() executed");
			// Foreground delivery needs both a UI handler and the app reported as in front.
			boolean isAppRunInFrontground = this.uiHandler != null
					&& SFxAppData.get().isAppRunInFrontground();
			Content[] notifys = getNotificationFromServer(isAppRunInFrontground);
			if (notifys == null || notifys.length == 0) {
				Log.d("SFxServiceManagerLocal",
						"SFxServiceManagerLocal.handleNotification(): there is no new notifcations!");
				return;
			}
			SFxNotifyQueue.reset();
			String latestTime = null;
			for (int i = 0; i < notifys.length; i++) {
				final Content notify = notifys[i];
				if (isAppRunInFrontground) {
					Log.d("SFxServiceManagerLocal",
							"store notify: notify=" + notify);
					// The current activity is looked up when the posted runnable runs, not at
					// fetch time.
					this.uiHandler.post(new Runnable() {
						@Override
						public void run() {
							SFxNotificationManager
									.showNotificationFromService(SFxAppData
											.get().getCurActivity(), notify);
						}
					});
				} else {
					Log.d("SFxServiceManagerLocal",
							"SFxNotificationManager.sendNotification: notify="
									+ notify);
					boolean shouldSend = true;
					if (notify.getFatherTypes() != null
							&& notify.getFatherTypes().equalsIgnoreCase(
									"PUSH_MSG")) {
						// Reads the stored time from before this batch, because that time is only
						// advanced after the loop.
						long now = SFUtility.getStringToLong(
								getLatestNotificationTime(isAppRunInFrontground),
								-1L);
						long notifyPush = SFUtility.getStringToLong(
								notify.getPara5(), -1L);
						long df = notifyPush - now;
						// Both values must parse as positive, since -1 marks a missing or bad
						// value. E.g. stored 1,000,000 and para5 880,000 give -120,000, so the
						// item is skipped; 880,001 gives -119,999 and the item is sent.
						if (now > 0 && notifyPush > 0 && df <= -120000) {
							// 推送时间早于最近一次获取通知的时间两分钟以上，认为该通知已经读过，不再提醒
							shouldSend = false;
						}
					}
					if (shouldSend) {
						SFxNotificationManager.sendNotification(context, notify);
					}
				}
				// para3 values are compared as strings, so this follows numeric order only when
				// they have the same number of digits.
				if (latestTime == null
						|| notify.getPara3().compareTo(latestTime) > 0) {
					latestTime = notify.getPara3();
				}
			}
			// Only a non-empty batch advances the stored time for the current mode.
			if (latestTime != null) {
				setLatestNotificationTime(latestTime,
						isAppRunInFrontground);
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			AppLogger.error("Failed to handleNotification:" + ex, ex);
		}
	}

	/**
	 * The result is read right after doAjax returns, so it is present only if the callback has run
	 * by then; otherwise, or on failure, this returns null.
	 */
	private Content[] getNotificationFromServer(
			final boolean isAppRunInFrontground) {
		Content data = new Content();
		data.setName(Configuration.getProperty(InternalProperty.APP_CODE_NAME));
		data.setContentType("NotificationV2");
		data.setPara3(getLatestNotificationTime(isAppRunInFrontground));
		data.setPara4(SFUtility.getDeviceId());
		final HashMap ret = new HashMap();
		try {
			SFAjax.doAjax("/content/getAppData", data, null, null,
					new SFAjaxCallBack() {
						@Override
						public void ajaxCallBack(Object state, String jsonResult,
								boolean isFail) {
							if (isFail) {
								return;
							}
							try {
								JobResponse jr = SFUtility
										.getGson()
										.fromJson(
												jsonResult,
												new TypeToken<JobResponse<Content, Content[]>>() {
												}.getType());
								Content[] contents = (Content[]) jr.getResponseObj();
								ret.put("result", contents);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return (Content[]) ret.get("result");
	}

	private String getLatestNotificationTime(
			final boolean isAppRunInFrontground) {
		String value = SFStorageKeyValue.get(context,
				getLatestNotificationTimeKey(isAppRunInFrontground), null);
		// A missing value defaults to three days before now (259,200,000 ms) and is stored for
		// later calls; in debug a fixed offset is subtracted on every call instead.
		if (value == null || isDebug) {
			long v = new Date().getTime();
			value = "" + (isDebug ? v - 889032704L
					: v - (1000l * 60 * 60 * 24) * 3);
			setLatestNotificationTime(value,
					isAppRunInFrontground);
		}
		return value;
	}

	private void setLatestNotificationTime(String value,
			final boolean isAppRunInFrontground) {
		SFStorageKeyValue.put(context,
				getLatestNotificationTimeKey(isAppRunInFrontground), value);
	}

	/**
	 * Separate keys keep foreground and background progress apart.
	 */
	private String getLatestNotificationTimeKey(boolean isAppRunInFrontground) {
		if (isAppRunInFrontground) {
			return "SFNotifyTimeFront";
		} else {
			return "SFNotifyTimeBackend";
		}
	}
}
