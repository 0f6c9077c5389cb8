/* Stand-in for the Alibaba BaiChuan trade SDK (not served by any registry): the common base of the
 * pages AlibcTrade.openByBizCode takes; getUrl is the page's web address. */
package com.alibaba.baichuan.android.trade.page;

public abstract class AlibcBasePage {

	public abstract String getUrl();
}
