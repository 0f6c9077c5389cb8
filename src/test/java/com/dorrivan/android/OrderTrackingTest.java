/*
 * Tests that shop order and pay URLs seen by WebItemActivity are queued under YiKeOrdersKeyV2 and
 * posted to the test server's ordersV2 list. The queue key is removed once the send succeeds. When
 * the server is down the queue is kept, and a later MainActivity start resends it. The last test
 * checks YiKeMatchKey's per-shop URL rules directly. openShopPage opens a shop page and marks it
 * finished, so the page becomes the previous URL of the next one.
 */
package com.dorrivan.android;

import android.content.Intent;

import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.yike.YiKeMatchKey;
import com.dorrivan.android.yike.YiKeType;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 8: order and pay URLs passing through WebItemActivity are queued and sent to /yike/sendOrderAllV2. */
public class OrderTrackingTest extends AppTestBase {
	/**
	 * Storage key of the pending order queue; a null value means nothing is waiting to be sent.
	 */
	private static final String QUEUE = "YiKeOrdersKeyV2";

	/** WebItemActivity on a shop page (as SFxRouter opens it), the page reported finished. */
	private WebItemActivity openShopPage(String url) {
		// The page URL is passed in the WEB_URL extra, as WebItemActivity reads it.
		WebItemActivity activity = Robolectric.buildActivity(WebItemActivity.class,
				new Intent(context, WebItemActivity.class).putExtra("WEB_URL", url)).setup().get();
		// Marking the page finished records it as the current page; the order sent later reports
		// it as preUrl.
		client(activity).onPageFinished(activity.webView, url);
		idle(200);
		return activity;
	}


	@Test
	public void taoBaoPayUrlIsQueuedAndSentAsOrder() throws Exception {
		String confirm = "https://h5.m.taobao.com/cart/order.html?buyNow=true&itemId=520000000001";
		WebItemActivity activity = openShopPage(confirm);
		String pay = "https://maliprod.alipay.com/w/trade_pay.do?alipay_trade_no=2019&pay_order_id=2900000001";
		// The return value is not checked; what matters is that the URL is queued and sent.
		client(activity).shouldOverrideUrlLoading(activity.webView, pay);

		waitFor(() -> !server.ordersV2.isEmpty());
		JsonObject order = server.ordersV2.get(0);
		assertEquals("TaoBao", order.get("type").getAsString());
		assertEquals("2900000001", order.get("orderId").getAsString());
		assertEquals(pay, order.get("curUrl").getAsString());
		assertEquals(confirm, order.get("preUrl").getAsString());
		// Once the queue key is gone, exactly one order must have arrived, so the queue is not
		// sent twice.
		waitFor(() -> SFStorageKeyValue.get(QUEUE, null) == null);
		assertEquals(1, server.ordersV2.size());
	}

