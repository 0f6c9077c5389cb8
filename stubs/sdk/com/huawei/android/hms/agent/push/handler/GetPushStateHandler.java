/* Stand-in for HuaWei's HMS push agent (not served by any registry): result handler of an
 * HMSAgent.Push call; the stand-in always answers 0. */
package com.huawei.android.hms.agent.push.handler;

public interface GetPushStateHandler {
	void onResult(int rst);
}
