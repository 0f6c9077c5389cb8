/* Stand-in for the Alibaba BaiChuan trade SDK (not served by any registry): kind of trade result. */
package com.alibaba.baichuan.trade.biz.context;

public enum AlibcResultType {
	TYPECART, TYPEPAY
}
