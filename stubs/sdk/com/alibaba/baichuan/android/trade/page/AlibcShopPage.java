/* Stand-in for the Alibaba BaiChuan trade SDK (not served by any registry): a shop page,
 * https://shop<shopId>.taobao.com. */
package com.alibaba.baichuan.android.trade.page;

public class AlibcShopPage extends AlibcBasePage {
	private String shopId;

	public AlibcShopPage(String shopId) {
		this.shopId = shopId;
	}

	@Override
	public String getUrl() {
		return "https://shop" + shopId + ".taobao.com";
	}
}
