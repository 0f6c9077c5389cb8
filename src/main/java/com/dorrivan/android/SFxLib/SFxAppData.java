/*
 * Singleton that tracks the current and the previously resumed Activity, driven by activityResumed
 * and activityPaused. A pause moves the current activity into preActivity and clears the current
 * one; a resume does the same move only if no pause came in between. Resuming A, pausing it and
 * resuming A again makes isAppFromBackendToFrontground true, while moving from A to B leaves it
 * false. The very first resume makes isAppFromCreateToFrontground true.
 */
package com.dorrivan.android.SFxLib;

import android.app.Activity;

public class SFxAppData {
	
	private static SFxAppData sharedInstance;
	public static SFxAppData get()
	{
		return sharedInstance;
	}
	
	static{
		sharedInstance = new SFxAppData();
	}
	
	private SFxAppData()
	{
		
	}	
	
	volatile Activity preActivity = null;
	volatile Activity curActivity = null;
	
	public boolean isAppFromBackendToFrontground()
	{
		return (curActivity != null && preActivity == curActivity);
	}
	public boolean isAppFromCreateToFrontground()
	{
		return (curActivity != null && preActivity  == null);
	}
	public boolean isAppRunInFrontground()
	{
		return (curActivity != null);
	}
	
	public Activity getCurActivity()
	{
		return curActivity;
	}
	
	public void activityPaused()
	{
		preActivity = (curActivity == null) ?  preActivity : curActivity;
		curActivity = null;
	}

    public void activityResumed(Activity cur)
    {
        preActivity = (curActivity == null) ?  preActivity : curActivity;
        curActivity = cur;
    }

}
