/*
 * Drives the search screens against the AppTestBase test server. Each test either refreshes
 * settings and polls until they are stored, or writes storage directly, before it builds the
 * activity, so the screen reads the intended words. Buttons are then clicked, and each click is
 * checked through the next started intent. webUrl pops that intent, requires it to target
 * WebItemActivity and returns its WEB_URL extra. Search keys are compared in their UTF-8
 * URL-encoded form, because the page fragment carries them that way.
 */
package com.dorrivan.android;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dorrivan.android.SFxLib.SFStorageKeyValue;
import com.dorrivan.android.configuration.UDianData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 9: search screens, hot words as buttons, the three searches and the empty-box toast. */
public class SearchTest extends AppTestBase {

	@Test
	public void homeSearchBarOpensSearchWithHotWordsAndSearchesOpenTheRightPages() throws Exception {
		// The refresh runs in the background, so the stored HotSearch value is polled for before
		// SearchActivity is built; otherwise the screen could read an older list.
		UDianData.refreshUDianData();
		waitFor(() -> SFStorageKeyValue.get("HotSearch", null) != null);

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs MainActivity's queued work so the search bar can respond before it is clicked.
		idle(100);
		main.findViewById(R.id.input_search).performClick();
		Intent open = Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		ViewGroup hot = search.findViewById(R.id.hot_wordwrap);
		// There is one button per server hot word, in server order, and the loop below checks the
		// labels index by index.
		assertEquals(server.hotWords.size(), hot.getChildCount());
		for (int i = 0; i < hot.getChildCount(); i++) {
			assertEquals(server.hotWords.get(i), ((Button) hot.getChildAt(i)).getText().toString());
		}
		String word = server.hotWords.get(1);
		// Clicking the second hot word opens the goods page with type search: for a word w the
		// fragment holds type-search_key- followed by URLEncoder.encode(w, "UTF-8").
		hot.getChildAt(1).performClick();
		assertTrue(webUrl(search).contains("UDianSearchGoodV2.html#type-search_key-" + URLEncoder.encode(word, "UTF-8")));

		ViewGroup buttons = search.findViewById(R.id.panel_search_default);
		EditText input = search.findViewById(R.id.input_search);
		// webUrl already popped the hot-word intent, so assertNull below shows that the empty box
		// started nothing and only produced the toast.
		input.setText("");
		buttons.getChildAt(0).performClick();
		assertEquals(search.getString(R.string.search_msg), ShadowToast.getTextOfLatestToast());
		assertNull(Shadows.shadowOf(search).getNextStartedActivity());

		input.setText("运动鞋");
		String key = URLEncoder.encode("运动鞋", "UTF-8");
		// The three default-panel buttons differ only in type and page. Child 0 uses searchTao on
		// the goods page, child 1 uses search on the goods page and child 2 uses search on the
		// shop page. Each key is followed by an underscore.
		buttons.getChildAt(0).performClick();
		assertTrue(webUrl(search).contains("UDianSearchGoodV2.html#type-searchTao_key-" + key + "_"));
		buttons.getChildAt(1).performClick();
		assertTrue(webUrl(search).contains("UDianSearchGoodV2.html#type-search_key-" + key + "_"));
		buttons.getChildAt(2).performClick();
		assertTrue(webUrl(search).contains("UDianSearchShop.html#type-search_key-" + key + "_"));
	}

	@Test
	public void goodShopScreenShowsTheConfiguredWordsPerTab() throws Exception {
		// The goods-tab and shop-tab word lists come from server settings as comma-separated text.
		server.settings.addProperty("appHotKeyGood", "跑鞋,背包");
		server.settings.addProperty("appHotKeyShop", "优衣库,无印良品,宜家");
		UDianData.refreshUDianData();
		// The wait is on the parsed UDianData value, so the activity is built only after this
		// refresh has landed.
		waitFor(() -> "跑鞋,背包".equals(UDianData.getUDianData().getAppHotKeyGood()));

		SearchActivityGoodShop search = Robolectric.buildActivity(SearchActivityGoodShop.class).setup().get();
		ViewGroup hot = search.findViewById(R.id.hot_wordwrap);
		// The goods tab is shown first, so the container holds the two goods words.
		assertEquals(2, hot.getChildCount());
		hot.getChildAt(0).performClick();
		// A goods-tab hot word searches with type searchTao, not search.
		assertTrue(webUrl(search).contains("UDianSearchGoodV2.html#type-searchTao_key-" + URLEncoder.encode("跑鞋", "UTF-8")));

		// The same hot_wordwrap container is refilled when the tab changes, which is why hot is
		// reused below.
		search.findViewById(R.id.tab_search_shop).performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.panel_search_shop).getVisibility());
		// Three shop words, in configured order, so index 2 is the third.
		assertEquals(3, hot.getChildCount());
		assertEquals("宜家", ((Button) hot.getChildAt(2)).getText().toString());
		hot.getChildAt(2).performClick();
		assertTrue(webUrl(search).contains("UDianSearchShop.html#type-search_key-" + URLEncoder.encode("宜家", "UTF-8")));

		((EditText) search.findViewById(R.id.input_search)).setText("");
		((ViewGroup) search.findViewById(R.id.panel_search_shop)).getChildAt(0).performClick();
		// An empty box on the shop panel shows the shop-specific message instead of search_msg.
		assertEquals(search.getString(R.string.search_msg_shop), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storedHotWordsAreTrimmedAndAnEmptyListFallsBackToDefaults() {
		// Spaces around the commas must be trimmed from the button labels.
		SFStorageKeyValue.put("HotSearch", " 围巾 , 手套 ");
		ViewGroup hot = Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.hot_wordwrap);
		assertEquals(2, hot.getChildCount());
		assertEquals("围巾", ((Button) hot.getChildAt(0)).getText().toString());
		assertEquals("手套", ((Button) hot.getChildAt(1)).getText().toString());

		// A value holding only commas yields no words, so the screen falls back to its built-in
		// list of twelve, which begins with 套装.
		SFStorageKeyValue.put("HotSearch", ",,,");
		hot = Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.hot_wordwrap);
		assertEquals(12, hot.getChildCount());
		assertEquals("套装", ((Button) hot.getChildAt(0)).getText().toString());
	}

	/**
	 * Each call pops one started intent, so calls must follow the clicks one to one. The call
	 * fails unless that intent targets WebItemActivity, and it returns the WEB_URL extra.
	 */
	private static String webUrl(android.app.Activity activity) {
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(WebItemActivity.class.getName(), next.getComponent().getClassName());
		return next.getStringExtra("WEB_URL");
	}
}
