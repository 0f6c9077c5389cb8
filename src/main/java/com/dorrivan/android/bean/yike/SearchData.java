/*
 * Holds one search input with its return code and title. toString labels code 1 with one tag and
 * every other code with another.
 */
package com.dorrivan.android.bean.yike;

public class SearchData {
	String input;
	int retCode;
	String title;

	@Override
	public String toString() {
		// Only retCode == 1 gets the first label. Any other value, including the default 0, prints
		// the second.
		return "SearchData [retCode="
				+ (retCode == 1 ? "淘口令" : "正常")
				+ ", title="
				+ title + ",input=" + input + "]";
	}

	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = input;
	}

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
