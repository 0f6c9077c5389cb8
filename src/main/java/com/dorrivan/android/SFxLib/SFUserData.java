package com.dorrivan.android.SFxLib;

import com.dorrivan.android.ApplicationMain;
import com.dorrivan.android.infrastructure.AppLogger;

public class SFUserData {
	/**
	 * Returns -100 when no UserId is stored or the stored text is not an integer; parse failures
	 * are logged.
	 */
	public static int getUserId()
	{
		String s = SFStorageKeyValue.get(ApplicationMain.get(), "UserId", "-100");
		Integer sgl = -100;
		try
		{			
			sgl = Integer.parseInt(s);			
		}catch(Throwable e)
		{
			AppLogger.error("Failed get userId for SFUserData.getUserId() with value="+s, e);
		}
		
		return sgl;
	}

	public static String getTrackId(){
		return SFUtility.getDeviceId(ApplicationMain.get());
	}
}
