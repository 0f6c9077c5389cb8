package com.dorrivan.android;

import android.content.Context;
import android.os.Looper;

import com.dorrivan.android.SFxLib.SFxGlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import backend.BackendServer;

/**
 * Runs each test against a fresh backend replacement on 127.0.0.1, with the app pointed at it through
 * its own stored setting (SharedPreferences "SFxSP", key "UDianData").
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected BackendServer server;
	protected Context context;

	@Before
	public void startBackend() throws Exception {
		server = new BackendServer(new File("src/main/assets/fanliaVr/html"));
		server.start();
		context = RuntimeEnvironment.getApplication();
		clearGlobalData();
		context.getSharedPreferences("SFxSP", Context.MODE_PRIVATE).edit()
				.putString("UDianData", server.settingsJson()).commit();
	}

	@After
	public void stopBackend() {
		server.stop();
		clearGlobalData();
	}

	/** SFxGlobalData is a process-wide cache that outlives a test in Robolectric's shared class loader. */
	@SuppressWarnings("unchecked")
	private static void clearGlobalData() {
		try {
			Field f = SFxGlobalData.class.getDeclaredField("globalDatas");
			f.setAccessible(true);
			((java.util.Map<String, Object>) f.get(SFxGlobalData.get())).clear();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Lets the main looper run for ms of simulated time. */
	protected static void idle(long ms) {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the condition holds (background threads do real work meanwhile). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in 10 s");
			}
			idle(100);
			Thread.sleep(20);
		}
	}
}
