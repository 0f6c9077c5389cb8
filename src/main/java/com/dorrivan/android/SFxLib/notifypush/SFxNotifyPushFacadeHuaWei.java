/*
 * Connects to Huawei Mobile Services and asks for a push token, and wraps other HMS push calls so
 * that they log their result codes. init initialises HMSAgent with the application object, then
 * posts the connect call off the UI thread. Once onConnect fires, getToken is requested whatever
 * the result code. getToken's handler logs only the return code; the token string itself arrives
 * through the PushReceiver onToken callback, which SFxNotifyPushMessageReceiverHuaWei overrides.
 */
package com.dorrivan.android.SFxLib.notifypush;

import android.app.Activity;

import com.dorrivan.android.ApplicationMain;
import com.dorrivan.android.SFxLib.SFxHandler;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.huawei.android.hms.agent.push.handler.GetPushStateHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.android.hms.agent.push.handler.QueryAgreementHandler;

public class SFxNotifyPushFacadeHuaWei {

    /**
     * HMSAgent.init runs on the calling thread before the connect is posted, so the agent is
     * initialised before connect uses it.
     */
    public static void init(final Activity activityMain) {
        HMSAgent.init(ApplicationMain.get());
        SFxHandler.postNonUI(new Runnable() {
            @Override
            public void run() {
                HMSAgent.connect(activityMain, new ConnectHandler() {
                    @Override
                    public void onConnect(int rst) {
                        // rst is not checked, so a token is requested for any connect result.
                        getToken();
                    }
                });
            }
        });
    }

    /**
     * deleteToken deletes whatever value this field holds at the time it is called.
     */
    public static String token = "";

    /**
     * request a push token
     */
    public static void getToken() {
        // Any exception from the HMS call is printed and swallowed, so callers such as onConnect
        // never see it.
        try {
            SFxNotifyUtil.showLog("get token: begin");
            // 获取token
            HMSAgent.Push.getToken(new GetTokenHandler() {
                @Override
                public void onResult(int rtnCode) {
                    SFxNotifyUtil.showLog("get token: end" + rtnCode);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * delete the current push token
     */
    private static void deleteToken() {
        // Each wrapper from here on starts one HMS push call and only logs its result code; none
        // of them stores or returns that code.
        SFxNotifyUtil.showLog("deleteToken:begin");
        HMSAgent.Push.deleteToken(token, new DeleteTokenHandler() {
            @Override
            public void onResult(int rst) {
                SFxNotifyUtil.showLog("deleteToken:end code=" + rst);
            }
        });
    }

    /**
     * get push state .
     */
    private static void getPushStatus() {
        SFxNotifyUtil.showLog("getPushState:begin");
        HMSAgent.Push.getPushState(new GetPushStateHandler() {
            @Override
            public void onResult(int rst) {
                SFxNotifyUtil.showLog("getPushState:end code=" + rst);
            }
        });
    }

    /**
     * set enable receive normal msg
     *
     * @param val enable or disable
     */
    private static void setReceiveNormalMsg(boolean val) {
        SFxNotifyUtil.showLog("enableReceiveNormalMsg:begin");
        HMSAgent.Push.enableReceiveNormalMsg(val, new EnableReceiveNormalMsgHandler() {
            @Override
            public void onResult(int rst) {
                SFxNotifyUtil.showLog("enableReceiveNormalMsg:end code=" + rst);
            }
        });
    }

    /**
     * set enable receive notify msg
     *
     * @param val enable or disable
     */
    private static void setReceiveNotifyMsg(boolean val) {
        SFxNotifyUtil.showLog("enableReceiveNotifyMsg:begin");
        HMSAgent.Push.enableReceiveNotifyMsg(val, new EnableReceiveNotifyMsgHandler() {
            @Override
            public void onResult(int rst) {
                SFxNotifyUtil.showLog("enableReceiveNotifyMsg:end code=" + rst);
            }
        });
    }


    /**
     * query user is agree huawei push agreement .
     */
    private static void showAgreement() {
        SFxNotifyUtil.showLog("queryAgreement:begin");
        HMSAgent.Push.queryAgreement(new QueryAgreementHandler() {
            @Override
            public void onResult(int rst) {
                SFxNotifyUtil.showLog("queryAgreement:end code=" + rst);
            }
        });
    }


}
