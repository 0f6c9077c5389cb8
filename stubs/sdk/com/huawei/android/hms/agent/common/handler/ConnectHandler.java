/* Stand-in for HuaWei's HMS push agent (not served by any registry): result handler of
 * HMSAgent.connect; the stand-in always answers 0. */
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {
	void onConnect(int rst);
}
