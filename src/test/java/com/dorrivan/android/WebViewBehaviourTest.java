/*
 * Robolectric tests that build MainActivity and drive its web views from outside: connectivity
 * changes are faked through the shadow ConnectivityManager plus a broadcast, load errors through
 * the installed WebViewClient, copying through an action mode and the "sfxControl" JavaScript
 * bridge, and pulls through raw touch events. Each test builds its own activity and waits with the
 * inherited idle helper before asserting, so queued work has run. The After hook joins the
 * settings refresh thread that a network return starts, so that work ends inside the test that
 * caused it.
 */
package com.dorrivan.android;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrivan.android.SFxLib.view.SFxSwipeRefreshLayout;
import com.dorrivan.android.SFxLib.web.SFxWebInterface;
import com.dorrivan.android.SFxLib.web.SFxWebView;
import com.dorrivan.android.SFxLib.web.SFxWebViewSatus;
import com.dorrivan.android.frag.FragmentBottom;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Jobs 20 (network changes) and 21 (copy and pull to refresh in web views). */
public class WebViewBehaviourTest extends AppTestBase {

	/**
	 * When the network returns, the settings listener (registered once StartActivity has run in this
	 * process) refreshes the settings on a thread; let it end before the server stops, so it stores
	 * nothing into the next test.
	 */
	@After
	public void awaitSettingsRefresh() throws InterruptedException {
		// Scans all live threads by name and waits at most ten seconds for each match; when no
		// such thread exists, nothing waits.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if ("RefreshUDianDataThread".equals(t.getName())) {
				t.join(10000);
			}
		}
	}

	@Test
	public void networkLossAndReturnToastShowTheOfflinePanelAndReload() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(100);

		// The offline toast must appear before the tab switch, so the state change is checked on
		// its own.
		setNetwork(false);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.neton_to_off)));
		main.findViewById(R.id.btn_juan).performClick();
		idle(100);
		FragmentBottom juan = main.getFragCur();
		View netoff = juan.getView().findViewById(R.id.id_netoff);
		assertEquals(View.VISIBLE, netoff.getVisibility());
		// While offline the fragment loads a javascript: URL into its web view instead of the
		// page.
		assertTrue(Shadows.shadowOf(juan.getWebView()).getLastLoadedUrl().startsWith("javascript:"));

		setNetwork(true);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.netoff_to_on)));
		assertTrue(Shadows.shadowOf(juan.getWebView()).getLastLoadedUrl().endsWith("/html/UDianJuan.html"));
		assertEquals(View.GONE, netoff.getVisibility());
	}

	@Test
	public void aShownPageAndAnUnchangedStateAreLeftAlone() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The longer wait lets the home page reach StatusWebView before that status is asserted.
		idle(2000);
		SFxWebView home = main.getFragCur().getWebView();
		assertEquals(SFxWebViewSatus.StatusWebView, home.getStatus());
		ShadowWebView shadow = Shadows.shadowOf(home);
		String url = shadow.getLastLoadedUrl();
		int reloads = shadow.getReloadInvocations();

		setNetwork(false);
		// Clearing the toasts and sending the same disconnected state again checks that a repeated
		// state raises no second toast.
		ShadowToast.reset();
		setNetwork(false);
		assertFalse(ShadowToast.showedToast(main.getString(R.string.neton_to_off)));
		setNetwork(true);
		assertTrue(ShadowToast.showedToast(main.getString(R.string.netoff_to_on)));
		// A page that was shown before the loss stays as it is: the same last URL and no added
		// reload.
		assertEquals(url, shadow.getLastLoadedUrl());
		assertEquals(reloads, shadow.getReloadInvocations());
	}

	@Test
	public void retryButtonOfTheOfflinePanelLoadsThePageAgain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(100);
		SFxWebView web = main.getFragCur().getWebView();
		ShadowWebView shadow = Shadows.shadowOf(web);
		// Fakes a failed load of the current page, with error code -2, through the client the web
		// view has installed.
		shadow.getWebViewClient().onReceivedError(web, -2, "net::ERR_CONNECTION_REFUSED", shadow.getLastLoadedUrl());
		View netoff = main.getFragCur().getView().findViewById(R.id.id_netoff);
		assertEquals(View.VISIBLE, netoff.getVisibility());

		netoff.findViewById(R.id.id_netoff_btn).performClick();
		assertTrue(shadow.getLastLoadedUrl().endsWith("/html/UDian.html"));
		assertEquals(View.GONE, netoff.getVisibility());
	}

	@Test
	public void copyMenuPutsTheSelectionOnTheClipboard() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(100);
		SFxWebView web = main.getFragCur().getWebView();
		// NoCallback accepts creation, so the mode exists and its copy item can be fired directly.
		ActionMode mode = web.startActionMode(new NoCallback());
		mode.getMenu().performIdentifierAction(R.id.copy, 0);
		ShadowWebView shadow = Shadows.shadowOf(web);
		assertTrue(shadow.getLastEvaluatedJavascript().contains("sfxControl.getText(txt)"));

		// The page's selection script answers through the bridge.
		((SFxWebInterface) shadow.getJavascriptInterface("sfxControl")).getText("满100减20");
		// The bridge call is expected to place the text on the clipboard and show it as a toast.
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("满100减20", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertTrue(ShadowToast.showedToast("满100减20"));
	}

	@Test
	public void pullShowsTheHeaderTextsAndReloads() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(100);
		SFxWebView web = main.getFragCur().getWebView();
		SFxSwipeRefreshLayout swipe = (SFxSwipeRefreshLayout) web.getParent();
		TextView header = (TextView) swipe.findViewById(R.id.text_view);
		int reloads = Shadows.shadowOf(web).getReloadInvocations();

		// A 50-pixel drag, from y 10 to 60, shows the pull text; a 590-pixel drag, to y 600, shows
		// the release text; lifting there shows the refreshing text and adds exactly one reload.
		touch(swipe, MotionEvent.ACTION_DOWN, 10);
		touch(swipe, MotionEvent.ACTION_MOVE, 60);
		assertEquals(main.getString(R.string.net_refresh_pull), header.getText().toString());
		touch(swipe, MotionEvent.ACTION_MOVE, 600);
		assertEquals(main.getString(R.string.net_refresh_release), header.getText().toString());
		touch(swipe, MotionEvent.ACTION_UP, 600);
		assertEquals(main.getString(R.string.net_refreshing), header.getText().toString());
		assertEquals(reloads + 1, Shadows.shadowOf(web).getReloadInvocations());
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are equal, x is fixed at 100 and the meta state is 0; recycle
		// hands the event back to the pool after dispatch.
		MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private void setNetwork(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The NetworkInfo is of mobile type with subtype 0, is marked available, and is connected
		// only when on is true.
		Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, on));
		// Receivers read the new state only when this broadcast reaches them, and idle lets them
		// run before the caller asserts.
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(100);
	}

	/**
	 * Allows the mode to be created, leaves the menu unchanged on prepare and handles no item
	 * clicks itself.
	 */
	private static class NoCallback implements ActionMode.Callback {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}
	}
}
