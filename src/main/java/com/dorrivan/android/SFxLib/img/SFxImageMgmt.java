package com.dorrivan.android.SFxLib.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dorrivan.android.SFxLib.SFxHandler;
import com.dorrivan.android.SFxLib.activity.SFxPermissionHandler;
import com.dorrivan.android.bean.share.ImgSaveData;

import java.io.InputStream;
import java.net.URL;

/**
 * Saves the images of an ImgSaveData (a page's saveImg app callback) into the gallery.
 */
public class SFxImageMgmt {

	/**
	 * Asks for the storage permission first; saving starts once it is held.
	 */
	public static void saveImgs(Context context, ImgSaveData data) {
		SFxPermissionHandler.testSaveImgs(context, data);
	}

	/**
	 * Downloads each image URL on a background thread and inserts it into MediaStore.Images, then
	 * toasts how it went on the main thread. An image that fails is skipped.
	 */
	public static void startSaveImgs(final Context context, final ImgSaveData data) {
		SFxHandler.postNonUI(new Runnable() {
			@Override
			public void run() {
				int saved = 0;
				String[] imgs = data.getImgs();
				if (imgs != null) {
					for (String img : imgs) {
						try {
							InputStream in = new URL(img).openStream();
							Bitmap bitmap = BitmapFactory.decodeStream(in);
							in.close();
							if (bitmap != null && MediaStore.Images.Media.insertImage(context.getContentResolver(),
									bitmap, "img" + System.currentTimeMillis(), null) != null) {
								saved++;
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
					}
				}
				final String msg = saved > 0 ? "图片已保存到相册！" : "保存图片失败！";
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
