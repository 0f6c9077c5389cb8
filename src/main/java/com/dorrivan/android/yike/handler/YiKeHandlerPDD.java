/*
 * Decides how the web view handles each navigation for the PDD shop type. URLs matching the common
 * block list show a toast and are dropped. Matches of isJieChiUrl and of the activity's block
 * check are dropped silently. After that, order ids are parsed and the URL is routed: http links
 * load in place or open a new window, and pinduoduo-scheme links are dropped. weixin, alipay and
 * mqqapi links launch an outside app, and every other scheme loads in the view.
 */
package com.dorrivan.android.yike.handler;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFxAppDelegate;
import com.dorrivan.android.SFxLib.SFxRouter;
import com.dorrivan.android.WebItemActivity;
import com.dorrivan.android.infrastructure.AppLogger;
import com.dorrivan.android.yike.YiKeMatchKey;
import com.dorrivan.android.yike.YiKeType;
import com.dorrivan.android.yike.YiKeUrlData;
import com.nostra13.universalimageloader.utils.L;

import java.util.LinkedList;

public class YiKeHandlerPDD extends YiKeHandler {
	public YiKeHandlerPDD() {
		super();
		yikeType = YiKeType.PDD;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebItemActivity activity, WebView view,
			String url) {
		try {
			YiKeUrlData urlData = activity.getUrlData(url);
			if (YiKeMatchKey.isBlockedUrlCommon(url)) {
				Toast.makeText(activity, R.string.fanli_block_url,
						Toast.LENGTH_LONG).show();
				return true;
			}
			LinkedList<String> urlKeys = urlData.getUrlKeys();
			YiKeType urlType = urlData.getUrlType();
			if (YiKeMatchKey.isJieChiUrl(urlKeys, url, urlType)) {
				return true;
			}
			
			if (activity.isBlockThisUrl(urlKeys, url, urlType)) {
				return true;
			}
		
			// Order parsing runs for every URL that passes the block checks and before the open
			// decision, so it also covers links that then open in a new window.
			WebItemActivity.parseOrderId(view, urlKeys, url, activity.getLatestUrl());
			if (url.startsWith("http")) {
				if (WebItemActivity.isOpenInSame(activity, view, url)) {
					return false;
				} else {
					SFxRouter.openNewWebWindow(activity, url,
							activity.NoFanLiChannel, activity.yiKeType);
					return true;
				}
			} else {
				// Returning true keeps pinduoduo-scheme links from loading in the view or
				// launching anything.
				if (url.startsWith("pinduoduo")) {
					return true;
				} else if (url.startsWith("weixin") || url.startsWith("alipay") || url.startsWith("mqqapi")) {
					// 其他应用都进行放行
					try {
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						activity.startActivity(intent);
						// The skip-out flag is set only after startActivity returns without
						// throwing.
						SFxAppDelegate.get().setSkipOut(true);
						return true;
					} catch (Throwable thr) {
						AppLogger.error(
								"Blocked to launch third party app for url:"
										+ url, thr);
						// If the intent cannot be started, returning false lets the web view try
						// the URL itself.
						return false;
					}
				} else {
					return false;
				}
			}
			
		} catch (Throwable thr) {
			L.e(thr);
			// Any failure blocks the load.
			return true;
		}
	}
}
