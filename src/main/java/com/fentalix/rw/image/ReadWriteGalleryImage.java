/*
 * Loads a cached bitmap named by imageName from the app's external cache directory. It returns
 * null when the directory is unreadable, the file is missing, decoding fails or any exception is
 * thrown, and an unreadable directory also shows a short toast.
 */
package com.fentalix.rw.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import java.io.File;

public class ReadWriteGalleryImage {
	private static String imageName = "logo_image.jpg";

	public static Bitmap getLogoImage(Context context) {
		Bitmap bitmap = null;
		try {
			File root = context.getExternalCacheDir();
			if (root.canRead()) {
				File galleryImageFile = new File(root + File.separator,
						imageName);
				if (galleryImageFile.exists()) {
					bitmap = BitmapFactory.decodeFile(galleryImageFile.getAbsolutePath());
				}
			} else {
				Toast.makeText(context,
						"Could not load profile image from sd card.",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {

		}
		return bitmap;
	}
}
