/*
 * Image capture control for the dynamic form. It inflates a layout with a caption, an image
 * preview, a capture button and a tag button, and it starts a camera app that writes to a
 * generated file. The output file's Uri is kept as a view tag on the preview ImageView, and every
 * later step reads it from there: downscaling the saved file, showing a 150x150 preview, and
 * returning the path or Uri. A tag dialog sums the values of the checked tags into another tag on
 * the same ImageView. The instance methods reach the views through view1, so createControl must
 * run before them.
 */
package com.fentalix.com.mobi.uicontrol;

import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.database.SharedPrefClass;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.files.structure.DirectoryStructure;
import com.fentalix.files.structure.FileNamingConvension;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.util.control.colors.ControlColors;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class ImageControl extends ControlBean{

	/**
	 * view and view1 both end up pointing at the inflated layout. view drives visibility, and
	 * view1 is used to find the preview ImageView and a Context.
	 */
	private transient LinearLayout view;
	private transient ViewGroup view1;
	/**
	 * Shared by every instance and by the static captureImage. It goes into each generated file
	 * name and stays "0" until a createControl sets it from the registered mobile number.
	 */
	private static String iuvID = "0";
	/**
	 * Becomes true only after setImage has shown a decoded capture.
	 */
	private transient boolean isImageTaken;

	public void populateControl(ViewGroup vg, int controlId,
			ArrayList<LinkedHashMap<String, String>> mapData,
			MainActivity mainActivity) {

		// the first record holds the image name as key and its URL as value
		LinkedHashMap<String, String> firstRecord = mapData.get(0);
		// The first record's first key is the image name and its value the URL. An empty mapData
		// throws at get(0) above, outside the try, so no toast appears.
		String imageName = firstRecord.keySet().iterator().next();
		String imageUrl = firstRecord.get(imageName);

		try {
			Bitmap bitmap;
			// The download runs on the calling thread, and the stream is closed before the bitmap
			// is used.
			try (InputStream imageStream = new URL(imageUrl).openStream()) {
				bitmap = BitmapFactory.decodeStream(imageStream);
			}

			// The bean is looked up in the activity's registry by controlId, and its tag name
			// prefixed with "iv" locates the ImageView inside vg.
			ControlBean cntlBean = mainActivity.saControlBean.get(controlId);
			ImageView imageView = (ImageView) vg.findViewWithTag("iv" + cntlBean.getControlTagName());

			// The bitmap is re-encoded as a quality-100 JPEG and stored in Base64 under the
			// control id, so the activity keeps the image as text while the view shows it.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			String encodedImage = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

			mainActivity.sparseArray.append(cntlBean.getControlId(), encodedImage);
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			e.printStackTrace();
			// Any download, decode or lookup failure ends here; only the toast names the image.
			Toast.makeText(mainActivity, "Unable to download " + imageName + " image",
					Toast.LENGTH_LONG).show();
		}
	}

	// Downsamples the captured image file in place, depending on its size.
	public boolean largeImageScale(){
		// The path comes from the Uri tag. With no capture started it is "", the file steps below
		// throw, and the catch swallows the error.
		String ImagePath = readImageLocation();			
		
		try {
			
			MediaScannerConnection.scanFile(view1.getContext(),
					new String[] { ImagePath }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							Log.i("ExternalStorage", "Scanned " + path + ":");
							Log.i("ExternalStorage", "-> uri=" + uri);
						}
					});
			
			
			File imgFile = new File(ImagePath);
			// The size in KB, by integer division.
			long file_size = (imgFile.length()/1024);

			int scaleNumarator=0;
			scaleNumarator=1;
			
			// For example, a 3200 KB file gives 3, which becomes inSampleSize. Files up to 1500 KB
			// keep 1 and are rewritten without sampling.
			if(file_size > 1500){
				scaleNumarator = (int) (file_size/1000);
				
			}
			
			
			System.gc();
			BitmapFactory.Options option = new BitmapFactory.Options(); 
			
			// The bounds-only pass reads the header without allocating pixels, then the flag is
			// reset so the second decode returns a real bitmap.
			option.inJustDecodeBounds = true; 
			BitmapFactory.decodeFile(ImagePath, option);
			option.inJustDecodeBounds = false;
			option.inSampleSize = scaleNumarator;
			
			
			Bitmap bitmap = BitmapFactory.decodeFile(ImagePath,option);
			
			
			// The sampled bitmap overwrites the original file as a quality-100 JPEG, so later
			// reads of this path get the smaller image. recycle frees the pixels right after.
			OutputStream out = new FileOutputStream(imgFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			bitmap.recycle();
		}  catch(Exception e){
			e.printStackTrace();
		}
		

		
		// Returns true whatever happened above; exceptions are only printed.
		return true;
	}
	
	/**
	 * Resolves a content Uri to a file path through the MediaStore DATA column of the first row.
	 * loadInBackground runs synchronously here, so the caller blocks, and the cursor is closed in
	 * finally.
	 */
	public static String getRealPathFromURI(Uri contentUri, Context C) {
		String[] proj = { MediaStore.Images.Media.DATA };
		CursorLoader loader = new CursorLoader(C, contentUri, proj, null, null,
				null);
		Cursor cursor = loader.loadInBackground();
		try {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		} finally {
			cursor.close();
		}
	}
	
	/** Decodes the image at uri, closing its stream; null when it can't be decoded. */
	private static Bitmap decodeImage(Context context, Uri uri) throws IOException {
		try (InputStream imageStream = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(imageStream);
		}
	}

	/**
	 * Static form of the capture button's handler. It uses the same file naming with iuvID, puts
	 * the Uri on the passed view's tag, and leaves StrictMode unchanged.
	 */
	public static void captureImage(View view,AppCompatActivity cntlMainActivity, int requestCode){
		System.out.println("OnClickTest: image");
		
		Intent intent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		String fileName = FileNamingConvension
				.captureImageName(
						DirectoryStructure.PROJECT_DIRECTORIES.uploads,
						MainActivity.pb.getApplicationName(),iuvID);

		Uri outputFileUri = Uri.fromFile(new File(fileName));
		view.setTag(R.id.SERVER_CONTROL_TAG_NAME, outputFileUri);

		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				outputFileUri);

		
		cntlMainActivity.startActivityForResult(intent,
				requestCode);

	}
	
	public void setImage(){
		
		// Both sides are the same literal, so the downscale runs before every preview.
		if("large".equalsIgnoreCase("large")){
			largeImageScale();	
		}
		
		// The preview carries the control id as its view id (set in createControl) and the capture
		// Uri as a tag.
		ImageView imageViewFinal = (ImageView) view1.findViewById(getControlId());
		Uri imageuri = (Uri) imageViewFinal.getTag(R.id.SERVER_CONTROL_TAG_NAME);

		try {

			MediaScannerConnection.scanFile(view1.getContext(),
					new String[] { imageuri.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							Log.i("ExternalStorage", "Scanned " + path + ":");
							Log.i("ExternalStorage", "-> uri=" + uri);
						}
					});

			// When the image can't be decoded, decodeImage gives null, and the preview and
			// isImageTaken stay as they were.
			Bitmap bitmapupdate = decodeImage(view1.getContext(), imageuri);

			if (bitmapupdate != null) {

				// Always 150x150, whatever the source's aspect ratio.
				Bitmap bMapScaled = Bitmap.createScaledBitmap(
						bitmapupdate, 150, 150, true);

				imageViewFinal.setImageBitmap(bMapScaled);
				this.isImageTaken =true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * One checkbox is built for each key of the stored tag map. The key is both its text and its
	 * tag, so the OK handler can find each box again.
	 */
	public void displayFileTagDialog(final AppCompatActivity context){
		
		final Dialog dialog = new Dialog(view1.getContext());
		

		SharedPrefClass sharedPrefClass = new SharedPrefClass(context);
		final Map<?, ?> fileTagMap = sharedPrefClass.getDocTagsType();
		
		dialog.setContentView(R.layout.custom_tag_layout_dialog);
		dialog.setTitle("Select File Tag");

		final ViewGroup viewGroup = (ViewGroup) dialog.findViewById(R.id.custom_dialog);
		
		Iterator<? extends Map.Entry<?, ?>> iterator = fileTagMap.entrySet().iterator();
		while(iterator.hasNext()){
			
			Map.Entry<?, ?> entry = iterator.next();
			
			String str = (String) entry.getKey();
			
			CheckBox checkBox = new CheckBox(context);
			checkBox.setTag(str);
			checkBox.setText(str);
					
			viewGroup.addView(checkBox);
			
		}
		
		dialog.show();
		Button okButton = (Button) dialog.findViewById(R.id.tag_ok_button);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// sum the values of all checked tags
				Integer tagValue = 0;
				Iterator<? extends Map.Entry<?, ?>> iterator2 = fileTagMap.entrySet().iterator();
				while(iterator2.hasNext()){
					
					Map.Entry<?, ?> entry2 = iterator2.next();
					
					String str2 = (String) entry2.getKey();
					Object in2 = entry2.getValue();
					
					CheckBox checkBox = (CheckBox) viewGroup.findViewWithTag(str2);
					
					boolean isChecked =checkBox.isChecked(); 
					if(isChecked){
						// Values are parsed as ints and added up. For example, checking tags
						// valued 2 and 8 stores 10, and checking none stores 0; a value that isn't
						// an integer throws.
						tagValue += Integer.parseInt(in2.toString());
					}
					
					
				}
				// Stored on the preview ImageView, where readTagValue finds it.
				view1.findViewById(getControlId()).setTag(R.id.SELECTED_TAG_VALUES, tagValue);
				
				Toast.makeText(context, "Tag value = " +tagValue,Toast.LENGTH_LONG).show();
				dialog.dismiss();
			}
		});
		
		
		
	}
	
	/**
	 * Gives 0 until the dialog's OK has stored a value.
	 */
	public Integer readTagValue(){
		
		Object obj = view1.findViewById(getControlId()).getTag(R.id.SELECTED_TAG_VALUES); 
		if(obj == null)
			return 0;
		return (Integer) obj;
	}
	
	public String readImageLocation() {
	
		ImageView imageView = (ImageView) view1.findViewById(getControlId());

		Uri uri = (Uri) imageView.getTag(R.id.SERVER_CONTROL_TAG_NAME);
		
		// "" when no capture has been started.
		if(uri == null)
			return "";
		else	
			return uri.getPath();
	}
	
	/**
	 * null when no capture has been started.
	 */
	public Uri readImageUri(){
		ImageView imageView = (ImageView) view1.findViewById(getControlId());
		Uri uri = (Uri) imageView.getTag(R.id.SERVER_CONTROL_TAG_NAME);
		
		return uri;
	}
	
	public static String readImagePath(Uri uri, Context context){
		
		String filePath ="";
		
		String an = uri.toString().toString();
			
		if(an.contains("content:")){
			filePath = getRealPathFromURI(uri, context);
		}
		
		else {
			filePath = "";
		}
		return filePath;
	}
	
	/**
	 * Static preview for any ImageView carrying a capture Uri tag. Unlike the instance setImage,
	 * it does no downscale and sets no flag; any failure, including an undecodable image, is only
	 * printed.
	 */
	public static void setImage(View view, Context context, String path){
		
		ImageView imageView = (ImageView) view;
		
		Uri imageuri = (Uri) imageView.getTag(R.id.SERVER_CONTROL_TAG_NAME);

		try {

			MediaScannerConnection.scanFile(view.getContext(),
					new String[] { imageuri.toString() }, null,
					new MediaScannerConnection.OnScanCompletedListener() {
						@Override
						public void onScanCompleted(String path, Uri uri) {
							Log.i("ExternalStorage", "Scanned " + path + ":");
							Log.i("ExternalStorage", "-> uri=" + uri);
						}
					});

			Bitmap bitmapupdate = decodeImage(context, imageuri);
			
			Bitmap bMapScaled = Bitmap.createScaledBitmap(
					bitmapupdate, 150, 150, true);
			imageView.setImageBitmap(bMapScaled);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void viewInvisible() {
		view.setVisibility(View.GONE);
	}

	@Override
	public void viewVisible() {
		view.setVisibility(View.VISIBLE);
		
	}


	@Override
	public String getControlValue() {
		return null;
	}

	@Override
	public String readControlValue(MainActivity cntlMainActivity,
			ViewGroup parentViewGroup, ControlBean cntlBean) {
		return null;
	}

	public int createControl(AppCompatActivity cnt, ViewGroup vg) {
		
		Context context = cnt;
		// Inflated without attaching, then added to vg explicitly at the end.
		LinearLayout vr = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_image, vg, false);

		View v1 = vr.findViewById(R.id.horizontal_line_view);

		vr.setTag("layout" + getControlId());

		TextView tv1 = MainActivity.setTextViewOrientation(vr, ((MainActivity)cnt).formBean.getTextViewLabelOrientation());
		// The caption takes the negated control id so it can't clash with the preview, which takes
		// the positive id below.
		tv1.setId(-getControlId());
		tv1.setTag(getLevelTagName());
		tv1.setText(getControlCaption());
		
		// Colors come from MainActivity.pb when it is set, otherwise from stored color
		// preferences. The button text color follows the same rule.
		if (MainActivity.pb != null) {
			
			vr.setBackgroundColor(MainActivity.pb.getCntlBgColor());
			v1.setBackgroundColor(MainActivity.pb.getCntlBgStrokeColor());

		} else {
		
			vr.setBackgroundColor(MainActivity.sharedPrefClassForColors
					.getControlBackgroundColor());
			v1.setBackgroundColor(MainActivity.sharedPrefClassForColors
					.getControlBackgroundStorkeColor());

		}

		ControlColors.setLabelText(cnt, MainActivity.pb, tv1);

		final ImageView imageView = (ImageView) vr
				.findViewById(R.id.imageView1);
		 
		 ImageButton docTagButton = (ImageButton) vr.findViewById(R.id.imgDocTag);
		 
		 if(getShowSelect().equalsIgnoreCase("N"))
			 {
				 docTagButton.setVisibility(View.GONE);
			 }
		 
		 imageView.setId(getControlId());
		 
		 Button btnCapture  = (Button) vr
					.findViewById(R.id.button1);
		 	
		 btnCapture.setTag("imageButton"+getControlId());
		 
		// Overwrites the static iuvID for every instance.
		iuvID = MainActivity.sharedPrefClass.getOTPRegisteredMobile();
			
			
		if (MainActivity.pb != null) {

			btnCapture.setTextColor(MainActivity.pb.getLabelTextColor());
		} else {

			btnCapture.setTextColor(MainActivity.sharedPrefClassForColors
					.getLabelTextColor());
		}
		

		
			btnCapture.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					String fileName = FileNamingConvension
							.captureImageName(
									DirectoryStructure.PROJECT_DIRECTORIES.uploads,
									MainActivity.pb.getApplicationName(),iuvID);

					// The Uri is saved on the preview before the camera starts, so setImage and
					// readImageLocation can find the file afterwards.
					Uri outputFileUri = Uri.fromFile(new File(fileName));
					imageView.setTag(R.id.SERVER_CONTROL_TAG_NAME, outputFileUri);

					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							outputFileUri);
					
					// allow passing a file:// URI to the camera app
					StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());
					
					 // The control id doubles as the request code, tying the result to this
					 // control.
					 cnt.startActivityForResult(intent,
							 getControlId());
				}
			});
			
			docTagButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					displayFileTagDialog(cnt);
				}
			});
		
			// Every instance method reaches its views through these fields.
			this.view1 = vr;
			this.view = vr;

			vg.addView(vr);
			
			// Hidden after being added, so it stays in the view tree and viewVisible can show it
			// again.
			if(getVisibility().equalsIgnoreCase("N")){
				vr.setVisibility(View.GONE);
			}
			
			return getControlId();
		
	}
}