	@Test
	public void queueKeptWhileServerIsDownIsResentWhenMainActivityResumes() throws Exception {
		// The port is kept so the server can be restarted at the same address the app already
		// uses.
		int port = server.getPort();
		server.stop();
		WebItemActivity activity = openShopPage("https://item.m.jd.com/product/100001.html");
		client(activity).shouldOverrideUrlLoading(activity.webView, "https://p.m.jd.com/cart/cart.action?fromnavi=1");
		// Right after the cart URL, the item is queued even though the server is unreachable.
		assertNotNull(SFStorageKeyValue.get(QUEUE, null));
		Thread.sleep(3000); // the failed send is over: connection refused at once
		assertNotNull(SFStorageKeyValue.get(QUEUE, null));

		// A MainActivity start resends the kept queue. A JD cart step after a product page is sent
		// with the item id 100001 from the product path, and with no orderId.
		server.start(port);
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> !server.ordersV2.isEmpty());
		JsonObject click = server.ordersV2.get(0);
		assertEquals("JD", click.get("type").getAsString());
		assertEquals("100001", click.get("orderItemId").getAsString());
		assertFalse(click.has("orderId"));
		waitFor(() -> SFStorageKeyValue.get(QUEUE, null) == null);
	}

	/**
	 * Per-shop rules. A TaoBao pay URL matches TaoBaoOrderUrl while the cart order page does not.
	 * YHD counts saveOrder, and VIP counts its cashier and pay-completed pages. MoGuJie counts an
	 * Alipay gateway only after a buy page. Suning counts toPay and cart4 only after cart2, and JD
	 * counts its cart after a product page and its pay page after an order page.
	 */
	@Test
	public void orderUrlRulesOfEachShop() {
		assertTrue(YiKeMatchKey.valueFromUrlAll("https://maliprod.alipay.com/w/trade_pay.do?pay_order_id=1",
				YiKeMatchKey.getUrlMap("TaoBao"), false).contains("TaoBaoOrderUrl"));
		assertFalse(YiKeMatchKey.valueFromUrlAll("https://h5.m.taobao.com/cart/order.html",
				YiKeMatchKey.getUrlMap("TaoBao"), false).contains("TaoBaoOrderUrl"));

		assertTrue(YiKeMatchKey.isYHDOrderSubmitUrl("https://m.yhd.com/h5/gopay/saveOrder?id=1", null));
		assertFalse(YiKeMatchKey.isYHDOrderSubmitUrl("https://m.yhd.com/h5/cart", null));

		assertTrue(YiKeMatchKey.isVIPOrderSubmitUrl("https://m.vip.com/wap/cashier/entry?orderSns=1", null));
		assertTrue(YiKeMatchKey.isVIPOrderSubmitUrl("https://m.vip.com/order-paycompleted.html?sn=1", null));
		assertFalse(YiKeMatchKey.isVIPOrderSubmitUrl("https://m.vip.com/cart.html", null));

		String mgjBuy = "https://m.mogujie.com/buy/index?itemId%3D1";
		assertTrue(YiKeMatchKey.isMGJOrderSubmitUrl("https://mapi.alipay.com/gateway.do?x=1", mgjBuy));
		assertFalse(YiKeMatchKey.isMGJOrderSubmitUrl("https://mapi.alipay.com/gateway.do?x=1", "https://m.mogujie.com/x6/cart/list"));
		// The jsbridge URL holds the gateway host only inside its query and is rejected, even
		// after a buy page.
		assertFalse(YiKeMatchKey.isMGJOrderSubmitUrl("jsbridge://pay?u=mapi.alipay.com", mgjBuy));

		String cart2 = "https://shopping.suning.com/project/cart/cart2.html";
		assertTrue(YiKeMatchKey.isSUNINGOrderSubmitUrl("https://order.suning.com/wap/pay/toPay.do?orderId=1", cart2));
		assertTrue(YiKeMatchKey.isSUNINGOrderSubmitUrl("https://shopping.suning.com/project/cart/cart4.html", cart2));
		// With no previous page, the same Suning pay URL does not count.
		assertFalse(YiKeMatchKey.isSUNINGOrderSubmitUrl("https://order.suning.com/wap/pay/toPay.do?orderId=1", null));

		assertTrue(YiKeMatchKey.isJDOrderSubmitUrl("https://p.m.jd.com/cart/cart.action", "https://item.m.jd.com/product/1.html"));
		assertTrue(YiKeMatchKey.isJDOrderSubmitUrl("https://pay.m.jd.com/x", "https://p.m.jd.com/norder/order.action"));
		// The JD cart URL does not count when the previous page is the shop's home page rather
		// than a product page.
		assertFalse(YiKeMatchKey.isJDOrderSubmitUrl("https://p.m.jd.com/cart/cart.action", "https://m.jd.com/"));

		// PDD has no order rule of its own: its pages are told by host, blocked pages by key
		assertEquals(YiKeType.PDD, YiKeType.valueFromUrl("https://mobile.yangkeduo.com/goods.html?goods_id=1"));
		assertTrue(YiKeMatchKey.valueFromUrlAll("https://mobile.yangkeduo.com/market_download.html").contains("PDDBlockedUrl"));
	}
}
