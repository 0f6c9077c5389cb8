/*
 * Sorts shopping and own-site URLs into this enum's constants, and converts product links between
 * store pages, item ids and own-site item pages. valueFromUrl tests each constant's regex in
 * declaration order. valueFromAll falls back to own-site keywords and item-path markers when no
 * regex matches. getCommodityId uses the resulting type to pick an id extraction rule. The cache
 * and link builders use that id to rebuild store pages or own-site
 * "UDianItem.html?i=Item<letter>-<id>-<userId>" links, whose letters must stay in step with
 * getYiKeTypeFromItemUrl.
 */
package com.dorrivan.android.yike;

import com.dorrivan.android.SFxLib.SFUserData;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFUtilityText;
import com.dorrivan.android.SFxLib.login.SFxLogin;
import com.dorrivan.android.configuration.UDianData;

import java.util.Locale;

/**
 *  一 键 类 型 管 理 器
 */

public enum YiKeType {
	/**
	 * Order matters: valueFromUrl and keyFromUrl stop at the first constant whose regex matches,
	 * so a url that fits two patterns gets the earlier constant. Each pattern is wrapped in
	 * "(.*)...(.*)" because String.matches requires the whole string to match.
	 */
	TaoBao(0, "^(.*)(taobao.com|tmall.com){1}(.*)$","T_YiKeUserAccount","淘宝"), /* 淘 宝 */
	YHD(1, "^(.*)(yhd.com){1}(.*)$","T_YiKeUserAccountYHD","1号店"), /* 1 号 店 */
	VIP(2, "^(.*)(vip.com){1}(.*)$","T_YiKeUserAccountVIP","唯品会"), /* 唯 品 会 */
	JD(3, "^(.*)(jd.com|.jd.hk){1}(.*)$","T_YiKeUserAccountJD","京东"), /* 京 东 */
	AMAZON(4, "^(.*)(amazon.cn){1}(.*)$","T_YiKeUserAccountAmazon","亚马逊"), /* 亚 马 逊 */
	MLS(5,"^(.*)(meilishuo.com){1}(.*)$","T_YiKeUserAccountMLS","美丽说"), /* 美 丽 说 */
	MGJ(6, "^(.*)(.mogujie.com|.mogu.com){1}(.*)$","T_YiKeUserAccountMGJ","蘑菇街"), /* 蘑 菇 街 */
	SUNING(7, "^(.*)(suning.com){1}(.*)$","T_YiKeUserAccountSUNING","苏宁易购"), /* 苏 宁 易 购 */
	PDD(8, "^(.*)(.yangkeduo|.pinduoduo){1}(.*)$","T_YiKeUserAccountPDD","拼多多"), /* 拼 多 多 */
	MYSITE(100000,"^(.*)(uufanli.me|file://){1}(.*)$","T_YiKeUserAccountMYSITE","我的U店"), //我的U店
	/**
	 * Fallback for every lookup. Its empty regex matches only an empty url, so a non-empty url
	 * that fits no store pattern also ends here.
	 */
	UNKnow(-1, "","","未知"); /* 未 知 */

	/**
	 * Numeric code searched by valueOf(int).
	 */
	private int value = 0;
	/**
	 * Whole-string regex used with String.matches by valueFromUrl and keyFromUrl.
	 */
	private String match = "";
	private String accountTable = "";
	private String dispalyName = "";

	private YiKeType(int value, String match,String accountTable,String dispalyName) {
		this.value = value;
		this.match = match;
		this.accountTable = accountTable;
		this.dispalyName = dispalyName;
	}

