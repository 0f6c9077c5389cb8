package com.dorrivan.android.SFxLib.clip;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;

import com.dorrivan.android.SFxLib.SFxAppDelegate;
import com.dorrivan.android.SFxLib.SFxHandler;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.yike.YiKeWebViewManager;

/**
 * Clipboard check for TaoKouLin text. Text that differs from the last text handled and matches
 * the settings' matchTaoKouLin pattern starts a TaoBao search with it, as the search screen does.
 */
public class SFxClipManager {
	// Clipboard text is readable only once the window has focus (Android 10+), which comes after
	// onResume.
	private static final long CHECK_DELAY_MS = 500;
	// Last text handled, so the same clipboard content leads to one search only. Touched on the
	// UI thread only.
	private static String lastClipText = null;

	/**
	 * isFromResume is true when the activity calls this from its own resume, so it is the one on
	 * screen. False comes from a foreground hook, where the given activity may lie under another
	 * one; then the current activity, if any, starts the search. The check runs on the handler.
	 */
	public static void handleClipBoard(final Activity activity, final Handler handler, final boolean isFromResume) {
		SFxHandler.delayUI(CHECK_DELAY_MS, handler, new Runnable() {
			@Override
			public void run() {
				try {
					Activity act = activity;
					Activity cur = SFxAppDelegate.get().getCurActivity();
					if (!isFromResume && cur != null) {
						act = cur;
					}
					String text = getClipText(act);
					if (text == null || text.length() == 0 || text.equals(lastClipText)) {
						return;
					}
					lastClipText = text;
					if (text.matches(UDianData.getUDianData().getMatchTaoKouLin())) {
						YiKeWebViewManager.doSearchTaoBao(act, text);
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		});
	}

	private static String getClipText(Context context) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		if (cm == null || !cm.hasPrimaryClip()) {
			return null;
		}
		ClipData clip = cm.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) {
			return null;
		}
		CharSequence text = clip.getItemAt(0).coerceToText(context);
		return text == null ? null : text.toString();
	}
}
