/*
 * Reads the stored user id and the device-based tracking id.
 */
package com.dorrivan.android.SFxLib;

import com.dorrivan.android.ApplicationMain;
import com.dorrivan.android.infrastructure.AppLogger;

public class SFUserData {
	public static int getUserId()
	{
		// A missing key and an unparsable value both end at -100: "abc" is logged and gives -100,
		// while "42" gives 42.
		String stored = SFStorageKeyValue.get(ApplicationMain.get(), "UserId", "-100");
		Integer userId = -100;
		try
		{			
			userId = Integer.parseInt(stored);			
		}catch(Throwable e)
		{
			AppLogger.error("Failed get userId for SFUserData.getUserId() with value="+stored, e);
		}
		
		return userId;
	}

	public static String getTrackId(){
		return SFUtility.getDeviceId(ApplicationMain.get());
	}
}
