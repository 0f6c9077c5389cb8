/* Stand-in for the Alibaba BaiChuan trade SDK (not served by any registry): a trade result. */
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
	public AlibcResultType resultType;
}
