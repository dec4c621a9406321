/*
 * Builds a button that dials the number held in the bean's default values, and adds it to the
 * given container. A click reads the number back from the button's tag and starts an ACTION_CALL
 * intent, or shows a toast when the tag is null. Unlike ButtonControl, it does not register the
 * bean in the activity's control map and does not apply the visibility flag.
 */
package com.fentalix.com.mobi.uicontrol;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fentalix.DvvnlVTS.R;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.java_beans.ControlBean;
import com.fentalix.util.control.colors.ControlColors;

@SuppressWarnings("serial")
public class CallButton extends ControlBean {
	/**
	 * Set only by createControls, and the visibility methods need it to be non-null.
	 */
	private transient LinearLayout view;

	public void createControls(final MainActivity mainActivity,
			ControlBean bean, ViewGroup linearLayoutCriteria, final int posCtr) {

		LayoutInflater inflater = LayoutInflater.from(mainActivity);
		view = (LinearLayout) inflater
				.inflate(R.layout.layout_buttons, null);
		view.setTag(bean.getControlCaption() + bean.getControlId());

		view.findViewById(R.id.horizontal_line_view);

		Button btnSave =  view.findViewById(R.id.save_button1);
		btnSave.setId(bean.getControlId());
		// The phone number to call is carried in the button tag
		btnSave.setTag(bean.getControlDefaultValues());
		btnSave.setText(bean.getControlCaption());
		ControlColors.setButtonBackground(mainActivity, MainActivity.pb,
				btnSave);
		// The lambda parameter shadows the field; it is the clicked button, whose tag holds the
		// number.
		btnSave.setOnClickListener(view -> {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			String phnNo = view.getTag() == null ? null : view.getTag().toString();
			if (phnNo != null) {
				// Only null is checked, so an empty default value still yields a tel: URI with no
				// number.
				callIntent.setData(Uri.parse("tel:" + phnNo));
				callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (ActivityCompat.checkSelfPermission(mainActivity,
						Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					// Without CALL_PHONE permission the click returns silently, with no call, no
					// toast and no permission request.
					return;
				}
				mainActivity.startActivity(callIntent);
			} else {
				Toast.makeText(mainActivity, "Mobile/Phone No not available",
						Toast.LENGTH_LONG).show();
			}

		});

		linearLayoutCriteria.addView(view);
	}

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
