/*
 * Background service that, on every start command, initialises and starts the remote service
 * manager, and stops it in onDestroy. Binding returns a binder whose two methods forward
 * notification handling and retrieval to that same manager, so bound clients and started work
 * share one manager instance.
 */
package com.dorrivan.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.dorrivan.android.SFxLib.service.IService;
import com.dorrivan.android.SFxLib.service.SFxServiceManagerRemote;

public class MainService extends Service
{
	public static final String TAG = "MainService";
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		Log.d(TAG, "onCreate() executed");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		Log.d(TAG, "onStartCommand() executed");
		
		// Runs on each startService call, so init and start repeat for every start request.
		SFxServiceManagerRemote.init(this);
		SFxServiceManagerRemote.get().start();
		// Returns the superclass's default start mode.
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy() 
	{
	    //取消后台Service
		SFxServiceManagerRemote.get().stop();
		
		super.onDestroy();
		Log.d(TAG, "onDestroy() executed");
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		// Each bind creates a new MsgBinder; all of them delegate to the same manager.
		return new MsgBinder();
	}
	
	private class MsgBinder extends IService.Stub
	{
		@Override
		public void handleNotification() 
		{
			Log.d(TAG, "MainService.handleNotification() executed");
			SFxServiceManagerRemote.get().handleNotification();
		}

		@Override
		public String getNotifications(boolean cleanFirst) throws RemoteException 
		{
			// cleanFirst is passed through unchanged and the manager's string is returned as-is.
			return SFxServiceManagerRemote.get().getNotifications(cleanFirst);
		}
	}
}