	/**
	 * Host regexes win over path markers because they are tried first. A null url gets UNKnow from
	 * valueFromUrl, then reaches valueFromSearch, where toLowerCase throws NullPointerException.
	 */
	public static YiKeType valueFromAll(String url) {
		YiKeType type = valueFromUrl(url);
		if (type == YiKeType.UNKnow) {
			type = valueFromMySiteUrl(url);
		}
		return type;
	}
	/**
	 *
	 * @param url 关键字根据url判断
	 * @return
     */
	public static YiKeType valueFromUrl(String url) {
		if (url == null) {
			return UNKnow;
		}
		YiKeType yidianType = UNKnow;
		try {
			for (YiKeType type : YiKeType.values()) {
				if (url.matches(type.match)) {
					yidianType = type;
					break;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return yidianType;
	}

	/**
	 * Same scan as valueFromUrl, but it returns the constant's name, e.g. "JD", and has no
	 * exception guard.
	 */
	public static String keyFromUrl(String url) {
		if (url == null) {
			return UNKnow.name();
		}
		for (YiKeType type : YiKeType.values()) {
			if (url.matches(type.match)) {
				return type.name();
			}
		}
		return UNKnow.name();
	}

	public static YiKeType valueFromMySiteUrl(String url) {
		YiKeType type = valueFromSearch(url);
		if (type == YiKeType.UNKnow) {
			type = valueFromItem(url);
		}
		return type;
	}

	/**
	 * Lowercasing with Locale.ENGLISH keeps url case and device locale out of the check. The first
	 * keyword found wins. Only TaoBao, JD, YHD, VIP, MLS and PDD have keywords, so MGJ and SUNING
	 * never come from here.
	 */
	public static YiKeType valueFromSearch(String url) {
		String urlLower = url.toLowerCase(Locale.ENGLISH);
		if (urlLower.contains("yikedianshangtaobao")) {
			return TaoBao;
		} else if (urlLower.contains("yikedianshangjd")) {
			return JD;
		} else if (urlLower.contains("yikedianshangyhd")) {
			return YHD;
		} else if (urlLower.contains("yikedianshangvip")) {
			return VIP;
		} else if (urlLower.contains("yikedianshangmls")) {
			return MLS;
		}else if (urlLower.contains("yikedianshangpdd")) {
			return PDD;
		}
		return UNKnow;
	}

	/**
	 * A slash must precede the marker: ".../ItemJ-100-3" lowercases to contain "/itemj-" and gives
	 * JD. Both t and m map to TaoBao. There are no markers for MGJ or SUNING.
	 */
	public static YiKeType valueFromItem(String url) {
		String urlLower = url.toLowerCase(Locale.ENGLISH);
		if (urlLower.contains("/itemt-") || urlLower.contains("/itemm-")) {
			return TaoBao;
		} else if (urlLower.contains("/itemj-")) {
			return JD;
		} else if (urlLower.contains("/itemy-")) {
			return YHD;
		} else if (urlLower.contains("/itemv-")) {
			return VIP;
		} else if (urlLower.contains("/items-")) {
			return MLS;
		}else if (urlLower.contains("/itemp-")) {
			return PDD;
		}
		return UNKnow;
	}
	/**
	 *
	 * @param value key为数字
	 * @return
     */
	public static YiKeType valueOf(int value) {
		for (YiKeType type : YiKeType.values()) {
			if (type.value == value) {
				return type;
			}
		}
		return UNKnow;
	}

	public int getValue() {
		return value;
	}



	public String getAccountTable() {
		return accountTable;
	}

	public String getDispalyName() {
		return dispalyName;
	}

	/**
	 * 生成美丽说分享链接
	 * @param fanliLink 商品链接
	 * @return
	 */
	public static String getFanLiLinkMLS(String fanliLink, int userId) {
		if(userId<=0){
			userId = SFUserData.getUserId();
		}
		// Clamps negatives to 0; only the >0 test below reads it, so both take the track-id
		// branch.
		if(userId<=0){
			userId = 0;
		}
		String refTrack;
		if(userId>0){
			refTrack = "UU"+userId+"_"+ SFUtility.getUDianId() +"UU";
		}else{
			refTrack = "UUT"+SFUserData.getTrackId()+"_"+ SFUtility.getUDianId() +"UU";
		}
		// Keeps the text before the first "?"; a link without a query stays whole.
		String urlNoQuery = fanliLink.split("\\?")[0];
		String shareLink = urlNoQuery+"?nmref=NM_s12674_0_"+refTrack+"&channel=40106";
		shareLink = shareLink.replace("www.meilishuo.com", "m.meilishuo.com");
		return shareLink;
	}
	
	/**
	 * The type from valueFromAll picks the rule. If the rule yields null, or the type has no rule,
	 * getItemIdByItemUrl runs on url as possibly rewritten by that branch. Any Throwable is
	 * printed and yields null.
	 */
	public static String getCommodityId(String url){
		try{
			String itemId = null;
			YiKeType itemType = YiKeType.valueFromAll(url);
			if(itemType==TaoBao){
				itemId = SFUtility.getParaFromUrl(url, "id");	
			}else if(itemType==YHD){
				// The YHD id is read from the path after "item/", so the query must go first.
				url = url.split("\\?")[0];
				itemId = SFUtilityText.getSubString(url, "item/", null);
			}else if(itemType==VIP){
				// A VIP middle link is resolved to its destination first, so the id comes from the
				// real product page.
				if(YiKeMatchKey.VIPFanLiUrlMiddle.isMySelf(url)){
					url = YiKeMatchKey.VIPFanLiUrlMiddle.getVipDestUrlFromFanLiUrl(url);
				}
				url = url.split("\\?")[0];
				// Mobile VIP pages mark the id with "product-", desktop pages with "detail-".
				if(url.matches("^(.*)(m.vip.com){1}(.*)$")){
					itemId = SFUtilityText.getSubString(url, "product-", ".html");
				}else{
					itemId = SFUtilityText.getSubString(url, "detail-", ".html");
				}
			}else if(itemType==PDD){
				// PDD ids sit in the goods_id query parameter.
				itemId = SFUtility.getParaFromUrl(url, "goods_id");
			}else if(itemType==JD){
				/*
				http://item.jd.com/2515673.html
				http://item.m.jd.com/product/1449151.html?tt=test
				 */
				String urlNoQuery = url.split("\\?")[0];
				// Four JD forms are tried in order: desktop item host, mobile product path, ware
				// view action, and finally any "/item/" path.
				if(urlNoQuery.matches("^(.*)(item.jd.com){1}(.*)$")){
					itemId = SFUtilityText.getSubString(urlNoQuery, "jd.com/", ".html");
				}else if(urlNoQuery.matches("^(.*)(item.m.jd.com/product/){1}(.*)$")){
					itemId = SFUtilityText.getSubString(urlNoQuery, "product/", ".html");
				}else if(urlNoQuery.matches("^(.*)(/ware/view.action){1}(.*)$")){
					// wareId lives in the query, so it is read from the full url, not the stripped
					// urlNoQuery.
					itemId = SFUtility.getParaFromUrl(url, "wareId");
				}else{
					itemId = SFUtilityText.getSubString(urlNoQuery, "/item/", ".html");
				}
			}else if(itemType==MLS){
				// The MLS id follows "item/" in the path without its query.
				itemId = SFUtilityText.getSubString(url.split("\\?")[0], "item/", null);
			}else if(itemType==MGJ){
				/*
				http://www.mogu.com/detail-normal?itemId=2618991124
				http://h5.mogujie.com/detail-normal?itemId=2245667558
				http://shop.mogujie.com/detail/2je98g
				 */
				if(url.matches("^(.*)(.mogu.com/detail-normal){1}(.*)$")){
					// detail-normal pages carry the id in itemId. Shop detail pages carry it in
					// the path. The h5 pattern catches hosts the first pattern misses. A url
					// matching none leaves null for the fallback.
					itemId = SFUtility.getParaFromUrl(url, "itemId");
				}else if(url.matches("^(.*)(shop.mogujie.com/detail){1}(.*)$")){
					itemId = SFUtilityText.getSubString(url.split("\\?")[0], "detail/", null);
				}else if(url.matches("^(.*)(h5.mogujie.com/detail-normal){1}(.*)$")){
					itemId = SFUtility.getParaFromUrl(url, "itemId");
				}
			}else if(itemType==SUNING){
				// needRep true turns any "/" in the id into "-", so the id can sit inside a
				// dash-separated own-site "i" value.
				itemId = getCommodityIdSuning(url, true);
			}else if(itemType == MYSITE){
				//UDianItem.html?i=ItemT-500199362859-15
				String i = SFUtility.getParaFromUrl(url, "i");
				// The "i" value is "Item<letter>-<id>-<userId>": "ItemT-500199362859-15" splits
				// into three parts and yields "500199362859". Four parts mean the id itself holds
				// one dash, which is rejoined. Other counts go to the fallback.
				String[] iParts = i.split("-");
				if(iParts.length==3){
					return iParts[1];
				}else if(iParts.length==4){//商品编号本身带有"-"
					return iParts[1]+"-"+iParts[2];
				}else{
					itemId = null;
				}
			}
			if(itemId==null){
				return getItemIdByItemUrl(url);
			}else{
				return itemId;
			}
		}catch (Throwable e){
			e.printStackTrace();
			return  null;
		}
	}
	
	/**
	 * Strips the query, reads the id after the desktop marker when the host appears past index 0
	 * and after the mobile product path otherwise, then cuts at the first ".". E.g. "123/456.html"
	 * gives "123-456" with needRep, and "123/456" without it, which getYiKeUrlForFanLiCache keeps
	 * for the store path.
	 */
	private static String getCommodityIdSuning(String url, boolean needRep){
		String urlNoQuery = url.split("\\?")[0];
		String itemId = null;
		
		String pxUrl = "product.suning.com/";
		int pxIndex = urlNoQuery.indexOf("product.suning.com");
		if(pxIndex>0){
			itemId = SFUtilityText.getSubString(urlNoQuery, pxUrl, null);
		}else{
			itemId = SFUtilityText.getSubString(urlNoQuery, "m.suning.com/product/", null);
		}
		
		String separator = ".";
		// split takes a regex, so the dot is escaped to mean a literal ".".
		itemId = itemId.split("\\"+separator)[0];
		if(needRep){
			itemId = itemId.replace("/", "-");
		}
		return itemId;
	}
	
	// 取链接最后一段中"-"后的编号
	private static String getItemIdByItemUrl(String url){
		String urlLower = url.toLowerCase(Locale.ENGLISH);
		if(!urlLower.contains("/item")){
			return null;
		}
		String itemIdContent = null;
		urlLower = urlLower.split("\\?")[0];
		urlLower = urlLower.split("#")[0];
		String[] parts = urlLower.split("/");
		itemIdContent = parts[parts.length-1];
		parts = itemIdContent.split("-");
		if(itemIdContent.contains("itemv-")&&parts.length>=3){
			itemIdContent = parts[1]+"-"+parts[2];
		}else if(parts.length>=2){
			itemIdContent = parts[1];
		}else{
			return null;
		}
		return itemIdContent;
	}
	
	
	/**
	 * Only shop urls accepted by isYiKeShopUrl and typed TaoBao yield a cache url, built from
	 * their user_id parameter; everything else returns null.
	 */
	public static String getYiKeShopUrlForFanLiCache(String sUrl){
		if(!YiKeMatchKey.isYiKeShopUrl(null, sUrl)){
			return null;
		}else{
			if(YiKeType.valueFromUrl(sUrl)==YiKeType.TaoBao){
				return "http://shop.m.taobao.com/shop/shop_index.htm?user_id="+SFUtility.getParaFromUrl(sUrl, "user_id");
			}else{
				return null;
			}
		}
	}

	/**
	 * Case-sensitive marker search, top to bottom, first hit wins. It returns an enum name as a
	 * String and defaults to "TaoBao", so callers treat unmarked urls as TaoBao.
	 */
	public static String getYiKeTypeFromItemUrl(String url){
		String type = "TaoBao";
		if(url.indexOf("ItemT")!=-1){
			type = "TaoBao";
		}else if(url.indexOf("ItemM")!=-1){
			type = "TaoBao";
		}else if(url.indexOf("ItemJ")!=-1){
			type = "JD";
		}else if(url.indexOf("ItemY")!=-1){
			type = "YHD";
		}else if(url.indexOf("ItemV")!=-1){
			type = "VIP";
		}else if(url.indexOf("ItemP")!=-1){
			type = "PDD";
		}else if(url.indexOf("ItemS")!=-1){
			type = "MLS";
		}else if(url.indexOf("ItemG")!=-1){
			type = "MGJ";
		}else if(url.indexOf("ItemN")!=-1){
			type = "SUNING";
		}
		return type;
	}

	/**
	 * Reverses getMySiteItemUrlFromOriginalItemUrl: getCommodityId reads the id from the "i"
	 * value, the marker letter picks the store, and the store's page url is rebuilt. Unknown
	 * markers get the TaoBao form.
	 */
	public static String getOriginalUrlFromMySiteItemUrl(String url){
		String itemId = YiKeType.getCommodityId(url);
		String yiKeTypeFromItemUrl = YiKeType.getYiKeTypeFromItemUrl(url);
		if(yiKeTypeFromItemUrl.equals("VIP")){
			return "http://www.vip.com/detail-"+itemId+".html";
		}else if(yiKeTypeFromItemUrl.equals("PDD")){
			return "https://mobile.yangkeduo.com/goods.html?goods_id="+itemId;
		}else if(yiKeTypeFromItemUrl.equals("MLS")){
			return "http://www.meilishuo.com/share/item/"+itemId;
		}else if(yiKeTypeFromItemUrl.equals("MGJ")){
			return "http://shop.mogujie.com/detail/"+itemId;
		}else if(yiKeTypeFromItemUrl.equals("SUNING")){
			return "http://product.suning.com/"+itemId+".html";
		}else if(yiKeTypeFromItemUrl.equals("YHD")){
			return "http://item.yhd.com/item/"+itemId;
		}else if(yiKeTypeFromItemUrl.equals("JD")){
			return "http://item.jd.com/"+itemId+".html";
		}else{
			return "http://item.taobao.com/item.htm?id="+itemId;
		}
	}

	/**
	 * Own-site item links are resolved first. Otherwise only urls accepted by isYiKeItemUrl pass,
	 * and the host regex picks the store. MYSITE and UNKnow types return null. SUNING passes
	 * needRep false to keep "/" in its path, and VIP middle links are resolved before the id is
	 * read.
	 */
	public static String getYiKeUrlForFanLiCache(String url){
		if(YiKeMatchKey.isMySitItemUrl(url)){
			return getOriginalUrlFromMySiteItemUrl(url);
		}
		if(!YiKeMatchKey.isYiKeItemUrl(url)){
			return null;
		}else{
			if(YiKeType.valueFromUrl(url)==YiKeType.TaoBao){
				return "http://item.taobao.com/item.htm?id="+getCommodityId(url);
			}else if(YiKeType.valueFromUrl(url)==YiKeType.MLS){
				return "http://www.meilishuo.com/share/item/"+getCommodityId(url);
			}else if(YiKeType.valueFromUrl(url)==YiKeType.MGJ){
				return "http://shop.mogujie.com/detail/"+getCommodityId(url);
			}else if(YiKeType.valueFromUrl(url)==YiKeType.SUNING){
				return "http://product.suning.com/"+getCommodityIdSuning(url, false)+".html";
			}else if(YiKeType.valueFromUrl(url)==YiKeType.VIP){
				String destUrl = url;
				if(YiKeMatchKey.VIPFanLiUrlMiddle.isMySelf(destUrl)){
					destUrl = YiKeMatchKey.VIPFanLiUrlMiddle.getVipDestUrlFromFanLiUrl(destUrl);
				}
				destUrl = "http://www.vip.com/detail-"+getCommodityId(destUrl)+".html";
				return destUrl;
			}else if(YiKeType.valueFromUrl(url)==YiKeType.PDD){
				return "https://mobile.yangkeduo.com/goods.html?goods_id="+getCommodityId(url);
			}else if(YiKeType.valueFromUrl(url)==YiKeType.JD){
				return "http://item.jd.com/"+getCommodityId(url)+".html";
			}else if(YiKeType.valueFromUrl(url)==YiKeType.YHD){
				return "http://item.yhd.com/item/"+getCommodityId(url);
			}else{
				return null;
			}
		}
	}

	/**
	 * Wraps a store item as an own-site link under the remote html prefix. A missing login (id ≤
	 * 0) uses 1, so the "i" value still has its third part. Letters match getYiKeTypeFromItemUrl,
	 * and MYSITE reuses T. E.g. TaoBao id 123 with no login gives
	 * "...UDianItem.html?i=ItemT-123-1". A type without a branch returns url unchanged.
	 */
	public static String getMySiteItemUrlFromOriginalItemUrl(String url){
		/*
		http://item.taobao.com/item.htm?id=522518370809
		http://www.vip.com/detail-1612110-10476-11129-500048404.html
		http://www.meilishuo.com/share/item/472270
		http://shop.mogujie.com/detail/edyhtc?st=share-android-weixin
		http://product.suning.com/000000010920638454.html
		 */
		if(!YiKeMatchKey.isYiKeItemUrl(url)){
			return null;
		}else{
			YiKeType urlType = YiKeType.valueFromUrl(url);
			String newUrl = UDianData.get().getHtmlUrlPrefixRemote();
			int userId = SFxLogin.getUserId();
			if(userId<=0){
				userId = 1;
			}
			if(urlType==YiKeType.MYSITE){
				newUrl = newUrl+"UDianItem.html?i=ItemT-"+getCommodityId(url)+"-"+userId;
				return newUrl;
			}else if(urlType==YiKeType.TaoBao){
				newUrl = newUrl+"UDianItem.html?i=ItemT-"+getCommodityId(url)+"-"+userId;
				return newUrl;
			}else if(urlType==YiKeType.MLS){
				newUrl = newUrl+"UDianItem.html?i=ItemS-"+getCommodityId(url)+"-"+userId;
				return newUrl;
			}else if(urlType==YiKeType.MGJ){
				newUrl = newUrl+"UDianItem.html?i=ItemG-"+getCommodityId(url)+"-"+userId;
				return newUrl;
			}else if(urlType==YiKeType.SUNING){
				newUrl = newUrl+"UDianItem.html?i=ItemN-"+getCommodityId(url)+"-"+userId;
				return newUrl;
			}else if(urlType==VIP){
				if(YiKeMatchKey.VIPFanLiUrlMiddle.isMySelf(url)){
					url = YiKeMatchKey.VIPFanLiUrlMiddle.getVipDestUrlFromFanLiUrl(url);
				}
				newUrl = newUrl+"UDianItem.html?i=ItemV-"+getCommodityId(url)+"-"+userId;
				return newUrl;
			}else if(urlType==YiKeType.PDD){
				newUrl = newUrl+"UDianItem.html?i=ItemP-"+getCommodityId(url)+"-"+userId;
				return newUrl;
			}else if(urlType==YiKeType.JD){
				newUrl = newUrl+"UDianItem.html?i=ItemJ-"+getCommodityId(url)+"-"+userId;
				return newUrl;
			}else if(urlType==YiKeType.YHD){
				newUrl = newUrl+"UDianItem.html?i=ItemY-"+getCommodityId(url)+"-"+userId;
				return newUrl;
			}else{
				return url;
			}
		}
	}
	
	/**
	 * Display name of the first constant whose regex matches; a null url gives UNKnow's name.
	 */
	public static String displanyNameFromUrl(String url){
		YiKeType type = valueFromUrl(url);
		return type.dispalyName;
	}
}
