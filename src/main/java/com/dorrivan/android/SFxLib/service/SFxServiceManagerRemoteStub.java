/*
 * Polls another component over IService for pending notifications and shows each one on the
 * current activity. Binding is lazy: a handleNotification or checkNotification call with no
 * connection starts MainService and binds to it. onServiceConnected then wraps the binder and
 * starts the polling thread, so polling begins only after a successful bind. checkNotification
 * instead asks the bound side to run its own handleNotification.
 */
package com.dorrivan.android.SFxLib.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dorrivan.android.MainService;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFxAppData;
import com.dorrivan.android.SFxLib.notification.SFxNotificationManager;
import com.dorrivan.android.bean.Content;
import com.dorrivan.android.configuration.Configuration;
import com.dorrivan.android.configuration.InternalProperty;
import com.dorrivan.android.infrastructure.AppLogger;

import java.util.Date;

public class SFxServiceManagerRemoteStub {
	private static SFxServiceManagerRemoteStub sharedInstance = new SFxServiceManagerRemoteStub();;

	public static SFxServiceManagerRemoteStub get() {
		return sharedInstance;
	}

	private SFxServiceManagerRemoteStub() {
	}

	private 
	synchronized void bindMainServiceIfNeed() {
		Activity curAct = SFxAppData.get().getCurActivity();
		// Needs a current activity and no existing connection; otherwise nothing happens. Starting
		// the service first keeps it running apart from this binding.
		if (curAct != null && mainService == null) {
			curAct.startService(new Intent(curAct, MainService.class));
			//bind mainservice LocalHandler
			curAct.getApplicationContext().bindService(new Intent("com.dorrivan.android.MSG_ACTION").setPackage(curAct.getPackageName()),
					conn, Context.BIND_AUTO_CREATE);
			return;
		}
	}

	private IService mainService;
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// Cleared so that the next call binds again.
			mainService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// A repeated connection only clears a pending stop, because start() returns once the
			// thread is running.
			mainService = IService.Stub.asInterface(service);
			// only bind success ,start get notification
			SFxServiceManagerRemoteStub.get().start();
		}

	};
	
	volatile boolean isStop = false;
	volatile boolean isThreadStarted = false;

	public synchronized void start() {
		isStop = false;
		if (isThreadStarted)
			return;
		// The default is 20 s, below the 60 s sleep, so each wake fetches once; a larger value
		// skips wakes until it has passed.
		final int interval = Configuration.getPropertyForInt(
				InternalProperty.APP_NOTIFY_INTERVAL_GET.name(), 20);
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
							SFxServiceManagerRemoteStub.this.handleNotification();
							lastTime = currentTime;
						}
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

	public synchronized void stop() {
		this.isStop = true;
	}

	public void handleNotification() {
		// only after bind success, get notification
		if (mainService == null) {
			bindMainServiceIfNeed();
			return;
		}
		try {
			Activity curAct = SFxAppData.get().getCurActivity();
			// Sends this process's foreground state with the request.
			String data = mainService.getNotifications(SFxAppData.get()
					.isAppRunInFrontground());
			// A null reply ends the pass without showing anything.
			if (data == null) {
				return;
			}
			Content[] nfs = (Content[]) SFUtility.getObjectFromJson(data,
					Content[].class);
			for (Content nf : nfs) {
				// The activity was read before the call; if there is none, the decoded items are
				// dropped.
				if (curAct != null) {
					SFxNotificationManager.showNotificationFromService(curAct, nf);
				}
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			AppLogger.error("Failed to showNotification:" + ex, ex);
		}
	}

	public void checkNotification() {
		if (mainService == null) {
			bindMainServiceIfNeed();
			return;
		}
		try {
			mainService.handleNotification();
		} catch (RemoteException e) {
			// A failed remote call is only printed.
			e.printStackTrace();
		}
	}
}
