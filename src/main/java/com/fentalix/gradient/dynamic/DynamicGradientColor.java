/*
 * Produces drawables for custom-coloured views: either a single rounded rectangle with a
 * top-to-bottom linear gradient and a stroke, or a state list that switches between two such
 * gradients through GradientSelectorHandler.
 */
package com.fentalix.gradient.dynamic;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class DynamicGradientColor extends GradientDrawable
{

	public DynamicGradientColor()
	{
	
	}

	/**
	 * The start colour is drawn at the top and the end colour at the bottom; each call returns a
	 * new drawable, so no instance is shared between views.
	 */
	public static GradientDrawable  applyDynamicGradientColor(GradientColor gradientColor,int strokeWidth,int strokeColor,float radius)
	{
			int startcolor=gradientColor.getStartColor();
			int endcolor=gradientColor.getEndColor();

		GradientDrawable  newGradientDrawable=new GradientDrawable(Orientation.TOP_BOTTOM,new int[]{startcolor,endcolor});
			newGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
			newGradientDrawable.setStroke(strokeWidth, strokeColor);
			newGradientDrawable.setCornerRadius(radius);
			newGradientDrawable.setShape(GradientDrawable.RECTANGLE);
			
			return newGradientDrawable;
	}

	/**
	 * The focused colours are used when the view is focused or pressed, and the unfocused colours
	 * otherwise.
	 */
	public static StateListDrawable applyDynamicGradientButtonColor(int focussedStartColor, int focussedEndColor, int unFocussedStartColor, int unFocussedEndColor, int strokeWidth, int strokeColor, float radius)
	{

		GradientColor focussedGradientColor = new GradientColor(focussedStartColor, focussedEndColor);
		GradientColor unFocussedGradientColor = new GradientColor(unFocussedStartColor, unFocussedEndColor);

		GradientSelectorHandler gradientSelectorHandler = new GradientSelectorHandler();

		return (StateListDrawable) gradientSelectorHandler.GradientSelector(focussedGradientColor,unFocussedGradientColor,strokeWidth,strokeColor,radius);
	}


}
