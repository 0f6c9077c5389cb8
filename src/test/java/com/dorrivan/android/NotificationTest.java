/*
 * Tests of in-app notifications and of the remote notification service. Notifications queued on
 * the test server are polled by MainActivity or MainService. They then appear as toasts, alert
 * dialogs, image popups or status-bar entries, depending on their type and on whether the UI is in
 * front. Before and after every test, resetServices replaces the process-wide poller and queue
 * singletons, so no thread or stored item crosses into another test. content builds a Content
 * whose text fields are suffixed with its type, and showing finds the last shown dialog of a class
 * that is still open.
 */
package com.dorrivan.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.SFxGlobalData;
import com.dorrivan.android.SFxLib.notification.SFxNotificationManager;
import com.dorrivan.android.SFxLib.notification.SFxNotifyQueue;
import com.dorrivan.android.SFxLib.service.SFxServiceManagerLocal;
import com.dorrivan.android.SFxLib.service.SFxServiceManagerRemote;
import com.dorrivan.android.SFxLib.service.SFxServiceManagerRemoteStub;
import com.dorrivan.android.SFxLib.view.SFxPopupNotify;
import com.dorrivan.android.SFxLib.view.SFxPopupNotifyClickListener;
import com.dorrivan.android.bean.Content;
import com.dorrivan.android.infrastructure.security.Base64Utils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Jobs 10 (in-app notifications) and 22 (remote notification service). */
public class NotificationTest extends AppTestBase {

	@Before
	public void freshServices() throws Exception {
		// Starts each test with no notifications queued on the server, so only those the test adds
		// are polled.
		server.notifications.clear();
		server.versionCode = 1;
		// The new pollers are created around this test's ApplicationMain.
		resetServices();
	}

	@After
	public void stopServices() throws Exception {
		// Run again after the test, so a poll thread started by this test stops rather than
		// posting into the next one.
		resetServices();
	}

