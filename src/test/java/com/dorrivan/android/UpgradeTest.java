/*
 * Covers the app upgrade flow from MainActivity. A check on resume compares the server's
 * versionCode with the app's. A newer version shows a notice dialog whose OK opens a progress
 * dialog, saves the APK under the app's file folder and starts an ACTION_VIEW install intent for a
 * FileProvider content URI. An equal version gives a no-update toast, and an unreachable server
 * gives a check-failed toast. An ALERT_UPGRADE push shows its own title and message without a
 * cancel button. resetStatics runs before and after every test.
 */
package com.dorrivan.android;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.localhtml.SFxLocalHtmlMgmt;
import com.dorrivan.android.SFxLib.upgrade.SFxUpgradeManager;
import com.dorrivan.android.SFxLib.view.SFxPopupDailogDownloadProgress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Job 12: upgrade check, dialog, APK download and install intent. */
public class UpgradeTest extends AppTestBase {

	/**
	 * SFxUpgradeManager is a singleton holding an activity and the last server answer; FileProvider
	 * caches its roots, which lie in each test's own temporary folder.
	 */
	@Before
	@After
	public void resetStatics() throws Exception {
		// The field is set to null through forced reflective access, which drops the manager and
		// activity left by the previous test.
		Field f = SFxUpgradeManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		// Emptying the cache forces the provider's roots to be read again, so the content URI
		// resolves into this test's folder.
		f = FileProvider.class.getDeclaredField("sCache");
		f.setAccessible(true);
		((Map<?, ?>) f.get(null)).clear();
	}

	@Test
	public void newerVersionOnResumeShowsDialogDownloadsApkAndStartsInstall() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The check runs in the background after resume, so the notice dialog is polled for by its
		// title.
		waitFor(() -> dialogTitled(activity.getString(R.string.soft_update_title)) != null);
		Dialog notice = dialogTitled(activity.getString(R.string.soft_update_title));
		assertEquals(server.versionNotes, ((TextView) notice.findViewById(R.id.id_msg)).getText().toString());
		notice.findViewById(R.id.id_ok).performClick();

		Dialog download = dialogTitled(activity.getString(R.string.soft_updating));
		assertTrue(download instanceof SFxPopupDailogDownloadProgress);
		// The download completes asynchronously; installIntent discards other started intents
		// until an ACTION_VIEW intent is queued.
		waitFor(() -> installIntent(activity) != null);
		Intent install = installIntent(activity);
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// The APK is exposed through the app's provider authority as a content URI with read
		// permission granted. The download_external path corresponds to the download folder
		// checked below.
		Uri apk = install.getData();
		assertEquals("content", apk.getScheme());
		assertEquals("com.dorrivan.android.fileProvider", apk.getAuthority());
		assertEquals("/download_external/UDianFanLi.apk", apk.getPath());
		byte[] served = "stand-in APK served by backend.BackendServer\n".getBytes("UTF-8");
		File saved = new File(SFxLocalHtmlMgmt.getFileDir(), "download/UDianFanLi.apk");
		// The saved file must hold exactly the bytes the test server serves for the APK.
		assertArrayEquals(served, Files.readAllBytes(saved.toPath()));
		// A progress above zero shows that the dialog's bar was advanced during the download.
		assertTrue(((ProgressBar) download.findViewById(R.id.update_progress)).getProgress() > 0);
	}

	@Test
	public void moreMenuCheckWithSameVersionGivesNoUpdateToast() throws Exception {
		server.versionCode = 1; // the manifest's versionCode: not newer
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		String noUpdate = activity.getString(R.string.soft_update_no);
		waitFor(() -> noUpdate.equals(ShadowToast.getTextOfLatestToast())); // the check on resume
		// Clears the resume toast, so the wait below passes only on a toast from the menu check.
		ShadowToast.reset();

		activity.findViewById(R.id.btn_my).performClick();
		idle(100);
		// The more button belongs to the current fragment's view. Its menu is then found as the
		// application's latest popup window.
		activity.getFragCur().getView().findViewById(R.id.bar_web_top_more).performClick();
		Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menu_check_upgrade).performClick();
		waitFor(() -> noUpdate.equals(ShadowToast.getTextOfLatestToast()));
		// When the version is not newer, no notice dialog may be shown.
		assertEquals(null, dialogTitled(activity.getString(R.string.soft_update_title)));
	}

	@Test
	public void unreachableServerGivesCheckFailedToast() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The server is stopped right after setup, so the check started on resume cannot reach it.
		server.stop();
		String failed = activity.getString(R.string.soft_update_check_failed);
		waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void alertUpgradePushShowsPushTextWithoutCancel() throws Exception {
		// The title and message travel encoded with plainToUrlEncodeBase64, and the dialog must
		// show them decoded.
		String pushUrl = server.getBaseUrl() + "/push?actionType=ALERT_UPGRADE&messageId=7"
				+ "&alertTitle=" + SFUtility.plainToUrlEncodeBase64("新版本 2.0")
				+ "&alertMsg=" + SFUtility.plainToUrlEncodeBase64("请升级到 2.0");
		Intent intent = new Intent(context, MainActivity.class).putExtra("notifyPushUrl", pushUrl);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Seven seconds of idle time let the delayed push handling run before the dialog is polled
		// for.
		idle(7000);
		waitFor(() -> dialogTitled("新版本 2.0") != null);
		Dialog push = dialogTitled("新版本 2.0");
		assertEquals("请升级到 2.0", ((TextView) push.findViewById(R.id.id_msg)).getText().toString());
		// Cancel must not be visible; OK is the only button, and it opens the download dialog.
		assertNotEquals(View.VISIBLE, push.findViewById(R.id.id_cancel).getVisibility());
		push.findViewById(R.id.id_ok).performClick();
		assertNotNull(dialogTitled(activity.getString(R.string.soft_updating)));
	}


	/** The first started ACTION_VIEW intent, or null; other started intents are skipped. */
	private static Intent installIntent(MainActivity activity) {
		Intent i;
		// Peeks first, so only non-matching intents are popped; the matching ACTION_VIEW intent is
		// returned and stays queued.
		while ((i = Shadows.shadowOf(activity).peekNextStartedActivity()) != null) {
			if (Intent.ACTION_VIEW.equals(i.getAction())) {
				return i;
			}
			Shadows.shadowOf(activity).getNextStartedActivity();
		}
		return null;
	}
}
