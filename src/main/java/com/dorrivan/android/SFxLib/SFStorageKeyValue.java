/*
 * Reads and writes string values in the private SharedPreferences file "SFxSP". The overloads
 * without a Context use ApplicationMain.get(). All Context overloads are static synchronized, so
 * they serialize on the class lock. Writes use commit, which writes synchronously before
 * returning; its success result is ignored.
 */
package com.dorrivan.android.SFxLib;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorrivan.android.ApplicationMain;

public class SFStorageKeyValue {
	public static void remove(String key)
	{
		remove(ApplicationMain.get(), key);
	}
	public static void put(String key, String value)
	{
		put(ApplicationMain.get(), key, value);
	}
	public static synchronized void put(Context context, String key, String value)
	{
		SharedPreferences pref = context.getApplicationContext().getSharedPreferences("SFxSP", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public static synchronized void remove(Context context, String key)
	{
		SharedPreferences pref = context.getApplicationContext().getSharedPreferences("SFxSP", Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = pref.edit();		
		editor.remove(key);
		editor.commit();
	}
	
	public static String get(String key, String defaultValue)
	{
		return get(ApplicationMain.get(), key, defaultValue);
	}
	
	/**
	 * Any Throwable yields defaultValue instead of propagating, such as the ClassCastException
	 * SharedPreferences throws when the key holds a non-String value. put and remove do not catch.
	 */
	public static synchronized String get(Context context, String key, String defaultValue)
	{
		try
		{
			SharedPreferences pref = context.getApplicationContext().getSharedPreferences("SFxSP", Context.MODE_PRIVATE);
			return pref.getString(key, defaultValue);
		}catch(Throwable e)
		{
			e.printStackTrace();
		}
		return defaultValue;
	}
}
