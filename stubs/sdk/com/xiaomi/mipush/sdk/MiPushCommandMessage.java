/* Stand-in for XiaoMi's MiPush SDK (not served by any registry): the result of a command such as
 * "register" (argument 0 = registration id; result code 0 = success), carried as the Serializable
 * extra "command" (see PushMessageReceiver). */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MiPushCommandMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private String command;
	private ArrayList<String> commandArguments;
	private long resultCode;

	public MiPushCommandMessage(String command, List<String> commandArguments, long resultCode) {
		this.command = command;
		this.commandArguments = commandArguments == null ? null : new ArrayList<String>(commandArguments);
		this.resultCode = resultCode;
	}

	public String getCommand() {
		return command;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}

	public long getResultCode() {
		return resultCode;
	}

	@Override
	public String toString() {
		return "MiPushCommandMessage{command=" + command + ", commandArguments=" + commandArguments
				+ ", resultCode=" + resultCode + "}";
	}
}
