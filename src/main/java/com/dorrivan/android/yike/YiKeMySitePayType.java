/*
 * Maps the integer earning-channel setting codes 1 to 3 to constants, with UNKNOW(-1) as the
 * fallback.
 */
package com.dorrivan.android.yike;

/**
 * 
 * 用户设置(赚钱渠道)
 * 	如何能赚钱
 *  zhuan2qian  int 用户设置(赚钱渠道) 0:未设置,1:微信转发公众号赚钱,2:微信转发朋友圈赚钱,3:安装我的站赚钱,
 */
public enum YiKeMySitePayType {
	
	/** 微信转发公众号赚钱 */
	SHAREWXF(1),
	
	/** 微信转发朋友圈赚钱 */
	SHAREWXT(2),
	
	/** 安装我的站赚钱 */
	APPINSTALLMYSELF(3),
	
	/** 未知 */
	UNKNOW(-1)
	
	;

	private int value;

	private YiKeMySitePayType(int value) {
		this.value = value;
	}
	
	/**
	 * Linear search over values(). An unmatched code such as 0 ("not set") yields UNKNOW. This
	 * overloads the built-in valueOf(String).
	 */
	public static YiKeMySitePayType valueOf(int value){
		for(YiKeMySitePayType type : YiKeMySitePayType.values()){
			if(type.getValue() == value){
				return type;
			}
		}
		
		return UNKNOW;
	}
	
	/** 判断当前是否是设置过的类型 */
	public static boolean isValid(int value){
		for(YiKeMySitePayType type : YiKeMySitePayType.values()){
			if(type.getValue() == value){
				return true;
			}
		}
		
		return false;
	}

	public int getValue() {
		return value;
	}

	public static void main(String[] args) throws Exception{
	}
}
