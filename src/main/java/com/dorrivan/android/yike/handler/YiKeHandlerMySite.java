/*
 * Handles the app's own site type. Each purchase or share builds an order record and appends it to
 * one comma-separated string kept in key-value storage under MySiteOrdersKey. The whole string is
 * then uploaded from a runnable posted to the non-UI handler. After an error-free reply parses,
 * the stored string is cleared, and 8000 ms later a separate thread asks the local service manager
 * to handle notifications. The share pay type is per-instance state, while the pending order list
 * is shared through storage. In-page links other than the index page open in new windows.
 */
package com.dorrivan.android.yike.handler;

import android.util.Log;
import android.webkit.WebView;

import com.dorrivan.android.SFxLib.SFAjax;
import com.dorrivan.android.SFxLib.SFAjaxCallBack;
import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFxHandler;
import com.dorrivan.android.SFxLib.SFxRouter;
import com.dorrivan.android.SFxLib.service.SFxServiceManagerLocal;
import com.dorrivan.android.SFxLib.web.SFxWebView;
import com.dorrivan.android.WebItemActivity;
import com.dorrivan.android.bean.Content;
import com.dorrivan.android.bean.JobResponse;
import com.dorrivan.android.bean.yike.YiKeSitePayResult;
import com.dorrivan.android.infrastructure.AppLogger;
import com.dorrivan.android.infrastructure.security.Base64Utils;
import com.dorrivan.android.yike.YiKeMySitePayType;
import com.dorrivan.android.yike.YiKeType;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Type;
import java.util.Date;

public class YiKeHandlerMySite extends YiKeHandler {

    /**
     * Storage key for the pending order list. Every static helper below reads or writes this one
     * entry.
     */
    static String MySiteOrdersKey="MySiteOrdersKey";
    private static    YiKeHandlerMySite  instance=null;
    /**
     * Lazily creates one shared handler and is synchronized so that concurrent first calls get the
     * same instance. The public constructor can still make other instances, each with its own pay
     * type.
     */
    public  static synchronized   YiKeHandlerMySite  get(){
        if(instance==null){
            instance=new YiKeHandlerMySite();
        }
        return instance;
    }
	public YiKeHandlerMySite() {
		super();
		yikeType = YiKeType.MYSITE;
	}

    /**
     * Pay type used for the next share order. It starts as SHAREWXF and returns to it after each
     * share is sent.
     */
    private YiKeMySitePayType curSharePayType = YiKeMySitePayType.SHAREWXF;

    public void setCurSharePayType(YiKeMySitePayType payType) {
        curSharePayType = payType;
    }

    private void resetCurSharePayType() {
        curSharePayType = YiKeMySitePayType.SHAREWXF;
    }

    public void sendMySiteShareOrder() {
        // The order id is the device id followed by the current time in milliseconds, so repeated
        // shares from one device get distinct ids unless they fall in the same millisecond.
        String orderId = SFUtility.getDeviceId() + new Date().getTime();
        String allOrders = saveOrderData(YiKeType.MYSITE.name(), orderId, curSharePayType);
        uploadOrderDataMySite(allOrders);
        // The reset runs once the upload is posted, not when it completes, so the next share uses
        // SHAREWXF unless the type is set again.
        resetCurSharePayType();
    }

    public void sendMySiteOrder(YiKeMySitePayType payType) {
        String orderId = SFUtility.getOrderId(YiKeType.MYSITE);
        String allOrders = saveOrderData(YiKeType.MYSITE.name(), orderId, payType);
        uploadOrderDataMySite(allOrders);
    }

    /**
     * Save Order Data To Storage
     *
     * @return all orders data need to submit the server
     */
    protected static String saveOrderData(String osType, String orderId, YiKeMySitePayType payType) {
        // This prefix of type and order id decides duplicates, so the timestamp and pay type of an
        // existing record are not compared.
        String compareString = osType + "_" + orderId + "_";
        long timestamp = new Date().getTime();
        // Record format is type_orderId_timestamp_payTypeName_0; for example,
        // "MYSITE_abc_1000_SHAREWXF_0".
        String curOrderData = osType + "_" + orderId + "_" + timestamp + "_" + payType.name() + "_0";
        String allOrders = SFStorageKeyValue.get(MySiteOrdersKey, null);
        if (allOrders == null || allOrders.length() == 0) {
            allOrders = curOrderData;
        } else {
            // When a record with the same type and id is already stored, storage is left untouched
            // and the existing list is returned, so that list is uploaded again unchanged.
            if (allOrders.contains(compareString)) {
                return allOrders;
            } else {
                allOrders = allOrders + "," + curOrderData;
            }
        }
        // The list is written before the upload, so the order survives a failed upload; it is
        // cleared only in the success callback.
        SFStorageKeyValue.put(MySiteOrdersKey, allOrders);

        return allOrders;
    }

