/*
 * Decides how a shopping WebView handles each navigation and queues order records for upload.
 * shouldOverrideUrlLoading runs a URL through block checks, hands it to
 * WebItemActivity.parseOrderId, then keeps http pages in place, opens a new window, or launches an
 * external app for payment and messaging schemes. Order records built by parseWithOrderId or
 * sendItemClickData all go through uploadOrderData. That method appends the record to a Base64
 * JSON list stored under YiKeOrdersKeyV2, then posts the whole list from a non-UI thread. Only a
 * callback without error clears the stored list and schedules a notification 30 seconds later, so
 * the list is shared, persisted state that survives failed uploads.
 */
package com.dorrivan.android.yike.handler;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFAjax;
import com.dorrivan.android.SFxLib.SFAjaxCallBack;
import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFxAppDelegate;
import com.dorrivan.android.SFxLib.SFxHandler;
import com.dorrivan.android.SFxLib.SFxRouter;
import com.dorrivan.android.SFxLib.service.SFxServiceManagerLocal;
import com.dorrivan.android.WebItemActivity;
import com.dorrivan.android.bean.Content;
import com.dorrivan.android.bean.yike.AppOrderSendDataV2;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.infrastructure.AppLogger;
import com.dorrivan.android.infrastructure.security.Base64Utils;
import com.dorrivan.android.yike.YiKeMatchKey;
import com.dorrivan.android.yike.YiKeType;
import com.dorrivan.android.yike.YiKeUrlData;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.L;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

public class YiKeHandler {
	/**
	 * Starts as UNKnow; the JD and MGJ subclasses assign their own type in their constructors.
	 */
	YiKeType yikeType = YiKeType.UNKnow;
	/**
	 * Storage key for the older comma-joined order string, read and written only by
	 * saveOrderDataV1.
	 */
	static String YiKeOrdersKey = "YiKeOrdersKey";
	/**
	 * Storage key for the Base64 JSON order list that saveOrderDataV2, getOrderData and
	 * removeOrderData share.
	 */
	static String YiKeOrdersKeyV2 = "YiKeOrdersKeyV2";

	/**
	 * Returning true stops the WebView load and false lets it load in place. The checks run in a
	 * fixed order: the common block list, then the JieChi match, then the activity's own block
	 * rule, then order parsing, then dispatch by scheme. Any exception is logged and returns true,
	 * so a failing URL is dropped rather than loaded.
	 */
	public boolean shouldOverrideUrlLoading(WebItemActivity activity,
			WebView view, String url) {
		try {
			YiKeUrlData urlData = activity.getUrlData(url);
			YiKeType urlType = urlData.getUrlType();
			LinkedList<String> urlKeys = urlData.getUrlKeys();
			if (YiKeMatchKey.isBlockedUrlCommon(url)) {
				Toast.makeText(activity, R.string.fanli_block_url,
						Toast.LENGTH_LONG).show();
				return true;
			}
			if (YiKeMatchKey.isJieChiUrl(urlKeys, url, urlType)) {
				return true;
			}
			if (activity.isBlockThisUrl(urlKeys, url, urlType)) {
				return true;
			}
			// Runs for every URL that passes the block checks and before scheme dispatch, so order
			// pages are recorded even when they go to a new window or an external app.
			WebItemActivity.parseOrderId(view, urlKeys, url,
					activity.getLatestUrl());
			if (url.startsWith("http")) {
				if (WebItemActivity.isOpenInSame(activity, view, url)) {
					return false;
				} else {
					SFxRouter.openNewWebWindow(activity, url, activity.NoFanLiChannel,
							activity.yiKeType);
					return true;
				}
			} else if (url.startsWith("pinduoduo")) {
				// Pinduoduo app links are swallowed without being opened
				return true;
			} else if (url.startsWith("weixin") || url.startsWith("alipay")
					|| url.startsWith("mqqapi")) {
				// These schemes are handed to the system through ACTION_VIEW, and setSkipOut(true)
				// is set once the app leaves. If startActivity throws, for example when no app
				// handles the scheme, the error is logged and false lets the WebView try the URL
				// itself.
				try {
					Uri uri = Uri.parse(url);
					activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
					SFxAppDelegate.get().setSkipOut(true);
					  return true;
				  } catch (Throwable e) {
				  AppLogger.error("Blocked to launch third party app for url:" +
				  url, e); return false; }
			} else {
				return false;
			}
		} catch (Throwable e) {
			L.e(e);
			return true;
		}
	}

