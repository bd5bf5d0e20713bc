package com.EvlaTix.Core.Widget.indicator.Slidebar;

import android.content.Context;

/**
 * A plain colored bar drawn under the selected tab.
 */
public class ColorBar {
	private int color;
	private int height;

	public ColorBar(Context context, int color, int height) {
		this.color = color;
		this.height = height;
	}

	public int getColor() {
		return color;
	}

	public int getHeight() {
		return height;
	}
}
