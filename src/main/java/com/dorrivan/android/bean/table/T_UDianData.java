/*
 * Holds app settings with built-in defaults: site hosts, a root path, two percentage ratios, share
 * texts, comma-separated hot keyword lists, a cart URL, a regex, pipe-separated key lists and
 * several flags. Every field has an initializer, so a new instance is usable before any setter
 * runs, and setters replace values one at a time. The only computed value is obatinUserFanLiRatio,
 * which combines the two ratios.
 */
package com.dorrivan.android.bean.table;

public class T_UDianData extends TableBaseBean {
	// Percentage left to the user once both the site's and U-Dian's shares are deducted
	public float obatinUserFanLiRatio() {
		// Both ratios are unboxed from Float, so a null passed to setMySiteRatio or setUdianRatio
		// makes this throw NullPointerException; with the defaults 25 and 20 it gives 75 * 80 /
		// 100 = 60.0.
		return (100 - mySiteRatio) * (100 - udianRatio) / 100;
	}

	String appSiteHostCdn = "www.shop-site.example";
	String appSiteHostCdnsrc = "www.shop-site.example";
	String warRoot = "fanliaVr";
	/**
	 * Percent values on a 0 to 100 scale, since obatinUserFanLiRatio subtracts each from 100; a
	 * value above 100 makes that factor negative.
	 */
	Float mySiteRatio = 25f;
	Float udianRatio = 20f;
	/**
	 * Chinese-language share title and share message text.
	 */
	String appShareTitle = "各大电商比价加奖励 - 精明购";
	String appShareMsg = "购买任意支持电商商品都有奖励";
	/**
	 * Comma-separated keyword lists held as single strings; splitting them is left to the reader
	 * of the getter.
	 */
	String appHotKeyGood = "套装,连衣裙,毛衣,外套,围巾,大衣,帽子,雪地靴,卫衣,羽绒服,男鞋,男外套";
	String appHotKeyShop = "韩都衣舍,云上生活,迪尔绒莎,衣品天成,布衣传说, 骆驼服饰,红蜻蜓,毛菇小象,探路者";
	String taobaoUrlCart = "https://h5.m.taobao.com/mlapp/cart.html";
	/**
	 * Boolean wrappers default to true but can be set to null, and unboxing a null into a boolean
	 * throws NullPointerException.
	 */
	Boolean taobaoPageModify = true;
	Boolean localHtml = true;
	/**
	 * Regex with three groups: any text before, one of two alternative markers, and any text
	 * after; {1} only repeats the marker group once. When compiled with java.util.regex.Pattern
	 * without DOTALL, . does not match line terminators, so text containing a newline does not
	 * match.
	 */
	String matchTaoKouLin = "^(.*)(手机淘宝|👉手淘👈){1}(.*)$";
	/**
	 * Two alternatives joined by '|', in the same form as hideKeyTmall.
	 */
	String hideKeyTaoBao = "_1DrF-Ndoxy1b882RZcUtzX|nZ5uAp1XCP-BKExYE5MQG";
	String hideKeyTmall = "J_smartjump|detail-base-smart-banner";
	String taoBaoItemOpenType = "NATIVE";
	Boolean taoBaoHasGaoYongJin = true;
	Boolean taoBaoSearchFromMySite = true;

	public String getAppSiteHostCdn() {
		return appSiteHostCdn;
	}

	public void setAppSiteHostCdn(String appSiteHostCdn) {
		this.appSiteHostCdn = appSiteHostCdn;
	}

	public String getAppSiteHostCdnsrc() {
		return appSiteHostCdnsrc;
	}

	public void setAppSiteHostCdnsrc(String appSiteHostCdnsrc) {
		this.appSiteHostCdnsrc = appSiteHostCdnsrc;
	}

	public String getWarRoot() {
		return warRoot;
	}

	public void setWarRoot(String warRoot) {
		this.warRoot = warRoot;
	}

	public Float getMySiteRatio() {
		return mySiteRatio;
	}

	public void setMySiteRatio(Float mySiteRatio) {
		this.mySiteRatio = mySiteRatio;
	}

	public Float getUdianRatio() {
		return udianRatio;
	}

	public void setUdianRatio(Float udianRatio) {
		this.udianRatio = udianRatio;
	}

	public String getAppShareTitle() {
		return appShareTitle;
	}

	public void setAppShareTitle(String appShareTitle) {
		this.appShareTitle = appShareTitle;
	}

	public String getAppShareMsg() {
		return appShareMsg;
	}

	public void setAppShareMsg(String appShareMsg) {
		this.appShareMsg = appShareMsg;
	}

	public String getAppHotKeyGood() {
		return appHotKeyGood;
	}

	public void setAppHotKeyGood(String appHotKeyGood) {
		this.appHotKeyGood = appHotKeyGood;
	}

	public String getAppHotKeyShop() {
		return appHotKeyShop;
	}

	public void setAppHotKeyShop(String appHotKeyShop) {
		this.appHotKeyShop = appHotKeyShop;
	}

	public String getTaobaoUrlCart() {
		return taobaoUrlCart;
	}

	public void setTaobaoUrlCart(String taobaoUrlCart) {
		this.taobaoUrlCart = taobaoUrlCart;
	}

	public Boolean getTaobaoPageModify() {
		return taobaoPageModify;
	}

	public void setTaobaoPageModify(Boolean taobaoPageModify) {
		this.taobaoPageModify = taobaoPageModify;
	}

	public Boolean getLocalHtml() {
		return localHtml;
	}

	public void setLocalHtml(Boolean localHtml) {
		this.localHtml = localHtml;
	}

	public String getMatchTaoKouLin() {
		return matchTaoKouLin;
	}

	public void setMatchTaoKouLin(String matchTaoKouLin) {
		this.matchTaoKouLin = matchTaoKouLin;
	}

	public String getHideKeyTaoBao() {
		return hideKeyTaoBao;
	}

	public void setHideKeyTaoBao(String hideKeyTaoBao) {
		this.hideKeyTaoBao = hideKeyTaoBao;
	}

	public String getHideKeyTmall() {
		return hideKeyTmall;
	}

	public void setHideKeyTmall(String hideKeyTmall) {
		this.hideKeyTmall = hideKeyTmall;
	}

	public String getTaoBaoItemOpenType() {
		return taoBaoItemOpenType;
	}

	public void setTaoBaoItemOpenType(String taoBaoItemOpenType) {
		this.taoBaoItemOpenType = taoBaoItemOpenType;
	}

	public Boolean getTaoBaoHasGaoYongJin() {
		return taoBaoHasGaoYongJin;
	}

	public void setTaoBaoHasGaoYongJin(Boolean taoBaoHasGaoYongJin) {
		this.taoBaoHasGaoYongJin = taoBaoHasGaoYongJin;
	}

	public Boolean getTaoBaoSearchFromMySite() {
		return taoBaoSearchFromMySite;
	}

	public void setTaoBaoSearchFromMySite(Boolean taoBaoSearchFromMySite) {
		this.taoBaoSearchFromMySite = taoBaoSearchFromMySite;
	}

}
