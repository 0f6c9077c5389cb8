/*
 * Handles the TaoBao shop type: it routes web view navigation, extracts the paid order id from pay
 * URLs, and answers ItemFanLiData requests from page script with a rebate estimate. Navigation
 * first drops blocked URLs and parses order ids. Login pages, and order-submit pages when
 * isLoadByAliBaiChuan is set, then load in place. KeFu links that carry an item id show a dialog
 * that opens the item natively. The rebate lookup runs on a background thread and searches a
 * remote item API with the key as query. It calls back first with the first item, then with the
 * computed text.
 */
package com.dorrivan.android.yike.handler;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alibaba.baichuan.android.trade.model.OpenType;
import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFAjax;
import com.dorrivan.android.SFxLib.SFAjaxCallBack;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFUtilityText;
import com.dorrivan.android.SFxLib.SFxAppDelegate;
import com.dorrivan.android.SFxLib.SFxHandler;
import com.dorrivan.android.SFxLib.SFxRouter;
import com.dorrivan.android.SFxLib.alibaichuan.SFxAliBaiChuanFacade;
import com.dorrivan.android.SFxLib.view.SFxDialog;
import com.dorrivan.android.SFxLib.view.SFxPopupDailogClickListerner;
import com.dorrivan.android.SFxLib.web.SFxWebInterfaceCallBack;
import com.dorrivan.android.WebItemActivity;
import com.dorrivan.android.bean.yike.TaoBaoSuperSearchItem;
import com.dorrivan.android.bean.yike.TaoBaoSuperSearchResp;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.infrastructure.AppLogger;
import com.dorrivan.android.yike.YiKeMatchKey;
import com.dorrivan.android.yike.YiKeType;
import com.dorrivan.android.yike.YiKeUrlData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.L;

import java.net.URLEncoder;
import java.util.LinkedList;

public class YiKeHandlerTaoBao extends YiKeHandler {
	public YiKeHandlerTaoBao() {
		super();
		yikeType = YiKeType.TaoBao;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebItemActivity activity,
			WebView view, String url) {
		try {
			YiKeUrlData urlData = activity.getUrlData(url);

			LinkedList<String> urlKeys = urlData.getUrlKeys();

			// Blocking is checked before order parsing, so a blocked URL is never parsed.
			if (activity.isBlockThisUrl(urlKeys, url, urlData.getUrlType())) {
				return true;
			}

			WebItemActivity.parseOrderId(view, urlKeys, url, activity.getLatestUrl());
			if (url.startsWith("http")) {

				// Login pages always load in the same view and skip the new-window routing.
				if (YiKeMatchKey.isTaoBaoLoginUrl(url)) {
					return false;
				} else if (YiKeMatchKey.isTaoBaoKeFuUrl(url)) {
					// The item id is read from itemid, falling back to item_num_id. Without
					// either, the KeFu URL falls through to the routing below.
					String itemId = SFUtility.getParaFromUrl(url, "itemid");
					if (itemId == null) {
						itemId = SFUtility.getParaFromUrl(url, "item_num_id");
					}
					if (itemId != null) {
						final String finalItemId = itemId;
						// The URL itself is dropped by returning true. The alert is posted through
						// the activity's UI handler, and the item opens only when the user taps
						// the button.
						SFxHandler.postUI(activity.getHandlerForUI(),
								new Runnable() {

									@Override
									public void run() {
										SFxDialog
												.showAlert(
														activity,
														R.string.dialog_taobao_kefu_t,
														R.string.dialog_taobao_kefu_m,
														R.string.btn_iknow,
														new SFxPopupDailogClickListerner() {
															@Override
															public void onClick(
																	Dialog dialog) {
																dialog.dismiss();
																SFxAliBaiChuanFacade
																		.openItemPage(
																				activity,
																				activity.webView,
																				activity.webView
																						.getWebViewClient(),
																				activity.webView
																						.getChromeClient(),
																				finalItemId,
																				OpenType.Native);
															}
														});
									}
								});
						return true;
					}
				}
				// When the page was loaded through AliBaiChuan, submit-order pages stay in the
				// view so that library handles the order.
				if (activity.isLoadByAliBaiChuan
						&& YiKeMatchKey.isTaoBaoSubmitOrderUrl(url)) {
					return false;// 将淘宝订单处理工作交给百川；
				}
				if (WebItemActivity.isOpenInSame(activity, view, url)) {
					return false;
				} else {
					SFxRouter.openNewWebWindow(activity, url,
							activity.NoFanLiChannel, activity.yiKeType);
					return true;
				}
			} else {
				if (url.startsWith("weixin") || url.startsWith("alipay")
						|| url.startsWith("mqqapi")) {
					// 其他应用都进行放行
					try {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(intent);
						SFxAppDelegate.get().setSkipOut(true);
						return true;
					} catch (Throwable thr) {
						AppLogger.error(
								"Blocked to launch third party app for url:"
										+ url, thr);
						return false;
					}
				} else {
					return false;
				}
			}
		} catch (Throwable thr) {
			L.e(thr);
			return true;
		}
	}

