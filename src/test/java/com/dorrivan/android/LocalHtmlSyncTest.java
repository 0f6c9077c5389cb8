/*
 * Checks the sync of the local pages bundle. SFxLocalHtmlMgmt compares the server's tag with the
 * tag stored locally, downloads the pages zip, checks its MD5, unpacks it into its file directory
 * and records the new tag, after which UDianData's page prefix moves from the asset folder to the
 * unpacked bundle. One test reaches the sync through MainActivity start-up; the others call
 * syncLocalHtml and the download step directly. A static sync-running flag is reset around each
 * test.
 */
package com.dorrivan.android;

import com.dorrivan.android.SFxLib.SFUtilityFile;
import com.dorrivan.android.SFxLib.localhtml.SFxLocalHtmlMgmt;
import com.dorrivan.android.bean.html.HtmlTag;
import com.dorrivan.android.configuration.UDianData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 13: the local pages bundle synced from the server's tag and zip. */
public class LocalHtmlSyncTest extends AppTestBase {
	/**
	 * The page prefix in use before any bundle has been synced.
	 */
	private static final String ASSET_PREFIX = "file:///android_asset/fanliaVr/html/";

	/** The "sync running" flag is static and outlives a test whose sync was cut off. */
	@Before
	@After
	public void resetSyncFlag() throws Exception {
		// The flag is private, so it is cleared through reflection.
		Field f = SFxLocalHtmlMgmt.class.getDeclaredField("isSyncHtml");
		f.setAccessible(true);
		f.set(null, false);
	}

	@Test
	public void checkOnResumeSyncsNewerBundleAndTabsLoadFromIt() throws Exception {
		File dir = SFxLocalHtmlMgmt.getFileDir();
		String bundlePrefix = "file://" + dir.getAbsolutePath() + "/fanliaVr/html/";
		assertEquals(ASSET_PREFIX, UDianData.get().getHtmlUrlPrefix());

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The sync runs in the background after start-up, so the test waits for the prefix to
		// change.
		waitFor(() -> bundlePrefix.equals(UDianData.get().getHtmlUrlPrefix()));
		HtmlTag tag = SFxLocalHtmlMgmt.getLatestHtmlTag();
		assertEquals(server.htmlTag, tag.getHtmlTag());
		// The recorded MD5 must match the zip the backend serves.
		assertEquals(BackendServer.md5Hex(server.zipPages()), tag.getMd5());
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/fanliaVr/html/UDianJuan.html")),
				Files.readAllBytes(new File(dir, "fanliaVr/html/UDianJuan.html").toPath()));

		// After the sync, a tab's page loads from the bundle prefix instead of the assets.
		activity.findViewById(R.id.btn_juan).performClick();
		idle(100);
		assertEquals(bundlePrefix + "UDianJuan.html",
				Shadows.shadowOf(activity.getFragCur().getWebView()).getLastLoadedUrl());
	}

	@Test
	public void remoteTagMustBeNewerThanTheLocalOne() throws Exception {
		File dir = SFxLocalHtmlMgmt.getFileDir();
		// A bundle tag left by an earlier sync, newer than the server's.
		SFUtilityFile.writeFileText(new File(dir, "fanliaVr_tag.html").getAbsolutePath(),
				"{\"htmlTag\":\"99990101000000\",\"md5\":\"0123456789abcdef0123456789abcdef\"}");
		// The local tag is newer, so this call neither unpacks the bundle nor changes the prefix.
		SFxLocalHtmlMgmt.syncLocalHtml();
		assertFalse(new File(dir, "fanliaVr").exists());
		assertEquals(ASSET_PREFIX, UDianData.get().getHtmlUrlPrefix());

		// A server tag above the local one makes the same call download, unpack and switch the
		// prefix.
		server.htmlTag = "99991231000000";
		SFxLocalHtmlMgmt.syncLocalHtml();
		assertTrue(new File(dir, "fanliaVr/html/UDian.html").isFile());
		assertEquals("99991231000000", SFxLocalHtmlMgmt.getLatestHtmlTag().getHtmlTag());
		assertEquals("file://" + dir.getAbsolutePath() + "/fanliaVr/html/", UDianData.get().getHtmlUrlPrefix());
	}

	@Test
	public void zipWithWrongMd5IsNotUnpacked() throws Exception {
		File dir = SFxLocalHtmlMgmt.getFileDir();
		HtmlTag remote = new HtmlTag();
		remote.setHtmlTag(server.htmlTag);
		// An MD5 that cannot match the zip, so the download must stop before unpacking.
		remote.setMd5("00000000000000000000000000000000");
		SFxLocalHtmlMgmt.syncLocalHtml_downloadLatestHtml(remote, null);
		assertTrue(new File(dir, "fanliaVr_tmp.zip").isFile()); // downloaded ...
		assertFalse(new File(dir, "fanliaVr").exists()); // ... but neither unpacked
		assertFalse(new File(dir, "fanliaVr_tag.html").exists()); // nor recorded
		assertEquals(ASSET_PREFIX, UDianData.get().getHtmlUrlPrefix());
	}
}
