/*
 * Runs StartActivity through its privacy consent dialog. After idle time lets the dialog appear,
 * tapping OK must store "yes" under sfxIsAgreeUserPrivacy, start MainActivity and finish
 * StartActivity. The settings refresh it triggers must then store the server's hot words.
 */
package com.dorrivan.android;

import android.app.Dialog;
import android.content.Intent;

import com.dorrivan.android.SFxLib.SFStorageKeyValue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class StartActivityTest extends AppTestBase {

	@Test
	public void consentOkStoresItRefreshesSettingsAndOpensMain() throws Exception {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The dialog only exists after some idle time, so one second is run before it is looked
		// up.
		idle(1000);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(R.id.id_ok).performClick();

		assertEquals("yes", SFStorageKeyValue.get("sfxIsAgreeUserPrivacy", "no"));
		Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// The refresh is asynchronous, so the stored hot words are polled for before their content
		// is checked.
		waitFor(() -> SFStorageKeyValue.get("HotSearch", null) != null);
		assertTrue(SFStorageKeyValue.get("HotSearch", null).contains(server.hotWords.get(0)));
	}
}
