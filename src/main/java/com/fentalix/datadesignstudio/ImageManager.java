/*
 * Converts images between Bitmap and Base64 PNG text and caches downloaded images in
 * SharedPrefClass, keyed by the part of their address after the last backslash. imageDownloader
 * fetches and encodes an image. saveIuvImage stores that text only when the key is not yet cached.
 * getIuvImage decodes the cached copy, or falls back to the bundled iuv_connect drawable.
 */
package com.fentalix.datadesignstudio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class ImageManager {
	// Encodes a bitmap as a Base64 PNG string, or null when there is no bitmap
	public static String encodeTobase64(Bitmap image) {
		String imageEncoded = null;
		if (image != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.PNG, 100, baos);
			byte[] b = baos.toByteArray();
			imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
		}
		return imageEncoded;
	}

	// Decodes a Base64 string back into a bitmap
	public static Bitmap decodeToBase64(String input) {
		Bitmap image = null;
		try {
			if (input != null) {
				byte[] decodedByte = Base64.decode(input, 0);
				image = BitmapFactory.decodeByteArray(decodedByte, 0,
						decodedByte.length);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return image;
	}

	public static boolean saveIuvImage(String url, SharedPrefClass sharedpref) {
		// The key is the text after the last backslash, so "img\logo.png" gives "logo.png"; with
		// no backslash, lastIndexOf returns -1 and the whole address becomes the key.
		String fileName = url.substring(url.lastIndexOf("\\") + 1);
		// Downloads only on a cache miss; a cached key returns true without network access.
		if (!sharedpref.containsIUVImage(fileName)) {
			String base64Image = imageDownloader(url, sharedpref);
			if (base64Image != null) {
				sharedpref.saveIuvImage(fileName, base64Image);
			} else {
				return false;
			}
		}
		return true;
	}

	public static Bitmap getIuvImage(String url, SharedPrefClass sharedpref) {
		Bitmap bitmap = null;
		try {
			String fileName = url.substring(url.lastIndexOf("\\") + 1);
			// A cache miss returns the bundled drawable instead of downloading; the cache is
			// filled only through saveIuvImage.
			if (!sharedpref.containsIUVImage(fileName)) {
				try {
					bitmap = BitmapFactory.decodeResource(
							sharedpref.getContext().getResources(), R.drawable.iuv_connect);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				bitmap = decodeToBase64(sharedpref.getIUVImage(fileName));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	public static String imageDownloader(String img_url, SharedPrefClass sharedpref) {

		String image = null;
		Bitmap bit = null;
		// Null or the literal "anyType{}" counts as no address and takes the default-icon branch;
		// other addresses of 12 characters or fewer return null with no fallback.
		if (img_url != null && !img_url.equalsIgnoreCase("anyType{}")) {
			if (img_url.length() > 12) {
				// Backslash separators become slashes before URL parses the address.
				img_url = img_url.replace('\\', '/');
				try {
					URL url = new URL(img_url);
					InputStream in = url.openStream();
					try {
						bit = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					if (bit != null) {
						image = ImageManager.encodeTobase64(bit);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// No usable address: fall back to the default icon
			try {
				bit = BitmapFactory.decodeResource(sharedpref.getContext().getResources(), R.drawable.iuv_connect);
				if (bit != null) {
					image = ImageManager.encodeTobase64(bit);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return image;
	}
}
