/*
 * Draws a rounded white box with a one-pixel light gray border, a centered 搜索 hint and equal
 * padding on every side.
 */
package com.android.SYKnowingLife.Extend.Media.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A search box look-alike that is not editable: its click listener opens the search screen.
 */
public class SearchBar extends TextView {

	public SearchBar(Context context) {
		this(context, null);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 10 dp to pixels, for example 20 px at density 2.0. The same value sets the
		// corner radius.
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setHint("搜索");
		setGravity(Gravity.CENTER);
		setPadding(padding, padding, padding, padding);
		GradientDrawable box = new GradientDrawable();
		box.setColor(Color.WHITE);
		box.setStroke(1, Color.LTGRAY);
		box.setCornerRadius(padding);
		setBackgroundDrawable(box);
	}
}
