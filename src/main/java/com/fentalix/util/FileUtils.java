/*
 * getPath first handles storage-access-framework document Uris by provider authority, then plain
 * content and file schemes. Document and content Uris resolve by querying the DATA column through
 * getDataColumn, which returns the first row's value and always closes its cursor.
 */
package com.fentalix.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a picked file's Uri (file, media, downloads, external storage document or other content
 * Uri) into its path on the file system; null when there is none.
 */
public class FileUtils {

	public static String getPath(Context context, Uri uri) {
		// Document Uris are checked first, so a document from an unlisted provider ends at null
		// without any DATA query.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			String documentId = DocumentsContract.getDocumentId(uri);
			// Document ids look like type:id; "image:42" gives split[0] "image" and split[1] "42".
			String[] split = documentId.split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				if ("primary".equalsIgnoreCase(split[0])) {
					// Only the primary volume is mapped; other volume ids return null.
					return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
				}
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				// Such an id carries the path itself after "raw:", which is returned without a
				// query.
				if (documentId.startsWith("raw:")) {
					return documentId.substring(4);
				}
				Uri contentUri;
				try {
					// An id that is not numeric cannot form the appended Uri, so null is returned
					// instead of throwing.
					contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(documentId));
				} catch (NumberFormatException e) {
					return null;
				}
				return getDataColumn(context, contentUri, null, null);
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				Uri contentUri = null;
				if ("image".equals(split[0])) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if ("video".equals(split[0])) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if ("audio".equals(split[0])) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				if (contentUri != null) {
					// The media id selects one row of that type's collection.
					return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
				}
			}
		} else if ("content".equalsIgnoreCase(uri.getScheme())) {
			// A content Uri that is not a document is queried directly.
			return getDataColumn(context, uri, null, null);
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, selectionArgs, null);
			// A null cursor or an empty result falls through to null.
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
