/*
 * Serves as the process-wide entry point for network state. init builds the single instance around
 * an SFxNetBroadcastReceiver, and each query or listener call is passed on to that receiver. get()
 * returns null until init runs, and calling init again replaces both the instance and its
 * receiver. The constructor refreshes the state once, so queries give real values right after
 * init.
 */
package com.dorrivan.android.SFxLib.net;

import android.content.Context;

import com.dorrivan.android.SFxLib.net.core.SFxNetBroadcastReceiver;
import com.dorrivan.android.SFxLib.net.core.SFxNetEventListener;

public class SFxNetManager
{
    private static SFxNetManager instance = null;

    public static synchronized void init(Context context)
    {
        instance = new SFxNetManager(context);
    }

    public static SFxNetManager get()
    {
        return instance;
    }

    Context contextApp = null;
    SFxNetBroadcastReceiver receiver = null;

    private SFxNetManager(Context context)
    {
        this.contextApp = context;
        receiver = new SFxNetBroadcastReceiver(contextApp);
        refreshNetState();
    }

    ////////////屏蔽接口//////////////////////
    public void registerNetListener(SFxNetEventListener netListener)
    {
        receiver.registerNetListener(netListener);
    }

    public void unregisterNetListener(SFxNetEventListener netListener)
    {
        receiver.unregisterNetListener(netListener);
    }

    public int getCurNetState()
    {
        return receiver.getCurNetState();
    }

    public int getPreNetState()
    {
        return receiver.getPreNetState();
    }

    public int refreshNetState()
    {
        return receiver.refreshNetState();
    }

    /**
     * Any value other than 1 or 2 gives false, including states the receiver may add later.
     */
    public boolean isNetworkOn()
    {
        int curNetState = getCurNetState();
        if (curNetState == 1 || curNetState == 2)// states 1 and 2 count as connected
        {
            return true;
        }
        return false;
    }

    /**
     * The previous and current states are read in two separate receiver calls, so a change that
     * arrives between the calls can mix the readings.
     */
    public boolean isChangeFromOnToOff()
    {
        int curNetState = getCurNetState();
        int preNetState = getPreNetState();
        return isChangeFromOnToOff(preNetState, curNetState);
    }

    /**
     * With these two-argument forms, a caller can test a transition using states it captured
     * itself, such as values saved inside a listener.
     */
    public boolean isChangeFromOnToOff(int preNetState, int curNetState)
    {
        return receiver.isChangeFromOnToOff(preNetState, curNetState);
    }

    public boolean isChangeFromOffToOn()
    {
        int curNetState = getCurNetState();
        int preNetState = getPreNetState();
        return isChangeFromOffToOn(preNetState, curNetState);
    }

    public boolean isChangeFromOffToOn(int preNetState, int curNetState)
    {
        return receiver.isChangeFromOffToOn(preNetState, curNetState);
    }

}
