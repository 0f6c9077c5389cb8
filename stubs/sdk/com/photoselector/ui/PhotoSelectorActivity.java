/* Stand-in for the com.photoselector image picker library (not served by any registry). Started
 * for result with int extra "key_max" (default 1), it asks the system picker for images
 * (ACTION_GET_CONTENT, image/*, EXTRA_ALLOW_MULTIPLE when key_max > 1), copies up to key_max of the
 * returned content Uris to files in getExternalCacheDir() (getCacheDir() when there is none), and
 * finishes with RESULT_OK and extra "photos" = an ArrayList<PhotoModel> of those files. When
 * nothing is picked or copied it finishes with RESULT_CANCELED. */
package com.photoselector.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PhotoSelectorActivity extends Activity {
	private static final int PICK_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			pick.addCategory(Intent.CATEGORY_OPENABLE);
			if (getIntent().getIntExtra("key_max", 1) > 1)
				pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			startActivityForResult(pick, PICK_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != PICK_CODE)
			return;
		ArrayList<Uri> uris = new ArrayList<Uri>();
		if (resultCode == RESULT_OK && data != null) {
			ClipData clip = data.getClipData();
			if (clip != null) {
				for (int i = 0; i < clip.getItemCount(); i++)
					uris.add(clip.getItemAt(i).getUri());
			} else if (data.getData() != null) {
				uris.add(data.getData());
			}
		}
		int max = getIntent().getIntExtra("key_max", 1);
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
		for (int i = 0; i < uris.size() && i < max; i++) {
			File file = new File(dir, "photo-" + System.currentTimeMillis() + "-" + i + ".jpg");
			try (InputStream in = getContentResolver().openInputStream(uris.get(i));
					OutputStream out = new FileOutputStream(file)) {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					out.write(buf, 0, n);
				photos.add(new PhotoModel(file.getAbsolutePath()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (photos.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			Intent result = new Intent();
			result.putExtra("photos", photos);
			setResult(RESULT_OK, result);
		}
		finish();
	}
}