    private static void uploadOrderDataMySite(final String allOrders) {
        // A null or empty list posts no work and only logs the skip.
        if (allOrders == null || allOrders.length() == 0) {
            AppLogger.info("uploadOrderDataMySite skipped because no orders:allOrders=" + allOrders);
            return;
        }
        AppLogger.info("uploadOrderDataMySite started:allOrders=" + allOrders);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String deviceId = SFUtility.getDeviceId();
                    Content content = new Content();
                    // The whole list is Base64 encoded into the name field, and the device id goes
                    // in para.
                    content.setName(Base64Utils.plainToBase64(allOrders));
                    content.setPara(deviceId);
                    content.setFatherTypes("ORDER_SENDER");
                    SFAjax.doAjax("/yike/sendOrderSite", content, null, null, new SFAjaxCallBack() {
                        @Override
                        public void ajaxCallBack(Object state, String jsonResult, boolean hasError) {
                            // On an error reply the stored list is kept, so the next order uploads
                            // it again with the new record appended.
                            if (hasError) return;
                            try {
                                Type type = new TypeToken<JobResponse<Content, YiKeSitePayResult[]>>() {
                                }.getType();
                                JobResponse<Content, YiKeSitePayResult[]> response = SFUtility.getGson().fromJson(jsonResult, type);
                                // The list is cleared only after the reply parses. If fromJson
                                // throws, the catch below skips both the clear and the delayed
                                // notification.
                                removeOrderData();
                                sendOrderNotificationDelay(response, 8000);
                                AppLogger.info("uploadOrderDataMySite successfully finished:allOrders=" + allOrders);
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppLogger.info("uploadOrderDataMySite failed1:allOrders=" + allOrders + ";jsonResult=" + jsonResult
                                        + ";exception" + e.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.info("uploadOrderDataMySite failed2:allOrders=" + allOrders + ";exception"
                            + e.getMessage());
                }
            }
        };
        // The runnable is posted to the non-UI handler, so the caller returns before any network
        // work starts.
        SFxHandler.postNonUI(runnable);
    }

    /**
     * Get last Order data
     */
    protected static String getOrderData() {
        return SFStorageKeyValue.get(MySiteOrdersKey, null);
    }

    /**
     * Remove Order data from storage
     */
    protected static void removeOrderData() {
        // Writing null clears the list; saveOrderData treats a null or empty value as no pending
        // orders.
        SFStorageKeyValue.put(MySiteOrdersKey, null);
    }

    public static void sendOrderNotificationDelay(final JobResponse<Content, YiKeSitePayResult[]> resp,
                                                  final long miliseconds) {
        class SendOrderNotificationThread extends Thread {
            @Override
            public void run() {
                Thread.currentThread().setName("sendOrderNotificationDelay");
                try {
                    // An interrupt ends the wait early, is printed, and the notification is still
                    // sent.
                    Thread.sleep(miliseconds);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                sendOrderNotification(resp);
            }
        }

        new SendOrderNotificationThread().start();
    }

    public static void sendOrderNotification(
            JobResponse<Content, YiKeSitePayResult[]> response) {
        SFxServiceManagerLocal.get().handleNotification();
    }

	@Override
	public boolean shouldOverrideUrlLoading(WebItemActivity activity, WebView view,
			String url) {
		try {
			SFxWebView siteView = (SFxWebView) view;
			// Only http and file URLs are routed here. Any other scheme is logged and left to the
			// WebView by returning false.
			if (url.startsWith("http") || url.startsWith("file")) {
				// Until a page has finished loading, curUrlFinihsed is null, so the first URL
				// loads in place.
				if (activity.curUrlFinihsed == null) {
					return false;
				}
				// The site's index URL also loads in place; any other link opens a new window on
				// the NoFanLiChannel channel.
				if (url.equals(siteView.getIndexUrl())) {
					return false;
				} else {
					SFxRouter.openNewWebWindow(activity, url,
							activity.NoFanLiChannel, activity.yiKeType);
					return true;
				}
			} else {
				Log.i("SFxWebViewMenu",
						"SFxWebViewMenu.shouldOverrideUrlLoading():--!url.startsWith(http)----url="
								+ url);
				return false;
			}
		} catch (Throwable thr) {
			// Any failure, including a view that is not an SFxWebView, returns true, so the
			// WebView does not load the URL.
			thr.printStackTrace();
			L.e(thr);
			return true;
		}
	}
}
