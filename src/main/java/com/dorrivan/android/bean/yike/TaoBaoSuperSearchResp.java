/*
 * Top-level wrapper of the TaoBao search response: resp → data → pageList items.
 */
package com.dorrivan.android.bean.yike;

public class TaoBaoSuperSearchResp {
	TaoBaoSuperSearchData data;

	public TaoBaoSuperSearchData getData() {
		return data;
	}

	public void setData(TaoBaoSuperSearchData data) {
		this.data = data;
	}

}
