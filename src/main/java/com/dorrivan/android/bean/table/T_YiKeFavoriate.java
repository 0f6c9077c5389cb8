package com.dorrivan.android.bean.table;

/**
 * A favourite good or shop: its YiKeItem id, name and the item itself as YiKeItem.objToStrUU
 * text. Unselect requests carry only goodId.
 */
public class T_YiKeFavoriate extends TableBaseBean {
	String goodId;

	String name;

	String goodPara;

	public T_YiKeFavoriate() {
	}

	public void setGoodId(String goodId) {
		this.goodId = goodId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGoodPara(String goodPara) {
		this.goodPara = goodPara;
	}
}
