package com.dorrivan.android.infrastructure.taskthreadpool;

/**
 * A unit of background work with a free-form tag (e.g. the text a click-tracking task sends).
 */
public abstract class Task implements Runnable {
	private String tag;

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