	/**
	 * The checks run in order: a local HTML page is true, an unknown site type is false, and
	 * middle, sample, login and order-submit pages are false. Any other page of a known site is
	 * true.
	 */
	public boolean isUpdateFinishUrl(WebItemActivity activity,
			YiKeUrlData urlData, String url) {
		if (SFUtility.isLocalHtmlUrl(url)) {
			return true;
		}
		YiKeType urlType = urlData.getUrlType();
		if (urlType == YiKeType.UNKnow) {
			return false;
		}
		if (YiKeMatchKey.isMiddleUrl(urlData.getUrlKeys(), url)) {
			return false;
		}
		if (YiKeMatchKey.isSamplePageUrl(urlData.getUrlKeys(), url)) {
			return false;
		}
		if (YiKeMatchKey.isLoginUrl(urlData.getUrlKeys(), url)) {
			return false;
		}
		if (YiKeMatchKey.isOrderSubmitUrl(urlData.getUrlKeys(), url)) {
			return false;
		}
		return true;
	}

	/**
	 * With no finished page yet the URL stays in the same view, and from an own-site page it does
	 * not. Once the current page is an item page, the click is reported and the openInSameForLater
	 * flag is set, so later navigations keep returning true. A target item page reached from a
	 * non-item page clears that flag and returns false.
	 */
	public boolean isOpenInSame(WebItemActivity activity, WebView view,
			YiKeUrlData urlData, String url) {
		if (activity.curUrlFinihsed == null) {
			return true;
		}
		if (YiKeMatchKey.isMySitUrl(activity.curUrlFinihsed)) {
			return false;
		}
		YiKeType urlType = urlData.getUrlType();
		LinkedList<String> urlKeys = urlData.getUrlKeys();

		if (urlType == YiKeType.UNKnow) {
			return true;
		}
		if (activity.isOpenInSameForLater()) {
			return true;
		}
		if (YiKeMatchKey
				.isYiKeItemUrl(urlType, activity.curUrlFinihsed)) {
			
			UDianData.sendClickAccess(url);
			activity.setOpenInSameForLater(true);
			return true;
		}
		if (YiKeMatchKey.isYiKeItemUrl(
				urlKeys, url)) {
			
			UDianData.sendClickAccess(url);
			activity.setOpenInSameForLater(false);
			return false;
		}
		return true;
	}

