/*
 * Builds a form button from a ControlBean and adds it to the given container, but builds nothing
 * for the captions Call, call100, call sho and Map. The button shows a 70x70 image from
 * ImageManager when one is found, and otherwise shows the caption. Its width is a percentage of
 * the screen width, taken from the bean's max length.
 */
package com.fentalix.com.mobi.uicontrol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.ImageManager;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.util.control.colors.ControlColors;

@SuppressWarnings("serial")
public class ButtonControl extends ControlBean {

	/**
	 * Set only by createControls, so it stays null for a skipped caption or before creation, and
	 * the visibility methods then fail on it.
	 */
	private transient LinearLayout view;

	public ButtonControl() {

	}

	public void createControls(MainActivity mainActivity,
			final ControlBean bean, ViewGroup linearLayoutCriteria, int posCtr) {
		// Call and map captions are rendered by their own controls
		if (bean.getControlCaption().equalsIgnoreCase("Call")
				|| bean.getControlCaption().equalsIgnoreCase("call100")
				|| bean.getControlCaption().equalsIgnoreCase("call sho")
				|| bean.getControlCaption().equalsIgnoreCase("Map")) {
		} else {

			LayoutInflater inflater = LayoutInflater.from(mainActivity);
			view = (LinearLayout) inflater.inflate(R.layout.layout_buttons,
					null);
			view.setTag("layout" + bean.getControlId());

			view.findViewById(R.id.horizontal_line_view);

			Button btnSave =  view.findViewById(R.id.save_button1);
			btnSave.setFocusable(true);
			int viewWidth = btnSave.getWidth();
			viewWidth = (viewWidth * bean.getMaxLength()) / 100;
			btnSave.setWidth(viewWidth);

			Bitmap bitmap = ImageManager.getIuvImage(bean.getIMAGE_URL(),
					MainActivity.sharedPrefClass);

			if (bitmap != null) {
				// Scaling ignores the aspect ratio, so every image becomes 70x70 pixels. Clearing
				// the text leaves the image on the left side as the button's only content.
				Bitmap images = Bitmap.createScaledBitmap(bitmap, 70, 70, false);
				BitmapDrawable bitmapDrawable = new BitmapDrawable(
						mainActivity.getResources(), images);

				btnSave.setText("");
				btnSave.setCompoundDrawablesWithIntrinsicBounds(bitmapDrawable,
						null, null, null);
			}

			Display display = ((WindowManager) mainActivity
					.getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int buttonWidth = size.x, buttonHeight = size.y;

			// A max length of 0 falls back to 90 percent. For example, on a screen 1080 pixels
			// wide, 0 gives 1080*90/100 = 972 pixels and 50 gives 540.
			int controlMaxLength = bean.getMaxLength();
			if (controlMaxLength == 0) {
				controlMaxLength = 90;
			}

			btnSave.setId(bean.getControlId());
			// Registers the bean in the activity's control map under the same id just given to the
			// button.
			mainActivity.saControlBean.append(bean.getControlId(), bean);
			btnSave.setTag(bean.getLevelTagName());

			if (bitmap == null) {
				btnSave.setText(bean.getControlCaption());
			}

			ControlColors.setButtonBackgroundRadious(mainActivity,
					MainActivity.pb, btnSave);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					(buttonWidth * controlMaxLength) / 100,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			btnSave.setLayoutParams(layoutParams);
			btnSave.requestLayout();

			linearLayoutCriteria.addView(view);

			if (bean.getVisibility().equalsIgnoreCase("N")) {
				view.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * A button carries no form value, so both readers return null.
	 */
	public String readControlValue(MainActivity mainActivity,
			ViewGroup linearLayoutCriteria, ControlBean bean) {
		return null;
	}

	public String getControlValue() {
		String controlValue = null;
		return controlValue;
	}

	@Override
	public void viewInvisible() {
		view.setVisibility(View.GONE);
	}

	@Override
	public void viewVisible() {
		view.setVisibility(View.VISIBLE);
	}

}
