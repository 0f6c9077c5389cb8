/*
 * Fetches notifications on a polling thread and either posts them as system notifications or,
 * while a caller is in front, buffers them as a JSON array in key-value storage for
 * getNotifications to hand over. Only getNotifications sets the foreground flag. checkUIStatus
 * clears it once no such call has been recorded within APP_NOTIFY_INTERVAL_GET seconds. Progress
 * is one stored latest time, advanced to the largest para3 of each batch and sent with the next
 * request.
 */
package com.dorrivan.android.SFxLib.service;

import android.content.Context;
import android.util.Log;

import com.dorrivan.android.ApplicationMain;
import com.dorrivan.android.SFxLib.SFAjax;
import com.dorrivan.android.SFxLib.SFAjaxCallBack;
import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.notification.SFxNotificationManager;
import com.dorrivan.android.bean.Content;
import com.dorrivan.android.bean.JobResponse;
import com.dorrivan.android.configuration.Configuration;
import com.dorrivan.android.configuration.InternalProperty;
import com.dorrivan.android.infrastructure.AppLogger;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

// Service in remote process 
public class SFxServiceManagerRemote {
	private static SFxServiceManagerRemote instance;

	/**
	 * Keeps the first context; later calls do nothing.
	 */
	public static synchronized void init(Context context) {
		if (instance == null)
			instance = new SFxServiceManagerRemote(context);
	}

	/**
	 * Without init(), the instance is built from ApplicationMain.get().
	 */
	public static SFxServiceManagerRemote get() {
		if (instance == null)
			instance = new SFxServiceManagerRemote(ApplicationMain.get());
		return instance;
	}

	Context context;

	private SFxServiceManagerRemote(Context context) {
		this.context = context;
	}

	/**
	 * Static list shared by all instances and locked on itself. Entries are appended here and
	 * cleared when read, so every save writes all notifications stored since the last read.
	 */
	private static ArrayList<Content> notifys = new ArrayList<Content>();
	/**
	 * Decides between buffering and sending in handleNotification.
	 */
	volatile boolean isAppRunInFrontground = false;

	volatile boolean isStop = false;
	volatile boolean isThreadStarted = false;

	public synchronized void start() {
		isStop = false;
		if (isThreadStarted)
			return;
		// The default is 600 s, but the condition is tested only on each 60 s wake, so a fetch
		// lands on the first wake after the interval has passed.
		final int interval = Configuration.getPropertyForInt(
				InternalProperty.APP_NOTIFY_INTERVAL.name(), 10 * 60);
		class ServiceManagerThread extends Thread {
			@Override
			public void run() {
				Thread.currentThread().setName("SFxServiceManagerThread");
				long lastTime = 0;
				while (!isStop) {
					try {

						long currentTime = new Date().getTime();
						if (lastTime == 0
								|| (currentTime - lastTime) > (interval * 1000l)) {
							SFxServiceManagerRemote.this.handleNotification();
							lastTime = currentTime;
						}
						// Runs on every wake, so the flag expires within about a minute after the
						// window lapses.
						checkUIStatus();
						Thread.sleep(60 * 1000l);

					} catch (Throwable ex) {
						AppLogger.error(
								"Failed to getNotification in SFxServiceManagerThread",
								ex);
					}
				}
				isThreadStarted = false;
			}
		};
		new ServiceManagerThread().start();
		isThreadStarted = true;

	}

	public void checkUIStatus() {
		this.isAppRunInFrontground = this.isAppRunInFrontground;
		String lastGetTime = SFStorageKeyValue.get(context,
				"SFxNotifysGetLatestTime", null);
		// With no recorded getNotifications call, the app counts as in the background.
		if (lastGetTime == null) {
			this.isAppRunInFrontground = false;
			return;
		}
		// The interval is in seconds, default 20. For example, 20 gives a 20,000 ms window.
		int interval = Configuration.getPropertyForInt(
 InternalProperty.APP_NOTIFY_INTERVAL_GET
						.name(), 20);
		// A non-numeric stored value throws here; when called from the loop, the loop's catch logs
		// it.
		long lastGetMillis = Long.parseLong(lastGetTime);
		// This only clears the flag; a recent call leaves it as getNotifications set it.
		if (new Date().getTime() - lastGetMillis > interval * 1000l) {
			this.isAppRunInFrontground = false;
			return;
		}
	}

