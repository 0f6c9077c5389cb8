/*
 * Base activity that passes runtime-permission results to whichever SFxPermissionCallBack is
 * registered, or shows a toast when none is set. It also resets its Resources to a default
 * Configuration on every lookup, so in-app text does not follow the system font scale.
 */
package com.dorrivan.android.SFxLib.activity;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

public class SFxBaseActivity extends FragmentActivity {
	SFxPermissionCallBack permissionCallBack;

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		if (permissionCallBack != null)
			permissionCallBack.onRequestPermissionsResult(requestCode,
					permissions, grantResults);
		else
			Toast.makeText(this, "您没有设置权限请求结果回掉", Toast.LENGTH_SHORT).show();
	}

	public SFxPermissionCallBack getPermissionCallBack() {
		return permissionCallBack;
	}

	public void setPermissionCallBack(SFxPermissionCallBack permissionCallBack) {
		this.permissionCallBack = permissionCallBack;
	}
	@Override
	public Resources getResources() {//内置字体不跟随系统字体大小改变
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();//强制向系统设置为标准字体
		// This runs on each call, so a font-scale change made later is undone before any resource
		// is read; setToDefaults leaves fontScale at 1.
		res.updateConfiguration(config, res.getDisplayMetrics());
		Log.e("UUTag", "SFxBaseActivity.getResources():----RestoreToDefaultFont----");
		return res;
	}
}
