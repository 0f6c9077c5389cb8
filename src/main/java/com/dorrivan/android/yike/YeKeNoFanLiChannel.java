/*
 * Names three channels: HasFanLi, plus NoFanLi shop-cart and order-list cases.
 */
package com.dorrivan.android.yike;

public enum YeKeNoFanLiChannel {
	HasFanLi,NoFanLiShopCart,NoFanLiOrderList;
}