	public boolean isOpenInSame_V327_OldRm(WebItemActivity activity,
			WebView view, YiKeUrlData urlData, String url) {
		if (activity.curUrlFinihsed == null) {
			return true;
		}
		if (YiKeMatchKey.isMySitItemUrl(activity.curUrlFinihsed)) {
			return false;
		}
		YiKeType urlType = urlData.getUrlType();
		LinkedList<String> urlKeys = urlData.getUrlKeys();

		if (urlType == YiKeType.UNKnow) {
			return true;
		}
		if (YiKeMatchKey.isYiKeItemUrl(urlKeys, url)) {
			activity.setOpenInSameForLater(false);
			if (YiKeMatchKey.isSameItemUrl(url, activity.curUrlFinihsed)) {
				return true;
			}
			
		}
		if (activity.isOpenInSameForLater()) {
			return true;
		} else if (url.startsWith(activity.curUrlFinihsed)) {
			return true;
		}
		else if (YiKeMatchKey.isSameUrlWithDifferentPara(url, activity.curUrlFinihsed)) {
			return true;
		}else if (YiKeMatchKey.isSamplePageUrl(urlKeys, url)) {
			return true;
		} else if (YiKeMatchKey.isLoginUrl(urlKeys, url)) {
			activity.setOpenInSameForLater(true);
			return true;
		}
		LinkedList<String> curUrlKeys = activity.getUrlData(
				activity.curUrlFinihsed).getUrlKeys();
		// Leaving an item page for checkout returns false. Reaching checkout from any other page
		// sets the sticky flag so that the rest of the checkout stays in this view.
		if (YiKeMatchKey.isOrderSubmitUrl(urlKeys, url)
				|| YiKeMatchKey.isOrderActionUrl(urlKeys, url)) {
			if (YiKeMatchKey.isYiKeItemUrl(curUrlKeys,
					activity.curUrlFinihsed)) {
				return false;
			} else {
				activity.setOpenInSameForLater(true);
				return true;
			}
		}
		if (YiKeMatchKey.isOrderSubmitUrl(curUrlKeys,
				activity.curUrlFinihsed)
				|| YiKeMatchKey.isOrderActionUrl(curUrlKeys,
						activity.curUrlFinihsed)) {
			activity.setOpenInSameForLater(true);
			return true;
		}
		return false;
	}

	public void parseOrderId(WebView view, String url, String preUrl,
			String orderIdKey, YiKeType yikeType) {
		parseOrderId(view, url, preUrl, orderIdKey, yikeType, null);
	}

	/**
	 * The order id is chosen in order. A non-empty itemId wins. Otherwise the orderIdKey parameter
	 * is read from the URL. If there is no key or the value is empty, SFUtility.getOrderId
	 * generates one. Example: itemId null, key "oid", url "...?oid=" gives an empty value, so a
	 * generated id is used.
	 */
	public void parseOrderId(WebView view, String url, String preUrl,
			String orderIdKey, YiKeType yikeType, String itemId) {
		String orderId = null;
		if (itemId == null || itemId.length() == 0) {
			if (orderIdKey == null) {
				orderId = SFUtility.getOrderId(yikeType);
			} else {
				orderId = SFUtility.getParaFromUrlEx(url, orderIdKey);
				if (orderId == null || orderId.length() == 0) {
					orderId = SFUtility.getOrderId(yikeType);
				}
			}
		} else {
			orderId = itemId;
		}
		parseWithOrderId(view, url, preUrl, orderId, yikeType);
	}

	/**
	 * Always uses a generated order id, because the key passed on is null.
	 */
	public void parseWithoutOrderId(WebView view, String url, String preUrl,
			YiKeType yikeType) {
		parseOrderId(view, url, preUrl, null, yikeType);
	}

	public void parseWithOrderId(WebView view, String url, String preUrl,
			String orderId, YiKeType yikeType) {

		// This is the item last stored under "SFxCurItem" and may be null; source is fixed to
		// "unknow".
		String curItem = SFStorageKeyValue.get(
				"SFxCurItem", null);

		AppOrderSendDataV2 orderData = new AppOrderSendDataV2();
		orderData.setType(yikeType.name());
		orderData.setOrderId(orderId);
		orderData.setCurItem(curItem);
		orderData.setCurUrl(url);
		orderData.setPreUrl(preUrl);
		orderData.setSource("unknow");
		orderData.setTimestamp((new Date()).getTime());

		uploadOrderData(orderData);
	}

	/**
	 * Records an item click rather than an order. It has no order id or previous URL, the item id
	 * goes in orderItemId, and it is saved and uploaded through the same list as orders.
	 */
	public static void sendItemClickData(String yikeName, String itemId,
			String curUrl) {
		AppOrderSendDataV2 orderData = new AppOrderSendDataV2();
		orderData.setType(yikeName);
		orderData.setOrderId(null);
		orderData.setCurUrl(curUrl);
		orderData.setPreUrl(null);
		orderData.setOrderItemId(itemId);
		orderData.setSource("unknow");
		orderData.setTimestamp((new Date()).getTime());

		uploadOrderData(orderData);
	}

