/*
 * Named wall-clock timers for profiling, shared through a static map guarded by its own lock. get
 * returns the timer for a tag and creates it on first use. start records the begin time; stop
 * measures the milliseconds since then and removes the timer, so the next get for that tag starts
 * fresh. Nothing is measured unless setEnabled(true) was called first.
 */
package com.dorrivan.android.SFxLib;

import java.util.Date;
import java.util.HashMap;

public class SFProfileTool {

	public static void main(String[] args) throws Exception
	{
		SFProfileTool.setEnabled(true);
		
		
		SFProfileTool.get("DoSomeThing").start();
		
		System.out.println("----DoSomeThing----");
		
		long usedTime = SFProfileTool.get("DoSomeThing").stop();
		
		System.out.println("DoSomeThing--usedTime="+usedTime+"miliseconds");
	}
	
	private SFProfileTool(String tag)
	{
		this.tag = tag;
	}
	
	static boolean enabled = false;
	public static void setEnabled(boolean enabled)
	{
		SFProfileTool.enabled = enabled;
	}
	
	static HashMap<String, SFProfileTool> map = new HashMap<String, SFProfileTool>();
	public static SFProfileTool get(String tag){
		
		synchronized(map)
		{
			SFProfileTool profileTool = map.get(tag);
			if(profileTool == null)
			{
				profileTool = new SFProfileTool(tag);
				map.put(tag, profileTool);
			}
			
			return profileTool;
		}			
	}
	
	Date begin;
	Date end;
	
	String tag;
	
	public void start()
	{
		if(!enabled)
		{
			return;
		}
		begin = new Date();
	}
	
	/**
	 * Returns -1001 when disabled, and removes the timer in that case too. Returns -1000 if start
	 * recorded no time, for example when enabling happened between start and stop; that timer
	 * stays in the map. Otherwise a start at 12.000 s and a stop at 12.250 s give 250.
	 */
	public long  stop()
	{		
		if(!enabled)
		{
			synchronized(map)
			{
				map.remove(tag);
				return -1001;
			}
		}
		
		end = new Date();

		if(begin == null)
		{				
			return -1000;
		}
		else
		{
			long time = end.getTime() - begin.getTime();
			System.out.println("---SFProfileTool--"+tag+"----time="+time);
			
			synchronized(map)
			{
				map.remove(tag);
			}
			
			return time;
		}			
	}
	
}
