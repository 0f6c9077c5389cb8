/* Stand-in for the Alibaba BaiChuan trade SDK (not served by any registry): taoke (affiliate)
 * params. Holds what the app sets; the stand-in's AlibcTrade does not read them. The second and
 * third constructor arguments (union id, sub pid) are not kept. */
package com.alibaba.baichuan.trade.biz.core.taoke;

import java.util.Map;

public class AlibcTaokeParams {
	public String pid;
	public String adzoneid;
	public Map<String, String> extraParams;

	public AlibcTaokeParams(String pid, String unionId, String subPid) {
		this.pid = pid;
	}
}
