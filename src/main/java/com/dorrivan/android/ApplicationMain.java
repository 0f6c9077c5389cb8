/*
 * Sets a static instance on creation so other code can reach it through get(). It registers the
 * app delegate for activity lifecycle callbacks, then initialises logging, local HTML management
 * and the network manager in that order. The third-party facade starts last, and any Throwable it
 * raises is printed so startup still completes.
 */
package com.dorrivan.android;

import android.app.Application;

import com.dorrivan.android.SFxLib.SFxAppDelegate;
import com.dorrivan.android.SFxLib.alibaichuan.SFxAliBaiChuanFacade;
import com.dorrivan.android.SFxLib.localhtml.SFxLocalHtmlMgmt;
import com.dorrivan.android.SFxLib.net.SFxNetManager;
import com.dorrivan.android.infrastructure.AppLogger;

public class ApplicationMain extends Application { 
	
	/**
	 * Returns null until onCreate has run.
	 */
	public static ApplicationMain get(){
		return instance;
	}
	
    @Override  
    public void onCreate() {
    	super.onCreate();
    	
    	instance = this;
        registerActivityLifecycleCallbacks(SFxAppDelegate.get());
        
        AppLogger.init(this.getApplicationContext());
        AppLogger.info("---------ApplicationMain.onCreate()----------");
        
        SFxLocalHtmlMgmt.init();
        SFxNetManager.init(getApplicationContext());
        try
        {
	        // Catching Throwable rather than Exception also keeps Errors from this initialisation
	        // from aborting application startup.
	        SFxAliBaiChuanFacade.initAli(this);
        }
        catch (Throwable e)
		{
        	e.printStackTrace();
        }
    }  
    
    /** 
     * This function is only called in emulator!!! 
     */  
	@Override
	public void onTerminate() {
		AppLogger.info("---------ApplicationMain.onTerminate()----------");
		super.onTerminate();
	}

    
    private static ApplicationMain instance;
}