	public void parseOrderId(WebView view, String url, String curUrlFinihsed) {
		// The id comes from pay_order_id first. Failing that, it is cut from the double-encoded
		// bizOrderId= value, ending at an encoded ampersand, then at a plain "&", then at the end
		// of the URL. For example, "bizOrderId%253D123%2526x" gives "123". payId can still be null
		// or empty when nothing matches.
		String payId = SFUtility.getParaFromUrlEx(url, "pay_order_id");
		if (payId == null || payId.length() == 0) {
			payId = SFUtilityText.getSubString(url, "bizOrderId%253D",
					"%2526");
			if (payId == null || payId.length() == 0) {
				payId = SFUtilityText.getSubString(url, "bizOrderId%253D", "&");
			}
			if (payId == null || payId.length() == 0) {
				payId = SFUtilityText
						.getSubString(url, "bizOrderId%253D", null);
			}
		}
		parseOrderId(view, url, curUrlFinihsed, "pay_order_id", YiKeType.TaoBao,
				payId);

	}

	public void getFromJs(final SFxWebInterfaceCallBack callback,
			final String channel, final String key, final String jsonResult) {
		if (channel.equalsIgnoreCase("ItemFanLiData")) {
			getFanliText(callback, channel, key, jsonResult);
		}
	}

	public void getFanliText(final SFxWebInterfaceCallBack callback,
			final String channel, final String key, final String jsonResult) {
		class GetFanliTextThread extends Thread {
			@Override
			public void run() {
				Thread.currentThread().setName("TaoBaoGetFanliTextThread");
				try {
					// The key is URL-encoded as UTF-8 for the query. An encoding failure is caught
					// by the outer catch and only printed.
					String url = "http://pub.alimama.com/items/search.json?q="
							+ URLEncoder.encode(key, "UTF-8");
					SFAjax.doAjaxOtherSite(url, null, null, null,
							new SFAjaxCallBack() {
								@Override
								public void ajaxCallBack(Object state,
										String jsonResult, boolean hasError) {
									try {
										Gson gson = SFUtility.getGson();
										TaoBaoSuperSearchResp resp = gson
												.fromJson(
														jsonResult,
														new TypeToken<TaoBaoSuperSearchResp>() {
														}.getType());
										// Only the first page-list item is used; a missing or
										// empty list ends the lookup with no callback.
										if (resp != null
												&& resp.getData() != null
												&& resp.getData().getPageList() != null
												&& resp.getData().getPageList().length > 0) {
											TaoBaoSuperSearchItem item = resp
													.getData().getPageList()[0];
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
																+ ", item) from TaoBao with url="
																+ url
																+ ";jsonResult="
																+ jsonResult,
														thr);
											}
											// tkRate is already numeric, and a rate of 0 or less
											// sends no text. For example, a rate of 30 with a user
											// ratio of 0.5 gives 30 * 0.5 / 100 = 0.15 before
											// formatting.
											float commissionRatio = item
													.getTkRate();
											if (commissionRatio > 0) {
												float userRate = UDianData
														.getUserFanLiRatio();
												String fanLiText = "返利约"
														+ SFUtility
																.getFloatWith2Point(commissionRatio
																		* userRate / 100)
														+ "%";
												try {
													callback.getFromJsCallBack(
															channel, key,
															fanLiText);
												} catch (Throwable thr) {
													AppLogger
															.error("Failed to callback.getFromJsCallBack(ItemFanLiData, "
																	+ key
																	+ ", item) from TaoBao with url="
																	+ url
																	+ ";jsonResult="
																	+ jsonResult,
																	thr);
												}
											}
										}
									} catch (Exception e) {
										AppLogger
												.error("Failed to getFanliText from MLS with url="
														+ url
														+ ";key="
														+ key
														+ ";jsonResult="
														+ jsonResult, e);
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		new GetFanliTextThread().start();
	}

}
