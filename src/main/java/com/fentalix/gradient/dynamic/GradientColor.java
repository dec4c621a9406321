package com.fentalix.gradient.dynamic;

/**
 * Start and end colour of a top-to-bottom gradient.
 */
public class GradientColor {

	private int startColor;
	private int endColor;

	public GradientColor(int startColor, int endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
	}

	public int getStartColor() {
		return startColor;
	}

	public int getEndColor() {
		return endColor;
	}
}
