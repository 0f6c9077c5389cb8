package com.dorrivan.android.SFxLib.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * A toast that stays for a given time. A system Toast lasts at most LENGTH_LONG (3.5 s), so the same
 * Toast is shown again every 3 s on the main looper until the time has passed, then cancelled.
 */
public class SFxToast {
	private static final long RESHOW_MS = 3000;

	Context context;
	int resId;
	int durationMs;

	public static SFxToast makeText(Context context, int resId, int durationMs) {
		SFxToast t = new SFxToast();
		t.context = context;
		t.resId = resId;
		t.durationMs = durationMs;
		return t;
	}

	public void show() {
		final Handler handler = new Handler(Looper.getMainLooper());
		final long endTime = SystemClock.uptimeMillis() + durationMs;
		handler.post(new Runnable() {
			Toast toast;

			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
				}
				long left = endTime - SystemClock.uptimeMillis();
				if (left <= 0) {
					toast.cancel();
					return;
				}
				toast.show();
				handler.postDelayed(this, Math.min(RESHOW_MS, left));
			}
		});
	}
}
