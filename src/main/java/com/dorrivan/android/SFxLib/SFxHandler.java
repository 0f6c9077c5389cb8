/*
 * Runs Runnables either on new background threads or through an Android Handler, at once or after
 * a delay. A shared static map records tags for delayed background tasks that must not be
 * scheduled twice. A tagged task's tag is stored before its thread starts. The thread removes it
 * after the sleep, just before the task runs, so a repeat call with the same tag during the wait
 * is dropped.
 */
package com.dorrivan.android.SFxLib;

import android.os.Handler;

import java.util.HashMap;

public class SFxHandler {

    /**
     * Maps the tags of pending tagged delays to their threads; every access locks the map itself.
     */
    private static HashMap<String, Thread> threadMap = new HashMap<>();

    public static void postNonUI(Runnable runn) {
        new Thread(runn).start();
    }

    public static void postUI(Handler handler, Runnable runn) {
        handler.post(runn);
    }

    public static void delayUI(long delayMS, final Handler handler,
                               final Runnable runn) {
        handler.postDelayed(runn, delayMS);
    }

    public static void delayUIMS(long delayMS, final Handler handler,
                                 final Runnable runn) {
        handler.postDelayed(runn, delayMS);
    }

    public static void delayUIMS(long delayMS, final Handler handler,
                                 final Runnable runn, int retryCount) {
        delayUIMS(delayMS, handler, runn, retryCount, retryCount);

    }

    /**
     * Re-posts runn with doubling delays. For delayMS 100 and retryCount 3, the first call posts
     * runn at once and again at 100 ms. The recursion then posts at 200 and 400 ms and stops when
     * retryCountCur reaches 0, so runn runs four times. A retryCount of 0 or less posts nothing.
     */
    public static void delayUIMS(long delayMS, final Handler handler,
                                 final Runnable runn, int retryCount, int retryCountCur) {
        if (retryCountCur <= 0)
            return;
        if (retryCount == retryCountCur) {
            postUI(handler, runn);
        } else {
            delayMS = delayMS * 2;
        }
        delayUIMS(delayMS, handler, runn);
        delayUIMS(delayMS, handler, runn, retryCount, retryCountCur - 1);

    }

    public static void delayNonUI(final long delayMS, final Runnable runn) {
        class DelayThread extends Thread {
            public void run() {
                try {
                    Thread.currentThread().setName("delayNonUIThread");
                    Thread.sleep(delayMS);
                    runn.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        new DelayThread().start();
    }

    /**
     * The method lock makes the exists-check and addTag one step against other tagged calls.
     */
    public static synchronized void delayNonUI(final String tag, final long delayMS,
                                  final Runnable runn) {
        if (isTagExist(tag)) {
            return;
        }
        class DelayThread extends Thread {
            public void run() {
                try {
                    Thread.currentThread().setName("delayNonUIThread");
                    Thread.sleep(delayMS);
                    // The tag is removed before runn, so runn may schedule the same tag again. If
                    // the sleep is interrupted, the catch skips this removal and the tag stays, so
                    // later calls with it return early.
                    SFxHandler.removeTag(tag);
                    runn.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        DelayThread thread = new DelayThread();
        addTag(tag, thread);
        thread.start();
    }

    public static void removeTag(String tag) {
        synchronized (threadMap) {
            threadMap.remove(tag);
        }
    }

    private static void addTag(String tag, Thread thread) {
        synchronized (threadMap) {
            threadMap.put(tag, thread);
        }
    }

    private static boolean isTagExist(String tag) {
        synchronized (threadMap) {
            return threadMap.containsKey(tag);
        }
    }

}
