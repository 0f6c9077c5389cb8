/* Stand-in for the Alibaba BaiChuan trade SDK (not served by any registry): what to do when the
 * native client cannot open a page. */
package com.alibaba.baichuan.trade.biz.applink.adapter;

public enum AlibcFailModeType {
	AlibcNativeFailModeJumpH5
}
