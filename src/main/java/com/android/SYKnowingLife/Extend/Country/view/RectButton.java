package com.android.SYKnowingLife.Extend.Country.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The red operate button in the corner of a grid tile (layout channel_item).
 */
public class RectButton extends ImageView {

	public RectButton(Context context) {
		super(context);
	}

	public RectButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
