/*
 * Builds a StateListDrawable from two gradient colour pairs, giving the first pair to the focused
 * and pressed states and the second pair to all other states.
 */
package com.fentalix.gradient.dynamic;

import android.graphics.drawable.StateListDrawable;

public class GradientSelectorHandler
{


	public StateListDrawable GradientSelector(GradientColor gradientColor1,
			GradientColor gradientColor2, int strokeWidth,
			int strokeColor, float radius)
	{
		StateListDrawable stateListDrawable = new StateListDrawable();
		
		// Entries are matched in the order they are added, and the last spec, neither pressed nor
		// focused, covers every state the first two miss.
		stateListDrawable.addState(
				new int[]{android.R.attr.state_focused},
				 DynamicGradientColor.applyDynamicGradientColor(gradientColor1,strokeWidth,strokeColor,radius));
		
		stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
				DynamicGradientColor.applyDynamicGradientColor(gradientColor1,strokeWidth,strokeColor,radius));
		
		stateListDrawable.addState(new int[]{-android.R.attr.state_pressed,
				-android.R.attr.state_focused},
				DynamicGradientColor.applyDynamicGradientColor(gradientColor2,strokeWidth,strokeColor,radius));

		return stateListDrawable;
		
	}

}
