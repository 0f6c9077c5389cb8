/*
 * Contract through which each source-specific result builds the common YiKeItem.
 */
package com.dorrivan.android.bean.yike;

public interface YiKeItemIntface {
	public YiKeItem toYiKeItem();
}
