/*
 * Applies stored color themes to buttons, text fields, text views, the action bar and a layout
 * background. The ProjectBean overloads use the bean's colors only when the bean is non-null and
 * isDownloded() returns true. Otherwise, or when applying the bean colors throws, they read
 * SharedPrefClassForColors, which is built anew from the context on every call. On API 16 and
 * above, button backgrounds are gradient drawables from DynamicGradientColor.
 * setButtonBackgroundRadious also replaces the button's layout params and margins after coloring
 * it.
 */
package com.fentalix.util.control.colors;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v7.app.ActionBar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.database.SharedPrefClassForColors;
import com.fentalix.datadesignstudio.MainActivity;
import com.fentalix.gradient.dynamic.DynamicGradientColor;
import com.fentalix.java_beans.ProjectBean;

public class ControlColors {

	/**
	 * Styles a button from prefs only. On API 16 and above it gets a gradient built from the
	 * selected and unselected colors and the stroke color, with 0 as the last argument. Below API
	 * 16 it gets only the flat unselected color. Text color is set on both paths, and the
	 * ProjectBean overload falls back to this method when applying bean colors fails.
	 */
	public static void setButtonBackground(Context context, Button btn) {
		SharedPrefClassForColors colors = new SharedPrefClassForColors(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			btn.setBackground(DynamicGradientColor
					.applyDynamicGradientButtonColor(colors
							.getButtonBackgroundSelectedColor(), colors
							.getButtonBackgroundSelectedColor(), colors
							.getButtonBackgroundUnselectedColor(), colors
							.getButtonBackgroundUnselectedColor(), 1, colors
							.getButtonStorkeColor(),0));
		} else {
			btn.setBackgroundColor(colors.getButtonBackgroundUnselectedColor());
		}
		btn.setTextColor(colors.getButtonTextColor());
	}

	/**
	 * Sets text and hint colors from prefs only; the ProjectBean overload also uses this as its
	 * fallback.
	 */
	public static void setEditTextColors(Context context, EditText editText) {
		SharedPrefClassForColors colors = new SharedPrefClassForColors(context);
		editText.setTextColor(colors.getEditTextViewTextColor());
		editText.setHintTextColor(colors.getEditTextViewTextHintColor());
	}
	
	//----------------------------- Below are the  methods used to applay third party color ------------------------------------------------
	
