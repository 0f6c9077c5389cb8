/*
 * Runs one background loop that periodically starts a local HTML sync. start() launches the loop
 * thread unless one is already marked running, stop() sets a flag the loop checks, and sync()
 * posts SFxLocalHtmlMgmt.syncLocalHtml() to the non-UI handler so the work runs off the loop
 * thread. The interval is read from configuration in seconds and defaults to 3600.
 */
package com.dorrivan.android.SFxLib.localhtml;

import com.dorrivan.android.SFxLib.SFxHandler;
import com.dorrivan.android.configuration.Configuration;
import com.dorrivan.android.configuration.InternalProperty;
import com.dorrivan.android.infrastructure.AppLogger;

import java.util.Date;

public class SFxLocalHtmlSyncThread
{
    private static SFxLocalHtmlSyncThread instance = new SFxLocalHtmlSyncThread();

    public static SFxLocalHtmlSyncThread get()
    {
        return instance;
    }
    /**
     * The loop thread reads this on each pass and it is volatile so a stop() from another thread
     * is seen; the loop only checks it after the current 30-minute sleep ends.
     */
    volatile boolean isStop = false;
    /**
     * The loop thread clears this when it exits, which lets a later start() create a new thread.
     */
    volatile boolean isThreadStarted = false;

    public synchronized void start()
    {
        // The flag is reset before the started check, so calling start() after stop() but before
        // the loop has exited cancels the stop and keeps the old thread.
        isStop = false;
        if (isThreadStarted)
        {
            return;
        }
        final int interval = Configuration.getPropertyForInt(InternalProperty.APP_LOCAL_HTML_SYNC_INTERVAL.name(), 60 * 60);
        class SyncThread extends Thread
        {
            @Override
            public void run()
            {
                Thread.currentThread().setName("SFxLocalHtmlSyncThread");
                long preCheckTime = 0;
                while (isStop == false)
                {
                    try
                    {
                        long curCheckTime = new Date().getTime();
                        // A preCheckTime of 0 forces a sync on the first pass. With the default
                        // 3,600,000 ms interval and 30-minute sleeps, the gaps at 30 and 60
                        // minutes are not strictly greater than the interval, so syncs happen at
                        // minutes 0, 90, 180 and so on.
                        if (preCheckTime == 0 || (curCheckTime - preCheckTime) > interval * 1000L)
                        {
                            sync();
                            preCheckTime = curCheckTime;
                        }
                        // wake up every 30 minutes to check whether the interval has passed
                        Thread.sleep(1800000L);
                    } catch (Throwable e)
                    {
                        // Errors, including an interrupted sleep, are logged and the loop goes
                        // straight on without sleeping again.
                        AppLogger.error("Failed to SFxLocalHtmlMgmt.syncLocalHtml() in SFxLocalHtmlSyncThread", e);
                    }
                }
                isThreadStarted = false;
            }
        }
        SyncThread t = new SyncThread();
        t.start();
        isThreadStarted = true;
    }

    public synchronized void stop()
    {
        isStop = true;
    }

    public void sync()
    {
        SFxHandler.postNonUI(new Runnable()
        {
            @Override
            public void run()
            {
                SFxLocalHtmlMgmt.syncLocalHtml();
            }

        });
    }
}
