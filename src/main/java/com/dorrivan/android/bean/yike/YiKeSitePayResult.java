/*
 * Holds a pay-result pair of order string and result, and sorts orders into kinds by regular
 * expressions on the order text. main runs the three checks on five sample orders and drops the
 * results. None of the checks looks at result, and each one throws on a null order.
 */
package com.dorrivan.android.bean.yike;

public class YiKeSitePayResult {

	@Override
	public String toString() {
		return "YiKeSitePayResult [order=" + order + ", result=" + result + "]";
	}

	String order;
	String result;
	
	/**
	 * The five samples cover the HONGBAO, APPINSTALLMYSELF, APPINSTALLOTHER, SHAREWXF and SHAREWXT
	 * suffixes.
	 */
	public static void main(String[] args) throws Exception{
		YiKeSitePayResult bean = new YiKeSitePayResult("MYSITE_1234323443_1423454345_HONGBAO_0","yes");
		bean.obtainIsMySiteHongBao();
		bean.obtainIsMySiteNewUser();
		bean.obtainIsMySiteShare();
		YiKeSitePayResult bean2 = new YiKeSitePayResult("MYSITE_1234323443_1423454345_APPINSTALLMYSELF_0","yes");
		bean2.obtainIsMySiteHongBao();
		bean2.obtainIsMySiteNewUser();
		bean2.obtainIsMySiteShare();
		YiKeSitePayResult bean3 = new YiKeSitePayResult("MYSITE_1234323443_1423454345_APPINSTALLOTHER_0","yes");
		bean3.obtainIsMySiteHongBao();
		bean3.obtainIsMySiteNewUser();
		bean3.obtainIsMySiteShare();
		YiKeSitePayResult bean4 = new YiKeSitePayResult("MYSITE_1234323443_1423454345_SHAREWXF_0","yes");
		bean4.obtainIsMySiteHongBao();
		bean4.obtainIsMySiteNewUser();
		bean4.obtainIsMySiteShare();
		YiKeSitePayResult bean5 = new YiKeSitePayResult("MYSITE_1234323443_1423454345_SHAREWXT_0","yes");
		bean5.obtainIsMySiteHongBao();
		bean5.obtainIsMySiteNewUser();
		bean5.obtainIsMySiteShare();
	}
	
	public boolean obtainIsMySiteHongBao(){
		// matches must cover the whole string, so the order has to start with "MYSITE_" and
		// contain "_HONGBAO_" somewhere after it. "MYSITE_1_2_HONGBAO_0" gives true.
		if(order.matches("^(MYSITE_){1}(.*)(_HONGBAO_){1}(.*)$")){
			return true;
		}
		return false;
	}
	public boolean obtainIsMySiteNewUser(){
		// Only the "_APPINSTALLMYSELF_" marker counts as a new user. An "_APPINSTALLOTHER_" order
		// gives false here.
		if(order.matches("^(MYSITE_){1}(.*)(_APPINSTALLMYSELF_){1}(.*)$")){
			return true;
		}
		return false;
	}
	public boolean obtainIsMySiteShare(){
		// "_SHARE" has no trailing underscore, so both "_SHAREWXF_" and "_SHAREWXT_" orders match.
		if(order.matches("^(MYSITE_){1}(.*)(_SHARE){1}(.*)$")){
			return true;
		}
		// APPINSTALLOTHER orders also count as shares. "MYSITE_1_2_APPINSTALLOTHER_0" gives true
		// here and false in obtainIsMySiteNewUser.
		if(order.matches("^(MYSITE_){1}(.*)(_APPINSTALLOTHER_){1}(.*)$")){
			return true;
		}
		return false;
	}
	/**
	 * The only constructor, so every instance needs both values up front. Neither value is
	 * checked.
	 */
	public YiKeSitePayResult(String order, String result) {
		super();
		this.order = order;
		this.result = result;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
}
