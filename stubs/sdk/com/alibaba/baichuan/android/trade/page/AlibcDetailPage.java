/* Stand-in for the Alibaba BaiChuan trade SDK (not served by any registry): an item detail page,
 * https://item.taobao.com/item.htm?id=<itemId>. */
package com.alibaba.baichuan.android.trade.page;

public class AlibcDetailPage extends AlibcBasePage {
	private String itemId;

	public AlibcDetailPage(String itemId) {
		this.itemId = itemId;
	}

	@Override
	public String getUrl() {
		return "https://item.taobao.com/item.htm?id=" + itemId;
	}
}
