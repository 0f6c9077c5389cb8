/*
 * Middle layer of the TaoBao search response: the array of result items.
 */
package com.dorrivan.android.bean.yike;

public class TaoBaoSuperSearchData {
	TaoBaoSuperSearchItem[] pageList;

	public TaoBaoSuperSearchItem[] getPageList() {
		return pageList;
	}

	public void setPageList(TaoBaoSuperSearchItem[] pageList) {
		this.pageList = pageList;
	}

}