	/**
	 * Four items are queued: an order toast, a push page with an alert, an account alert and a
	 * red-packet popup. They must appear in that order, one at a time. The red-packet popup waits
	 * until the account alert is cancelled.
	 */
	@Test
	public void pollingShowsNewNotificationsOneAtATimeByType() throws Exception {
		// a toast and a page push close at once; each lets the next item show
		server.addNotification("FANLIORDER_NEW", "您有一笔新的返利订单", "新返利订单", "确认收货后返利到账");
		// The push URL carries its alert title and message as URL-encoded Base64, the form the
		// push handling decodes.
		server.addNotification("PUSH_MSG", "公告", "公告", "公告", server.getBaseUrl() + "/push?messageId=n1&actionType=ALERT_YES&alertTitle="
				+ URLEncoder.encode(Base64Utils.plainToBase64("系统公告"), "UTF-8") + "&alertMsg=" + URLEncoder.encode(Base64Utils.plainToBase64("维护"), "UTF-8"), null);
		server.addNotification("ACCOUNT_NOPAY", "请设置收款账户", "收款设置", "您还没有设置收款账户");
		server.addNotification("HONGBAO", "红包到账", "红包", "您获得一个红包");
		Robolectric.buildActivity(MainActivity.class).setup();
		idle(2000);
		// The order of addNotification's last text arguments matches content(): ticker, then
		// title, then text. So the toast shows the second argument and a dialog is titled by the
		// third.
		showing(SFxPopupNotify.class).findViewById(R.id.id_ok).performClick(); // first-run prompt: polling starts 5 s later

		// Waiting for the third item's dialog means the toast and the push alert must already have
		// been shown, which the next two lines check.
		waitFor(() -> dialogTitled("收款设置") != null);
		assertTrue(ShadowToast.showedToast("您有一笔新的返利订单"));
		assertNotNull(dialogTitled("系统公告"));
		Dialog alert = dialogTitled("收款设置");
		assertEquals("您还没有设置收款账户", ((TextView) alert.findViewById(R.id.id_msg)).getText().toString());
		// Three more seconds pass with the account alert still open, and still no popup is
		// showing, because the red-packet item stays queued behind the alert.
		idle(3000);
		assertNull(showing(SFxPopupNotify.class));
		// Cancelling the alert lets the queue move on; two seconds later the red-packet popup must
		// be showing with the hongbaojiangli image.
		alert.findViewById(R.id.id_cancel).performClick();

		idle(2000);
		Dialog hongbao = showing(SFxPopupNotify.class);
		ImageView image = hongbao.findViewById(R.id.id_img);
		assertEquals(R.drawable.hongbaojiangli, Shadows.shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	/**
	 * After the first-run prompt is accepted, the activity is paused, so the polled order goes to
	 * the status bar instead of a dialog. Sending the notification's content intent starts
	 * MainActivity. A new MainActivity built from that intent then shows the order as an alert
	 * with the same title and text.
	 */
	@Test
	public void inTheBackgroundAStatusBarNotificationWhoseTapOpensMainWhichShowsIt() throws Exception {
		server.addNotification("FANLIORDER_NEW", "您有一笔新的返利订单", "新返利订单", "确认收货后返利到账");
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		idle(2000);
		showing(SFxPopupNotify.class).findViewById(R.id.id_ok).performClick();
		first.pause();
		idle(5000);
		ShadowNotificationManager tray = Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
		// Polling happens off the main thread, so the tray size is waited for rather than read
		// once.
		waitFor(() -> tray.size() == 1);
		Notification n = tray.getAllNotifications().get(0);
		assertEquals("新返利订单", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("确认收货后返利到账", n.extras.getString(Notification.EXTRA_TEXT));

		n.contentIntent.send();
		// The content intent starts the activity through the application context, so the started
		// intent is read from the Application shadow, not from the paused activity.
		Intent tap = Shadows.shadowOf((Application) context).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, tap).setup();
		idle(6000 + 2000);
		Dialog alert = dialogTitled("新返利订单");
		assertNotNull(alert);
		assertEquals("确认收货后返利到账", ((TextView) alert.findViewById(R.id.id_msg)).getText().toString());
	}

	/**
	 * Calls showNotificationInternal directly for each type. VERSION_NEW, OTHER and
	 * FANLIORDERTG_NEW each report a close at once and show no dialog; FANLIORDERTG_NEW also
	 * toasts its ticker. HONGBAO_SHARE shows a popup with the hongbaoshare image. FANLIORDER_NEW
	 * shows an alert whose ok button reads btn_see; clicking it reports a click and closes the
	 * alert.
	 */
	@Test
	public void eachTypeHasItsPresentation() {
		Activity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		SFxGlobalData.get().initScreenWidthHeight(activity); // as MainActivity does
		// Records the callbacks in order, so the list's string shows both which callback ran and
		// how many times.
		List<String> calls = new ArrayList<>();
		SFxPopupNotifyClickListener listener = new SFxPopupNotifyClickListener() {
			@Override
			public void onImageClick(Object o) {
				calls.add("click");
			}

			@Override
			public void onCloseClick(Object o) {
				calls.add("close");
			}
		};
		SFxNotificationManager.showNotificationInternal(activity, content("VERSION_NEW"), listener, false);
		SFxNotificationManager.showNotificationInternal(activity, content("OTHER"), listener, false);
		SFxNotificationManager.showNotificationInternal(activity, content("FANLIORDERTG_NEW"), listener, false);
		// Three closes, one for each of the three calls above, none of them waiting for user
		// input.
		assertEquals("[close, close, close]", calls.toString());
		assertEquals("FANLIORDERTG_NEW-ticker", ShadowToast.getTextOfLatestToast());
		idle(2000);
		assertNull(showing(Dialog.class));

		SFxNotificationManager.showNotificationInternal(activity, content("HONGBAO_SHARE"), listener, false);
		idle(2000);
		ImageView image = showing(SFxPopupNotify.class).findViewById(R.id.id_img);
		assertEquals(R.drawable.hongbaoshare, Shadows.shadowOf(image.getDrawable()).getCreatedFromResId());
		// Dismissed so that the final check, that no dialog is showing, concerns the
		// FANLIORDER_NEW alert alone.
		showing(SFxPopupNotify.class).dismiss();

		SFxNotificationManager.showNotificationInternal(activity, content("FANLIORDER_NEW"), listener, true);
		idle(2000);
		Dialog alert = dialogTitled("FANLIORDER_NEW-title");
		assertEquals(activity.getString(R.string.btn_see), ((TextView) alert.findViewById(R.id.id_ok)).getText().toString());
		alert.findViewById(R.id.id_ok).performClick();
		assertEquals("[close, close, close, click]", calls.toString());
		assertNull(showing(Dialog.class));
	}

	/**
	 * ACCOUNT_NOPAY is throttled by a send time stored in milliseconds under
	 * SFNotifyTime_ACCOUNT_NOPAY. A send 1790 s after the stored time posts nothing, while one
	 * 1810 s after it posts again. PAYMENT_NEW has no such limit: a second send right after the
	 * first still posts. A HONGBAO content whose para is null leaves the tray count unchanged.
	 */
	@Test
	public void accountNoPayReachesTheTrayAtMostOncePer1800Seconds() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager tray = Shadows.shadowOf(manager);
		SFxNotificationManager.sendNotification(context, content("ACCOUNT_NOPAY"));
		assertEquals(1, tray.size());
		manager.cancelAll();
		// This resend comes right after the first post, inside the window, so the tray, emptied
		// just before, must stay empty.
		SFxNotificationManager.sendNotification(context, content("ACCOUNT_NOPAY"));
		// Backdates the stored time by 1790 s, still inside 1800 s, so the next send must post
		// nothing either.
		SFStorageKeyValue.put("SFNotifyTime_ACCOUNT_NOPAY", "" + (System.currentTimeMillis() - 1790 * 1000L));
		SFxNotificationManager.sendNotification(context, content("ACCOUNT_NOPAY"));
		// Zero proves that neither the immediate resend nor the 1790 s one posted.
		assertEquals(0, tray.size());
		SFStorageKeyValue.put("SFNotifyTime_ACCOUNT_NOPAY", "" + (System.currentTimeMillis() - 1810 * 1000L));
		SFxNotificationManager.sendNotification(context, content("ACCOUNT_NOPAY"));
		assertEquals(1, tray.size());

		manager.cancelAll();
		SFxNotificationManager.sendNotification(context, content("PAYMENT_NEW"));
		manager.cancelAll();
		SFxNotificationManager.sendNotification(context, content("PAYMENT_NEW"));
		assertEquals(1, tray.size());

		// Only the para (ticker) is removed; title and text are still set.
		Content noText = content("HONGBAO");
		noText.setPara(null);
		SFxNotificationManager.sendNotification(context, noText);
		// Still one: the PAYMENT_NEW entry left from before, with nothing added by the content
		// lacking a para.
		assertEquals(1, tray.size());
	}

	@Test
	public void remoteServicePollsNotificationsAndHandsThemToTheUi() throws Exception {
		server.addNotification("FANLIORDER_NEW", "您有一笔新的返利订单", "新返利订单", "确认收货后返利到账");
		// onBind is called on a created MainService to get its binder. The next line then
		// registers that binder, so a bindService call from the stub connects to this service.
		IBinder binder = Robolectric.buildService(MainService.class).create().get().onBind(new Intent("com.dorrivan.android.MSG_ACTION"));
		Shadows.shadowOf((Application) context).setComponentNameAndServiceForBindService(
				new ComponentName(context, MainService.class), binder);
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();

		SFxServiceManagerRemoteStub stub = SFxServiceManagerRemoteStub.get();
		stub.handleNotification(); // not bound yet: starts and binds MainService
		// The service start is read from the activity's shadow, which records startService calls.
		assertEquals(MainService.class.getName(), Shadows.shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// once bound, its poll thread asks the service (nothing stored yet), which so learns the UI is in front
		waitFor(() -> SFStorageKeyValue.get("SFxNotifysGetLatestTime", null) != null);
		Thread.sleep(200);
		// The stored notification list must now hold the polled order's title.
		stub.checkNotification(); // the service polls "Notification" and keeps what it got
		assertTrue(SFStorageKeyValue.get("SFxNotifys", null).contains("新返利订单"));
		// With the UI marked as in front, handing the stored items over shows the order's ticker
		// as a toast.
		stub.handleNotification();
		assertTrue(ShadowToast.showedToast("您有一笔新的返利订单"));

		// the UI last asked 30 s ago (over the 20 s window): the service's check sees it gone, so new items go to the tray
		server.addNotification("HONGBAO", "红包到账", "红包", "您获得一个红包");
		SFStorageKeyValue.put("SFxNotifysGetLatestTime", "" + (System.currentTimeMillis() - 30 * 1000L));
		SFxServiceManagerRemote.get().checkUIStatus(); // as the service's poll thread does each minute
		stub.checkNotification();
		// Exactly one tray entry, the red packet, because the UI was judged gone before the poll.
		assertEquals(1, Shadows.shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	/**
	 * Goes through Gson, as server data would. For example, "HONGBAO" gives para "HONGBAO-ticker",
	 * para1 "HONGBAO-title" and para2 "HONGBAO-text"; the tests read these back as toast and
	 * dialog texts.
	 */
	private static Content content(String type) {
		JsonObject o = new JsonObject();
		o.addProperty("fatherTypes", type);
		o.addProperty("para", type + "-ticker");
		o.addProperty("para1", type + "-title");
		o.addProperty("para2", type + "-text");
		return SFUtility.getGson().fromJson(o, Content.class);
	}

	/**
	 * Walks every dialog shown so far and keeps the last one of the class that is still showing.
	 * It returns null when none is open.
	 */
	private static Dialog showing(Class<? extends Dialog> type) {
		Dialog found = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) {
				found = d;
			}
		}
		return found;
	}


	/** The pollers are process-wide singletons holding the Application they were made with; give each test fresh ones. */
	private static void resetServices() throws Exception {
		// Stops the current local poller before it is replaced, so its work does not go on next to
		// the new one.
		SFxServiceManagerLocal.get().stop();
		// The constructor is private, so a fresh instance is made through reflection and written
		// into the static field.
		Constructor<SFxServiceManagerLocal> local = SFxServiceManagerLocal.class.getDeclaredConstructor(Context.class);
		local.setAccessible(true);
		ReflectionHelpers.setStaticField(SFxServiceManagerLocal.class, "instance", local.newInstance(ApplicationMain.get()));

		SFxServiceManagerRemoteStub.get().stop();
		Constructor<SFxServiceManagerRemoteStub> stub = SFxServiceManagerRemoteStub.class.getDeclaredConstructor();
		stub.setAccessible(true);
		ReflectionHelpers.setStaticField(SFxServiceManagerRemoteStub.class, "sharedInstance", stub.newInstance());

		// The remote manager may never have been created in this process, so it is stopped only
		// when present. Its static list of notifications is cleared so stored items do not carry
		// over.
		SFxServiceManagerRemote remote = ReflectionHelpers.getStaticField(SFxServiceManagerRemote.class, "instance");
		if (remote != null) {
			remote.stop();
		}
		ReflectionHelpers.setStaticField(SFxServiceManagerRemote.class, "instance", null);
		ReflectionHelpers.<List<Content>>getStaticField(SFxServiceManagerRemote.class, "notifys").clear();

		// The shared display queue is emptied and reset, so a dialog left pending by one test
		// cannot block another.
		ReflectionHelpers.<List<?>>getStaticField(SFxNotifyQueue.class, "notifyQueue").clear();
		SFxNotifyQueue.reset();
	}
}
