/*
 * Process-wide singleton that holds arbitrary objects by key in a plain HashMap, including the
 * screen metrics stored under "SFxScreen".
 */
package com.dorrivan.android.SFxLib;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.HashMap;

public class SFxGlobalData {
	private SFxGlobalData(){		
	}
	
	private static SFxGlobalData instance = new SFxGlobalData();
	
	public static SFxGlobalData get()
	{
		return instance;
	}
	
	HashMap<String, Object> globalDatas = new HashMap<String, Object>();
	public Object getGlobalData(String key)
	{
		return globalDatas.get(key);	
	}
	
	/**
	 * Returns the previous value for the key, or null if there was none.
	 */
	public Object setGlobalData(String key, Object obj)
	{
		return globalDatas.put(key, obj);			
	}
	
	public DisplayMetrics initScreenWidthHeight(Activity activity)
	{							
		DisplayMetrics  dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		setGlobalData("SFxScreen", dm);						
		
		return dm;
	}
	
	/**
	 * Returns null until initScreenWidthHeight has stored metrics; the cast fails if other code
	 * put a non-DisplayMetrics value under "SFxScreen".
	 */
	public DisplayMetrics  getScreenWidthHeight()
	{					
		return (DisplayMetrics) getGlobalData("SFxScreen");
	}
}
