/*
 * Shows a logo as the action bar's home icon. It scales the logo to the bar's height and keeps the
 * result in a static field, so later calls reuse it. The logo comes from ReadWriteGalleryImage
 * when that returns one, otherwise from a bundled drawable.
 */
package com.fentalix.actionbar.home.icon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.rw.image.ReadWriteGalleryImage;

public class ActionBarHomeIcon {

	private static Bitmap resizedBitmap;

	public static ActionBar setActionBarHomeIcon(Context context,ActionBar actionBar){
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		// Before the bar is laid out this is 0, so nothing is loaded and the logo is left as it
		// was until a later call.
		int actionBarHeight = getActionBarHeight(context,actionBar);
		// Only the first call made once the bar has a height loads and scales the logo. Later calls
		// skip it even if the logo or the bar height has changed.
		if(resizedBitmap==null && actionBarHeight > 0){
			Bitmap imagesave =  ReadWriteGalleryImage.getLogoImage(context);
			if(imagesave==null){
				imagesave = BitmapFactory.decodeResource(context.getResources(), R.drawable.appsavylogo);
			}

			int width = imagesave.getWidth();
			int height = imagesave.getHeight();
			float toActBarHeight = actionBarHeight;
			Matrix matrix = new Matrix();
			// The first postScale argument is the horizontal factor and the second the vertical,
			// so a 100px bar and a 260x190 image give 130/260 = 0.5 and 95/190 = 0.5, an output of
			// 130x95.
			float scaleHeight = (toActBarHeight + 30)/width;
			float scaleWidth = (toActBarHeight - 5)/height;
			matrix.postScale(scaleHeight, scaleWidth);
			resizedBitmap = Bitmap.createBitmap(imagesave, 0, 0, width, height, matrix, false);
		}
		if(resizedBitmap!=null){
			BitmapDrawable resizedDrawable = new BitmapDrawable(context.getResources(),resizedBitmap);
			actionBar.setLogo(resizedDrawable);
		}
		return actionBar;
	}


	private static int getActionBarHeight(Context context,ActionBar mActionBar){
		int actionBarHeight = 0;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			// The cast throws ClassCastException unless the context is an AppCompatActivity.
			android.support.v7.app.ActionBar supportActionBar=((AppCompatActivity)context).getSupportActionBar();

			actionBarHeight= supportActionBar.getHeight();
		}
		else{
			actionBarHeight = mActionBar.getHeight();
		}
		return actionBarHeight;
	}

}