	public synchronized void stop() {
		this.isStop = true;
	}

	public synchronized void handleNotification() {
		// getNotification from server and store it; if app is in frontground
		// store it, otherwise send it
		try {
			Log.d("SFxServiceManagerRemote",
					"SFxServiceManagerRemote.handleNotification() executed");
			// This local array shadows the static list.
			Content[] notifys = getNotificationFromServer();
			if (notifys == null || notifys.length == 0) {
				Log.d("SFxServiceManagerRemote",
						"SFxServiceManagerRemote.handleNotification(): there is no new notifcations!");
				return;
			}
			String latestTime = null;
			for (int i = 0; i < notifys.length; i++) {
				final Content notify = notifys[i];
				if (isAppRunInFrontground) {
					Log.d("SFxServiceManagerRemote", "store notify: notify="
							+ notify);
					addNotification(notify);
				} else {
					Log.d("SFxServiceManagerRemote",
							"SFxNotificationManager.sendNotification: notify="
									+ notify);
					SFxNotificationManager.sendNotification(context, notify);
				}
				// Compared as strings, which follows numeric order only for values with the same
				// number of digits.
				if (latestTime == null
						|| notify.getPara3().compareTo(latestTime) > 0) {
					latestTime = notify.getPara3();
				}
			}
			if (isAppRunInFrontground) {
				// Rewrites the whole list, so storage holds every item added since the last
				// getNotifications.
				saveNotification();
			}
			if (latestTime != null) {
				setLatestNotificationTime(latestTime);
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			AppLogger.error("Failed to handleNotification:" + ex, ex);
		}
	}

	public void addNotification(Content con) {
		// Locking on the list keeps add, save and clear from interleaving.
		synchronized (notifys) {
			notifys.add(con);
		}
	}

	public void saveNotification() {
		synchronized (notifys) {
			// An empty list is written as an empty JSON array.
			String json = SFUtility.getJsonFromObject(notifys
					.toArray(new Content[] {}));
			SFStorageKeyValue.put(context, "SFxNotifys", json);
			Log.d("SFxServiceManagerRemote", "saveNotification: json=" + json);
		}
	}

	/**
	 * Reached through IService from the other process. Records the caller's foreground state and
	 * call time, then returns the stored JSON, which may be null, and empties the store.
	 */
	public String getNotifications(final boolean isAppRunInFrontground) {
		this.isAppRunInFrontground = isAppRunInFrontground;
		SFStorageKeyValue.put(context, "SFxNotifysGetLatestTime",
				new Date().getTime() + "");
		synchronized (notifys) {
			String json = SFStorageKeyValue.get(context,
					"SFxNotifys", null);
			Log.d("SFxServiceManagerRemote", "saveNotification: json=" + json);
			// Clearing and then saving overwrites the store with an empty array, so the next
			// caller gets that instead of these items; the lock makes any add wait until
			// afterwards.
			notifys.clear();
			saveNotification();
			return json;
		}
	}

	/**
	 * Builds the same request as the local manager but with content type Notification; the result
	 * is read right after doAjax returns, so it exists only if the callback already ran, else this
	 * returns null.
	 */
	private Content[] getNotificationFromServer() {
		Content data = new Content();
		data.setName(Configuration.getProperty(InternalProperty.APP_CODE_NAME));
		data.setContentType("Notification");
		data.setPara3(getLatestNotificationTime());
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

	private String getLatestNotificationTime() {
		String value = SFStorageKeyValue.get(context,
				"SFNotificationLatestTime", null);
		// A missing value, or any call in debug, is reset to a fixed offset before now and stored.
		if (value == null || Configuration.isDebug()) {
			long v = new Date().getTime();
			value = "" + (v - 889032704L);
			setLatestNotificationTime(value);
		}
		return value;
	}

	private void setLatestNotificationTime(String value) {
		SFStorageKeyValue.put(context, "SFNotificationLatestTime", value);
	}
}
