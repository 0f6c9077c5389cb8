/*
 * Requests a single storage permission and reports the outcome through an SFxPermissionCallBack.
 * The callback is registered on the handler and, when the context is an SFxBaseActivity, on that
 * activity, whose onRequestPermissionsResult later passes on the system's answer. If the
 * permission is already held, the callback is called at once with a synthetic granted result.
 * Otherwise a rationale dialog comes before the request whenever the system asks for one. Below
 * API 23 every check counts as granted.
 */
package com.dorrivan.android.SFxLib.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.img.SFxImageMgmt;
import com.dorrivan.android.SFxLib.view.SFxDialog;
import com.dorrivan.android.SFxLib.view.SFxPopupDailogClickListerner;
import com.dorrivan.android.bean.share.ImgSaveData;

public class SFxPermissionHandler {
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 100;
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 101;
    /**
     * Images are saved only when the callback sees the write request code and a first grant result
     * of granted; a denial shows a toast, and any other code is ignored. If the grant already
     * exists, the save starts inside this call.
     */
    public static void testSaveImgs(final Context context,final ImgSaveData data) {//测试保存
        SFxPermissionHandler handler=new SFxPermissionHandler();
        handler.checkPermissionWRITE_EXTERNAL_STORAGE(context, "小主，需要存储图片的权限才能保存图片！",
                new SFxPermissionCallBack() {
            @Override
            public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
                if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        SFxImageMgmt.startSaveImgs(context, data);
                        return;
                    } else {
                        Toast.makeText(context, "保存图片失败，没有相应的权限！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        });
    }

    SFxPermissionCallBack callBack;
	public boolean checkPermissionREAD_EXTERNAL_STORAGE(Context context,String rationale,SFxPermissionCallBack callBack) {
		return checkPermissionEx2(context, callBack, Manifest.permission.READ_EXTERNAL_STORAGE,
				MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE, rationale);
	}
	public boolean checkPermissionWRITE_EXTERNAL_STORAGE(Context context,String rationale,SFxPermissionCallBack callBack) {
		return checkPermissionEx2(context, callBack, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, rationale);
	}

	public boolean checkPermissionEx2(Context context,
			SFxPermissionCallBack callBack, final String permission,
			final int requestCode, final String rationale) {
		// Registration has to come before checkPermission, because the system's later answer
		// reaches the activity and needs the callback already in place; it stays there until
		// replaced.
		setCallBack(context, callBack);
		boolean isGranted = checkPermission(context, permission, requestCode, rationale);
		// Only the already-granted path calls back here; a pending request or a rationale dialog
		// returns false, and the answer arrives later through the activity.
		if (isGranted)
			callBack.onRequestPermissionsResult(requestCode, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
		return isGranted;
	}

	public void setCallBack(Context context,SFxPermissionCallBack callBack) {
		this.callBack = callBack;
		if (context instanceof SFxBaseActivity)// 关键代码
			((SFxBaseActivity) context).setPermissionCallBack(callBack);
	}

	/**
	 * 检查用户权限，是否需要提示用户权限申请的 Rationale
	 * */
	public boolean checkPermission(final Context context,
			final String permission, final int requestCode,
			final String rationale) {
		// The context is cast to Activity for the rationale and request calls, so on API 23 and
		// above it has to be an Activity.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat
					.checkSelfPermission(context,permission) != PackageManager.PERMISSION_GRANTED) {
				// Should we show an explanation?
				if (ActivityCompat
						.shouldShowRequestPermissionRationale((Activity) context,
								permission)) {
					// permission requested and refused by user, show an
					// explanation to user
					showDialog(rationale, context, permission, requestCode);

				} else {
					// No explanation needed, we can request the permission.
					ActivityCompat.requestPermissions((Activity) context, new String[] {permission}, requestCode);
				}
				// False means only that the permission is not held yet, not that it was refused.
				return false;
			} else
				return true;
		}else{
		   // 低版本无运行时权限，视为已授权
           return true;
		}
	}

	/**
	 * Show rationale
	 */
	public void showDialog(String msg, final Context context,
			final String permission, final int requestCode) {
		SFxDialog.showAlert(context,
				context.getString(R.string.permession_title), msg,
				context.getString(R.string.btn_iknow),
				new SFxPopupDailogClickListerner() {
					@Override
					public void onClick(Dialog dialog) {
						dialog.dismiss();
						// The request is made only after the user dismisses the rationale, so the
						// answer comes back through the activity's onRequestPermissionsResult.
						ActivityCompat.requestPermissions((Activity) context,
                                new String[] {permission},
								requestCode);

					}
				});
	}

	/**
	 * Show rationale
	 */
	public void showDialogV1(String msg, final Context context,
			final String permission, final int requestCode) {
		// Same rationale flow built with a support AlertDialog; it is cancelable, so backing out
		// skips the request entirely.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setCancelable(true);
		builder.setTitle(context.getString(R.string.permession_title));
		builder.setMessage(msg);
		builder.setPositiveButton(android.R.string.yes,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ActivityCompat.requestPermissions((Activity) context,
                                new String[] {permission},
								requestCode);
					}
				});

		AlertDialog dialog = builder.create();
		dialog.show();
	}
}