	/**
	 * Synchronized on the class so that saving and reading the stored list do not interleave
	 * between callers. Because the whole stored list is sent each time, records from earlier
	 * failed uploads are retried with every new one.
	 */
	public static synchronized void uploadOrderData(AppOrderSendDataV2 orderData) {
		UDianData.sendClickAccess("OrderUrl--curUrl=" + orderData.getCurUrl()
				+ ";preUrl=" + orderData.getPreUrl());
		saveOrderDataV2(orderData);
		uploadOrderData();
	}

	public static synchronized void uploadOrderData() {
		// Uploads whatever list is stored; a null or empty store is logged and skipped.
		String allOrders = getOrderData();
		uploadOrderDataV2(allOrders);
	}

	/**
	 * Sends the stored Base64 string unchanged as the Content name, with the device id as para.
	 * The request is posted to a non-UI thread. An error callback leaves the store alone so that
	 * the records are resent next time. Success clears the entire stored list.
	 */
	protected static void uploadOrderDataV2(final String allOrders) {
		if (allOrders == null || allOrders.length() == 0) {
			AppLogger
					.info("uploadOrderData skipped because no orders:allOrders="
							+ allOrders);
			return;
		}
		AppLogger.info("uploadOrderData started:allOrders=" + allOrders);
		SFxHandler.postNonUI(new Runnable() {
			@Override
			public void run() {
				try {
					String deviceId = SFUtility.getDeviceId();
					Content content = new Content();
					content.setName(allOrders);
					content.setPara(deviceId);
					content.setFatherTypes("ORDER_" + "SENDER");
					SFAjax.doAjax("/yike/sendOrderAllV2", content, null, null,
							new SFAjaxCallBack() {
								@Override
								public void ajaxCallBack(Object state,
										String jsonResult, boolean hasError) {
									if (hasError) {
										return;
									}
									try {
										removeOrderData();
										// 30000 ms, so the notification service is poked 30
										// seconds after a successful upload, on its own thread.
										sendOrderNotificationDelay(30000L);
										AppLogger
												.info("uploadOrderData successfully finished:allOrders="
														+ allOrders);
									} catch (Exception e) {
										e.printStackTrace();
										AppLogger
												.info("uploadOrderData failed1:allOrders="
														+ allOrders
														+ ";exception"
														+ e.getMessage());
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
					AppLogger.info("uploadOrderData failed2:allOrders="
							+ allOrders + ";exception" + e.getMessage());
				}
			}
		});
	}

	/**
	 * Same flow as uploadOrderDataV2, except that the given string is Base64-encoded here and
	 * posted to /yike/sendOrderAll.
	 */
	protected static void uploadOrderDataV1(final String allOrders) {
		if (allOrders == null || allOrders.length() == 0) {
			AppLogger
					.info("uploadOrderData skipped because no orders:allOrders="
							+ allOrders);
			return;
		}
		AppLogger.info("uploadOrderData started:allOrders=" + allOrders);
		SFxHandler.postNonUI(new Runnable() {
			@Override
			public void run() {
				try {
					String deviceId = SFUtility.getDeviceId();
					Content content = new Content();
					content.setName(Base64Utils.plainToBase64(allOrders));
					content.setPara(deviceId);
					content.setFatherTypes("ORDER_" + "SENDER");
					SFAjax.doAjax("/yike/sendOrderAll", content, null, null,
							new SFAjaxCallBack() {
								@Override
								public void ajaxCallBack(Object state,
										String jsonResult, boolean hasError) {
									if (hasError) {
										return;
									}
									try {
										removeOrderData();
										sendOrderNotificationDelay(30000L);
										AppLogger
												.info("uploadOrderData successfully finished:allOrders="
														+ allOrders);
									} catch (Exception e) {
										e.printStackTrace();
										AppLogger
												.info("uploadOrderData failed1:allOrders="
														+ allOrders
														+ ";exception"
														+ e.getMessage());
									}
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
					AppLogger.info("uploadOrderData failed2:allOrders="
							+ allOrders + ";exception" + e.getMessage());
				}
			}
		});

	}

	// Orders are kept as a Base64-encoded JSON list; duplicates are not added again
	protected static synchronized String saveOrderDataV2(AppOrderSendDataV2 curData) {
		// If nothing is stored yet, the list starts as a one-element array.
		String allOrders = SFStorageKeyValue.get(YiKeOrdersKeyV2, null);
		if (allOrders == null || allOrders.length() == 0) {
			allOrders = SFUtility
					.getJsonBase64StrFromObj(new AppOrderSendDataV2[]{curData });
			SFStorageKeyValue.put(YiKeOrdersKeyV2, allOrders);
			return allOrders;
		}
		ArrayList<AppOrderSendDataV2> orderList=null;
		try{
		 // If the stored list cannot be decoded, it is left as is and null is returned;
		 // uploadOrderData ignores the return, so the old stored string is still sent.
		 orderList = (ArrayList<AppOrderSendDataV2>)
				SFUtility.getObjFromJsonBase64Str(allOrders,
						new TypeToken<ArrayList<AppOrderSendDataV2>>() {
						}.getType());
 
		}catch(Exception e){
			UDianData.sendClickAccess("---YiKeHandler.saveOrderDataV2(): ---getObjectFromJson()"+"--"+"failed with e="+e);
			e.printStackTrace();
			return null;
		}
			// AppOrderSendDataV2.isContain decides what counts as a duplicate, and a duplicate
			// leaves storage untouched.
			if (AppOrderSendDataV2.isContain(orderList,curData)) {
				return allOrders;
			}
			// The whole list is re-encoded and written back after each append.
			orderList.add(curData);
			allOrders =
					SFUtility.getJsonBase64StrFromObj(
							orderList.toArray(new AppOrderSendDataV2[0])
							);
			SFStorageKeyValue.put(YiKeOrdersKeyV2, allOrders);
			return allOrders;
	}

	/**
	 * Each record is "name_orderId_millis", with "_itemName" added when given, and records are
	 * joined by commas. The duplicate check looks only for "name_orderId_", so saving JD and 123
	 * twice keeps the first entry whatever the timestamps are.
	 */
	protected static synchronized String saveOrderDataV1(String yikeName,
			String orderId, String itemName) {
		String curData = yikeName + "_" + orderId + "_";
		curData += (new Date()).getTime();
		if (itemName != null) {
			curData += "_" + itemName;
		}
		String allOrders = SFStorageKeyValue.get(YiKeOrdersKey, null);
		if (allOrders == null || allOrders.length() == 0) {
			allOrders = curData;
		} else {
			if (allOrders.contains(yikeName + "_" + orderId + "_")) {
				return allOrders;
			}
			allOrders += ("," + curData);
		}
		SFStorageKeyValue.put(YiKeOrdersKey, allOrders);
		return allOrders;
	}

	protected synchronized static String getOrderData() {
		return SFStorageKeyValue.get(YiKeOrdersKeyV2, null);
	}

	protected synchronized static void removeOrderData() {
		// Writes null rather than an empty list, so getOrderData returns null and the next upload
		// is skipped until a record is saved.
		SFStorageKeyValue.put(YiKeOrdersKeyV2, null);
	}

	/**
	 * Sleeps on a new named thread so the caller is not blocked. An interrupt only cuts the wait
	 * short, and the notification is still sent.
	 */
	public static void sendOrderNotificationDelay(final long miliseconds) {
		class SendOrderNotificationThread extends Thread {
			@Override
			public void run() {
				Thread.currentThread().setName("sendOrderNotificationDelay");
				try {
					Thread.sleep(miliseconds);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sendOrderNotification();
			}
		}

		SendOrderNotificationThread thread = new SendOrderNotificationThread();
		thread.start();
	}

	public static void sendOrderNotification() {
		SFxServiceManagerLocal.get().handleNotification();
	}
}
