/* Stand-in for the Alibaba auth SDK (com.ali.auth, not served by any registry): the activity-result
 * hook of its login UI. There is no login UI here, so nothing is done. */
package com.ali.auth.third.ui.context;

import android.content.Intent;

public class CallbackContext {

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
