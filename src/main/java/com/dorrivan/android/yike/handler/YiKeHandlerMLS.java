/*
 * Handles the MLS shop type. Order ids come from the "orderno" URL parameter through the inherited
 * parseOrderId. Page script asking on the ItemFanLiData channel starts a background lookup of the
 * item in a remote goods API. That lookup calls back twice: first with the item under ItemData,
 * then on the same channel with a rebate text built from the item's commission rate and the user's
 * ratio. A lookup that finds nothing, or fails, sends no callback at all.
 */
package com.dorrivan.android.yike.handler;

import android.webkit.WebView;

import com.dorrivan.android.SFxLib.SFAjax;
import com.dorrivan.android.SFxLib.SFAjaxCallBack;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFUtilityText;
import com.dorrivan.android.SFxLib.web.SFxWebInterfaceCallBack;
import com.dorrivan.android.bean.yike.MLSApiSearchItem;
import com.dorrivan.android.bean.yike.MLSApiSearchResp;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.infrastructure.AppLogger;
import com.dorrivan.android.yike.YiKeType;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class YiKeHandlerMLS extends YiKeHandler {
	public YiKeHandlerMLS() {
		super();
		// Marks this handler as the MLS shop type in the inherited yikeType field.
		yikeType = YiKeType.MLS;
	}

	public void parseOrderId(WebView view, String url, String curUrlFinihsed) {
		parseOrderId(view, url, curUrlFinihsed, "orderno", YiKeType.MLS);
	}

	public void getFromJs(final SFxWebInterfaceCallBack callback,
			final String channel, final String key, final String jsonResult) {
		// Requests on any other channel are ignored, so no callback fires for them.
		if (channel.equalsIgnoreCase("ItemFanLiData")) {
			getFanliText(callback, channel, key, jsonResult);
		}
	}

	public void getFanliText(final SFxWebInterfaceCallBack callback,
			final String channel, final String key, final String jsonResult) {
		// The lookup runs on its own named thread, so getFanliText returns as soon as the thread
		// is started.
		class GetFanliTextThread extends Thread {
			@Override
			public void run() {
				Thread.currentThread().setName("MLSGetFanliTextThread");
				try {
					// The item id is the part of key after "/item/", with no end marker; for
					// example, a key ending in "/item/123" gives "123".
					String itemId = SFUtilityText.getSubString(key, "/item/",
							null);
					String url = "http://adsapi.meilishuo.com/goods/get_items_info?na_id=12674&goodstype=0&appkey=YOUR_APP_KEY&keyword=&item_id="
							+ itemId;
					SFAjax.doAjaxOtherSite(url, null, null, null,
							new SFAjaxCallBack() {
								@Override
								public void ajaxCallBack(Object state,
										String jsonResult, boolean hasError) {
									try {
										Gson gson = SFUtility.getGson();
										MLSApiSearchResp resp = gson.fromJson(
												jsonResult,
												new TypeToken<MLSApiSearchResp>() {
												}.getType());
										// Success means a code of 0 with a non-empty data array,
										// and only the first item is used. A null response, a
										// non-zero code or empty data ends the lookup silently.
										if (resp != null
												&& resp.getCode() == 0
												&& resp.getData() != null
												&& resp.getData().length > 0) {
											MLSApiSearchItem item = resp
													.getData()[0];
											// Each callback has its own try, so a failure while
											// delivering ItemData still lets the rebate text be
											// sent.
											try {
												callback.getFromJsCallBack(
														"ItemData", key, item);
											} catch (Throwable thr) {
												AppLogger.error(
														"Failed to callback.callback.getFromJsCallBack(ItemData, "
																+ key
																+ ", item) from MLS with url="
																+ url
																+ ";jsonResult="
																+ jsonResult,
														thr);
											}
											String commissionRatio = item
													.getCommission_rate();
											if (commissionRatio != null
													&& commissionRatio.length() > 0) {
												float userRate = UDianData
														.getUserFanLiRatio();
												// The rate may carry a percent sign, such as "20%",
												// which becomes "20" for parseFloat. A non-numeric
												// rate throws, the outer catch logs it, and no text
												// is sent.
												commissionRatio = commissionRatio
														.replace("%", "");
												// For a rate of 20 and a user ratio of 0.5, 20 * 0.5
												// / 100 = 0.1 is formatted by getFloatWith2Point and
												// placed between the fixed prefix and a percent
												// sign.
												String fanLiText = "返利约"
														+ SFUtility
																.getFloatWith2Point(Float
																		.parseFloat(commissionRatio)
																		* userRate
																		/ 100)
														+ "%";
												try {
													callback.getFromJsCallBack(
															channel, key,
															fanLiText);
												} catch (Throwable thr) {
													AppLogger
															.error("Failed to callback.getFromJsCallBack(ItemFanLiData, "
																	+ key
																	+ ", item) from MLS with url="
																	+ url
																	+ ";jsonResult="
																	+ jsonResult,
																	thr);
												}
											}
										}
									} catch (Throwable thr) {
										AppLogger
												.error("Failed to getFanliText from MLS with url="
														+ url
														+ ";key="
														+ key
														+ ";jsonResult="
														+ jsonResult, thr);
									}
								}
							});
				} catch (Exception e) {
					// Exceptions thrown before the request is issued are only printed, and no
					// callback follows.
					e.printStackTrace();
				}
			}
		}
		new GetFanliTextThread().start();
	}
}
