/*
 * Table bean pairing an HTML tag string with an md5 string; nothing here computes or checks one
 * against the other.
 */
package com.dorrivan.android.bean.html;

import com.dorrivan.android.bean.table.TableBaseBean;

public class HtmlTag extends TableBaseBean {
	String htmlTag;
	String md5;

	public String getHtmlTag() {
		return htmlTag;
	}

	public void setHtmlTag(String htmlTag) {
		this.htmlTag = htmlTag;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}
}
