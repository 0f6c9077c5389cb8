/*
 * Turns a web page's order-screenshot request into a one-photo pick and an image upload, then
 * reports back to the page. handleUploadYiKeOrder decodes the page payload (Base64, then URL
 * decoding, then JSON) into an UploadYiKeOrder, and onSelectPhoto stores it and starts the picker.
 * The host Activity must forward onActivityResult to onActivityResultUploadImage, which uploads
 * the first picked photo. On success the order gets its file URL and goes back to the page through
 * getFromJs on the UI handler.
 */
package com.dorrivan.android.yike;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.dorrivan.android.R;
import com.dorrivan.android.SFxLib.SFUtility;
import com.dorrivan.android.SFxLib.upload.SFxUploadManager;
import com.dorrivan.android.SFxLib.upload.SFxUploadResultCallBack;
import com.dorrivan.android.SFxLib.view.SFxDialog;
import com.dorrivan.android.SFxLib.web.SFxWebInterface;
import com.dorrivan.android.SFxLib.web.SFxWebView;
import com.dorrivan.android.bean.yike.UploadYiKeOrder;
import com.dorrivan.android.configuration.UDianData;
import com.dorrivan.android.frag.FragmentMy;
import com.dorrivan.android.infrastructure.AppLogger;
import com.dorrivan.android.infrastructure.security.Base64Utils;
import com.google.gson.reflect.TypeToken;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoSelectorActivity;

import java.net.URLDecoder;
import java.util.List;

public class YiKeUploadImage {
	/**
	 * Request code that onActivityResultUploadImage checks to recognise the picker's result.
	 */
	private static final int SELECT_IMAGE_CODE = 10086;

	Handler uiHandlerSelf;
	SFxWebView webView;
	Activity activity;
	FragmentMy frg;
	/**
	 * Written by onSelectPhoto and read when the photo arrives; while null, uploadOrderScreen only
	 * shows a toast.
	 */
	UploadYiKeOrder uploadOrderData;

	public YiKeUploadImage(Activity activity, SFxWebView webView,
			Handler uiHandlerSelf) {
		this.activity = activity;
		this.webView = webView;
		this.uiHandlerSelf = uiHandlerSelf;
	}

	/**
	 * decData is reassigned stage by stage, so the error log shows the last value that decoded; on
	 * failure no picker opens.
	 */
	public void handleUploadYiKeOrder(String valueJn) {
		String decData = valueJn;
		try {
			decData = Base64Utils.base64ToPlain(valueJn);
			decData = URLDecoder.decode(decData, "UTF-8");
			UploadYiKeOrder data = SFUtility.getGson().fromJson(decData,
					new TypeToken<UploadYiKeOrder>() {
					}.getType());
			onSelectPhoto(data);
		} catch (Throwable e) {
			AppLogger.error("Failed to handleUploadYiKeOrder from value="
					+ decData + ";e=" + e, e);
		}
	}

	/**
	 * Cancelled results return early and leave the stored order as it is. An intent without extras
	 * is ignored. An empty or missing list shows a toast, and only the first photo is used.
	 */
	public void onActivityResultUploadImage(int requestCode, int resultCode,
			Intent data) {
		if (resultCode != Activity.RESULT_OK)
			return;
		try {
			if (requestCode == SELECT_IMAGE_CODE) {
				if (data != null && data.getExtras() != null) {
					Bundle extras = data.getExtras();
					List<PhotoModel> result = (List<PhotoModel>) extras
							.getSerializable("photos");
					if (result != null && !result.isEmpty()) {
						uploadOrderScreen(result.get(0));
					} else {
						Toast.makeText(activity, R.string.upload_failed_null,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * The order is returned as plain JSON in Base64, without the URL encoding the inbound payload
	 * had.
	 */
	private void handleUploadYiKeOrderFinish(UploadYiKeOrder data) {
		try {
			String jsonData = SFUtility.getJsonFromObject(data);
			final String valueJn = Base64Utils.plainToBase64(jsonData);
			final SFxWebInterface webInf = this.webView.getWebInf();
			uiHandlerSelf.post(new Runnable() {
				@Override
				public void run() {
					webInf.getFromJs(data.getDomain(), data.getKey(), valueJn);
				}
			});
		} catch (Throwable e) {
			AppLogger.error(
					"Failed to handleUploadYiKeOrderFinish from FileUrl="
							+ data.getValue().getFileUrl() + ";e=" + e, e);
		}
	}

	@SuppressWarnings("deprecation")
	private void uploadOrderScreen(PhotoModel photoModel) {
		if (uploadOrderData == null) {
			Toast.makeText(activity, R.string.upload_failed_null,
					Toast.LENGTH_LONG).show();
			return;
		} else {
			try {
				SFxUploadManager uploadMgr = new SFxUploadManager(activity);
				// The name comes from device id and order id, so re-uploading the same order on
				// one device reuses the name.
				final String fileUrl = UDianData.get()
						.getSiteUrlCdnsrc()
						+ "/upload/ykorder/order-"
						+ SFUtility.getDeviceId()
						+ "-"
						+ uploadOrderData.getValue().getOrderId() + ".jpg";
				// The callback captures this copy, so a later onSelectPhoto replacing the field
				// cannot change which order this upload completes.
				final UploadYiKeOrder uploadOrderData = this.uploadOrderData;
				String uploadUrl = UDianData.get().getSiteUrlCdnsrc()
						+ "/export/uploadImage?requestDataByEncoded=" + fileUrl;
				uploadOrderData.getValue().setOriginalFileName(
						photoModel.getOriginalPath());
				uploadMgr.uploadFile(uploadUrl,
						photoModel.getOriginalPath(),
						new SFxUploadResultCallBack() {
							@Override
							public void onUploadResult(final int responseCode,
									Object object) {
								try {
									// 0 means success; -1, -2 and -3 get their own messages, and
									// any other code gets the server-error message, all shown via
									// uiHandlerSelf.
									if (responseCode == 0) { /* 上 传 成 功 */
										uploadOrderData.getValue().setFileUrl(
												fileUrl);
										handleUploadYiKeOrderFinish(uploadOrderData);
									} else {
										uiHandlerSelf.post(new Runnable() {
											public void run() {
												try {
													if (responseCode == -1)
														SFxDialog
																.showAlert(
																		activity,
																		R.string.dialog_title_notice,
																		R.string.upload_failed_1,
																		R.string.dialog_ok);
													else if (responseCode == -2)
														SFxDialog
																.showAlert(
																		activity,
																		R.string.dialog_title_notice,
																		R.string.upload_failed_2,
																		R.string.dialog_ok);
													else if (responseCode == -3)
														SFxDialog
																.showAlert(
																		activity,
																		R.string.dialog_title_notice,
																		R.string.upload_failed_3,
																		R.string.dialog_ok);
													else
														/* 服 务 器 错误 */
														SFxDialog
																.showAlert(
																		activity,
																		R.string.dialog_title_notice,
																		R.string.upload_failed_server,
																		R.string.dialog_ok);
												} catch (Throwable e) {
													e.printStackTrace();
												}
											}
										});
									}
								} catch (Throwable e) {
									e.printStackTrace();
								}
							}
						});
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The order must be stored before the picker starts, because the result arrives later; a
	 * second call before then replaces it.
	 */
	private void onSelectPhoto(UploadYiKeOrder uploadOrderData) {
		this.uploadOrderData = uploadOrderData;
		Intent intent = new Intent(activity, PhotoSelectorActivity.class);
		intent.putExtra("key_max", 1);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		activity.startActivityForResult(intent, SELECT_IMAGE_CODE);
	}
}
