/*
 * Lifecycle listener that decides when the whole app moves between foreground and background, and
 * runs registered hooks at those moments. onActivityResumed records the current activity and runs
 * every foreground hook when status is "init" or "backgroud". onActivityPaused clears the current
 * activity and schedules a check 800 ms later. If isAppOnForeground then reports false, or the
 * skip-out flag is set, the check clears the flag, sets "backgroud" and runs every background
 * hook. A quick switch between two activities of this app therefore fires no hooks.
 */
package com.dorrivan.android.SFxLib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.dorrivan.android.ApplicationMain;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class SFxAppDelegate implements Application.ActivityLifecycleCallbacks {

	private static SFxAppDelegate sharedInstance;
	public static SFxAppDelegate get()
	{
		return sharedInstance;
	}
	
	static{
		sharedInstance = new SFxAppDelegate();
	}
	
	private SFxAppDelegate()
	{
		
	}

	/**
	 * Moves from "init" to "foreground" on the first resume. Only the delayed pause check sets
	 * "backgroud", and the next resume looks for that exact spelling.
	 */
	volatile String status = "init";
	/**
	 * When true, the next delayed pause check runs the background hooks even if this app's task is
	 * still on top, then resets the flag.
	 */
	volatile boolean isSkipOut = false;
	volatile Activity preActivity = null;
	volatile Activity curActivity = null;

	//1.前台进入后台执行的事儿
	ConcurrentHashMap<String, Runnable> backgroundHooks = new ConcurrentHashMap<String, Runnable>();
	/**
	 * A hook added under an existing key replaces the earlier one. The concurrent map lets hooks
	 * be added or removed while another thread iterates them, without
	 * ConcurrentModificationException; iteration order is not defined.
	 */
	public void addEnterBackgroundHook(Activity act, String key, Runnable hook)
	{
		backgroundHooks.put(key, hook);
	}
	public void deleteEnterBackgroundHook(Activity act, String key) {
		backgroundHooks.remove(key);
	}
	//2.后台进入前台执行的事儿
	ConcurrentHashMap<String, Runnable> foregroundHooks = new ConcurrentHashMap<String, Runnable>();
	public void addEnterForegroundHook(Activity act, String key, Runnable hook)
	{
		foregroundHooks.put(key, hook);
	}
	public void deleteEnterForegroundHook(Activity act, String key) {
		foregroundHooks.remove(key);
	}

	private void applicationDidEnterBackground(Activity activity)
	{
		status = "backgroud";
		// Hooks run one after another on whatever thread runs the delayed check; an exception from
		// one stops the rest.
		for(Runnable hook : backgroundHooks.values())
		{
			hook.run();
		}
	}
	private void applicationDidEnterForeground(Activity activity)
	{
		status = "foreground";
		// Foreground hooks run on the thread that delivers onActivityResumed, which Android does
		// on the main thread.
		for(Runnable hook : foregroundHooks.values())
		{
			hook.run();
		}
	}
	
	public boolean isAppRunInFrontground()
	{
		return (curActivity != null);
	}
	
	public Activity getCurActivity()
	{
		return curActivity;
	}
	
	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {


	}

	@Override
	public void onActivityDestroyed(Activity act) {

	}

	@Override
	public void onActivityPaused(final Activity activity) {
		preActivity = (curActivity == null) ?  preActivity : curActivity;
		curActivity = null;

		final SFxAppDelegate self = this;

		// check a little later whether the app really left the foreground
		SFxHandler.delayNonUI("onActivityPaused", 800L,  new Runnable() {
			@Override
			public void run() {
				// Suppose the app leaves and returns within 800 ms. status stays "foreground", so
				// the resume runs no hooks, and this check sees the app on top, so nothing fires.
				if((self.isSkipOut || !isAppOnForeground())) {

					self.setSkipOut(false);

					self.applicationDidEnterBackground(activity);
				}
			}
		});

	}

	@Override
	public void onActivityResumed(Activity act) {
		preActivity = (curActivity == null) ?  preActivity : curActivity;
		curActivity = act;

		if(status.equalsIgnoreCase("init") || status.equalsIgnoreCase("backgroud") )
		{
			applicationDidEnterForeground(act);

		}

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@SuppressWarnings("deprecation")
	public static boolean isAppOnForeground_old() {
		Context context = ApplicationMain.get();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();

		List<ActivityManager.RecentTaskInfo> appProcesses = activityManager
				.getRecentTasks(Integer.MAX_VALUE, 1);
		if (appProcesses == null) {
			return false;
		}

		ActivityManager.RecentTaskInfo appProcess = appProcesses.get(0);
		String info = appProcess.baseIntent.toString();
		if(info.contains(packageName)) {
			return true;
		}

		return false;
	}
	
	public static boolean isAppOnForeground() {
		Context context = ApplicationMain.get();
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		


		// Each getRunningTasks(1) call queries the system separately. The answer uses only the
		// last call, comparing its top activity's package with this app's package exactly.
		if (activityManager.getRunningTasks(1).isEmpty()) {
			return false;
		}
		ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
		Log.d("UUTag", "pkg:"+cn.getPackageName());
		Log.d("UUTag", "cls:"+cn.getClassName());
		
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		
	    return tasksInfo.size() > 0 &&  
	            packageName.equals(
	            		tasksInfo.get(0).topActivity.getPackageName());
		
	}

    public static boolean isAppOnForeground_V2() {
        // Returns a list of application processes that are running on the
        // device

        Context context = ApplicationMain.get();
        String packageName = context.getPackageName();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }

        // Counts only a process whose name equals the package name exactly and whose importance is
        // IMPORTANCE_FOREGROUND; processes with other names are skipped.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }

        return false;
    }

    /**
     * cmpName must be in ComponentName.toString() form, ComponentInfo{package/class}, to match the
     * top activity of the first task.
     */
    public static boolean isTopActivy(String cmpName, Context context) {
        ActivityManager manager = ((ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(Integer.MAX_VALUE);
        String cmpNameTemp = null;
		// A null task list returns false; otherwise the first task's top component is compared by
		// its toString text.
		if(null != runningTaskInfos){
			cmpNameTemp = (runningTaskInfos.get(0).topActivity).toString();
		}
        if(null == cmpNameTemp){
        	return false;
        }
		return cmpNameTemp.equals(cmpName);
    }

	public boolean isSkipOut() {
		return isSkipOut;
	}

	public void setSkipOut(boolean isSkipOut) {
		this.isSkipOut = isSkipOut;
	}
}