	public static void setButtonBackgroundRadious(Context context,ProjectBean projectBean,Button btn) {
		// Makes the same bean-or-prefs choice as setButtonBackground but passes 50 instead of 0 as
		// the gradient's last argument. Before API 16, the bean path sets only the flat unselected
		// color, while the prefs path still installs the gradient through setBackgroundDrawable.
		if(projectBean != null && projectBean.isDownloded()){
			try {
				//button text color
				btn.setTextColor(projectBean.getBtnTextColor());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					btn.setBackground(DynamicGradientColor
							.applyDynamicGradientButtonColor(projectBean.getBtnBgSelStateColor(), projectBean.getBtnBgSelStateColor(), 
									projectBean.getBtnBgUnselStateColor(), projectBean.getBtnBgUnselStateColor(),
									1, projectBean.getBtnStrokeColor(),50));
				} else {
					btn.setBackgroundColor(projectBean.getBtnBgUnselStateColor());
				}
			} catch (Exception e) {
				// Retrying with a null bean sends the call into the prefs branch, so the recursion
				// stops after one step. Any bean text color already set is then replaced by the
				// prefs text color.
				setButtonBackgroundRadious(context,null,btn);
			}
		} else {
		SharedPrefClassForColors colors = new SharedPrefClassForColors(context);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			btn.setBackground(DynamicGradientColor
					.applyDynamicGradientButtonColor(colors
							.getButtonBackgroundSelectedColor(), colors
							.getButtonBackgroundSelectedColor(), colors
							.getButtonBackgroundUnselectedColor(), colors
							.getButtonBackgroundUnselectedColor(), 1, colors
							.getButtonStorkeColor(),50));
		} else {
			btn.setBackgroundDrawable(DynamicGradientColor
							.applyDynamicGradientButtonColor(colors
									.getButtonBackgroundSelectedColor(), 
									colors
									.getButtonBackgroundSelectedColor(), 
									colors
									.getButtonBackgroundUnselectedColor(), 
									colors
									.getButtonBackgroundUnselectedColor(),
									1, 
									colors.getButtonStorkeColor(),50));
		}
		btn.setTextColor(colors.getButtonTextColor());
		}
		
		 //Setting margin for the button
		LinearLayout.LayoutParams btnParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// MainActivity is created with new only to reach its dpToPx helper. This margin block runs
		// after whichever color branch was taken.
		MainActivity main =new MainActivity();
		int mrgLftRgt=main.dpToPx(context, 10);
		// The top margin is half the side margin by integer division; for example, 25 px on the
		// sides gives 12 px on top. The bottom margin is 0.
		int mrgTop = mrgLftRgt/2;
		btnParam.setMargins(mrgLftRgt,mrgTop,mrgLftRgt,0);
		
		// These params replace any the button already had, making it fill its parent's width and
		// wrap its content's height.
		btn.setLayoutParams(btnParam);
		
	}
	
	/**
	 * Styles a button from the bean or from prefs, with 0 as the gradient's last argument. If
	 * applying the bean colors throws, the prefs-only overload restyles the whole button, text
	 * color included.
	 */
	public static void setButtonBackground(Context context,ProjectBean projectBean,Button btn) {
		if(projectBean != null && projectBean.isDownloded()){
			try {
				//button text color
				btn.setTextColor(projectBean.getBtnTextColor());
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					btn.setBackground(DynamicGradientColor
							.applyDynamicGradientButtonColor(projectBean.getBtnBgSelStateColor(), projectBean.getBtnBgSelStateColor(), 
									projectBean.getBtnBgUnselStateColor(), projectBean.getBtnBgUnselStateColor(),
									1, projectBean.getBtnStrokeColor(),0));
				} else {
					btn.setBackgroundColor(projectBean.getBtnBgUnselStateColor());
				}
			} catch (Exception e) {
				setButtonBackground(context,btn);
			}
		} else {
		SharedPrefClassForColors colors = new SharedPrefClassForColors(context);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			btn.setBackground(DynamicGradientColor
					.applyDynamicGradientButtonColor(colors
							.getButtonBackgroundSelectedColor(), colors
							.getButtonBackgroundSelectedColor(), colors
							.getButtonBackgroundUnselectedColor(), colors
							.getButtonBackgroundUnselectedColor(), 1, colors
							.getButtonStorkeColor(),0));
		} else {
			btn.setBackgroundDrawable(DynamicGradientColor
							.applyDynamicGradientButtonColor(colors
									.getButtonBackgroundSelectedColor(), 
									colors
									.getButtonBackgroundSelectedColor(), 
									colors
									.getButtonBackgroundUnselectedColor(), 
									colors
									.getButtonBackgroundUnselectedColor(),
									1, 
									colors.getButtonStorkeColor(),0));
		}
		btn.setTextColor(colors.getButtonTextColor());
		}
	}
	
	public static void setEditTextColors(Context context,ProjectBean projectBean, EditText editText) {
		// Both colors come from the bean. If either call throws, the prefs-only overload sets both
		// again, so a text color set just before a failing hint color is overwritten.
		if(projectBean != null && projectBean.isDownloded()){
			try {
				editText.setTextColor(projectBean.getTextboxTextColor());
				editText.setHintTextColor(projectBean.getTextboxTextHintColor());
			} catch (Exception e) {
				setEditTextColors(context, editText);
			}
		} else {
		SharedPrefClassForColors colors = new SharedPrefClassForColors(context);
		editText.setTextColor(colors.getEditTextViewTextColor());
		editText.setHintTextColor(colors.getEditTextViewTextHintColor());
		}
	}

	/**
	 * Changes only the button's text color and leaves its background untouched.
	 */
	public static void setButtonText(Context context,ProjectBean projectBean, Button btn) {
		if(projectBean != null && projectBean.isDownloded()){
			try {
				//button text color
				btn.setTextColor(projectBean.getBtnTextColor());
			} catch (Exception e) {
				SharedPrefClassForColors colors = new SharedPrefClassForColors(context);
				btn.setTextColor(colors.getButtonTextColor());
			}
		} else {
		SharedPrefClassForColors colors = new SharedPrefClassForColors(context);
		btn.setTextColor(colors.getButtonTextColor());
		}
		
	}
	
	/**
	 * Colors a plain TextView with the button text color, from either the bean or prefs, rather
	 * than with a label color.
	 */
	public static void setText(Context context,ProjectBean projectBean, TextView txt) {
		if(projectBean != null && projectBean.isDownloded()){
			try {
				//button text color
				txt.setTextColor(projectBean.getBtnTextColor());
			} catch (Exception e) {
				SharedPrefClassForColors colors = new SharedPrefClassForColors(context);
				txt.setTextColor(colors.getButtonTextColor());
			}
		} else {
			SharedPrefClassForColors colors = new SharedPrefClassForColors(context);
			txt.setTextColor(colors.getButtonTextColor());
		}
		
	}
	
	/**
	 * Uses the label text color from the bean, or from prefs when the bean is unusable or the call
	 * throws.
	 */
	public static void setLabelText(Context context,ProjectBean projectBean, TextView txt) {
		if(projectBean != null && projectBean.isDownloded()){
			try {
				txt.setTextColor(projectBean.getLabelTextColor());
			} catch (Exception e) {
				SharedPrefClassForColors colors = new SharedPrefClassForColors(context);
				txt.setTextColor(colors.getLabelTextColor());
			}
		} else {
			SharedPrefClassForColors colors = new SharedPrefClassForColors(context);
			txt.setTextColor(colors.getLabelTextColor());
		}
		
	}
	
	/**
	 * The chosen color is wrapped in a ColorDrawable, since ActionBar takes a drawable as its
	 * background.
	 */
	public static void setActionBarColor(Context context, ProjectBean projectBean,ActionBar actionBar) {
		if(projectBean != null && projectBean.isDownloded()){
			try {
				actionBar.setBackgroundDrawable(new ColorDrawable(projectBean.getActBarBgColor()));
			} catch (Exception e) {
				SharedPrefClassForColors colors = new SharedPrefClassForColors(context);
				actionBar.setBackgroundDrawable(new ColorDrawable(colors.getAppActionBarBackgroundColor()));
			}
		} else {
			SharedPrefClassForColors colors = new SharedPrefClassForColors(context);
			actionBar.setBackgroundDrawable(new ColorDrawable(colors.getAppActionBarBackgroundColor()));
		}
	}
	
	 /**
	  * Sets a flat app background color on the layout, from the bean or from prefs.
	  */
	 public static void setLayoutBAckground(Context context,ProjectBean projectBean, FrameLayout layout) {
		 if(projectBean != null && projectBean.isDownloded()){
				try {
					layout.setBackgroundColor(projectBean.getAppBgColor());
				} catch (Exception e) {
					SharedPrefClassForColors colors = new SharedPrefClassForColors(context);
					layout.setBackgroundColor(colors.getAppBackgroundColor());
				}
			 } else {
				 SharedPrefClassForColors colors = new SharedPrefClassForColors(context);
				 layout.setBackgroundColor(colors.getAppBackgroundColor());
			 }
		 }
}
