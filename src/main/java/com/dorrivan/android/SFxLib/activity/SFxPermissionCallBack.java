/*
 * Receives a permission request's code, permissions and matching grant results.
 */
package com.dorrivan.android.SFxLib.activity;

public interface SFxPermissionCallBack {
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults);
}
