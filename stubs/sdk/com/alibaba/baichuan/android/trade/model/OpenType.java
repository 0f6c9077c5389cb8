/* Stand-in for the Alibaba BaiChuan trade SDK (not served by any registry): how a page opens. */
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
	Auto, Native
}
