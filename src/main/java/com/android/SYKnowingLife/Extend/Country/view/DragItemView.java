/*
 * Compound grid cell that inflates the channel_item layout into itself and keeps its name label,
 * icon and action button for DragAdapter to fill.
 */
package com.android.SYKnowingLife.Extend.Country.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;

public class DragItemView extends RelativeLayout {
	private TextView textView;
	
	private ImageView imageView;
	
	private RectButton opImageView;

	public DragItemView(Context context) {
		super(context);
		initView(context);
	}

	public DragItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public DragItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Inflating with this as root and attachToRoot true adds the layout as a child, so the lookups
	 * search this view's own tree.
	 */
	private void initView(Context context) {
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.channel_item, this, true);
		textView = (TextView) convertView.findViewById(R.id.fname);
		imageView = (ImageView) convertView.findViewById(R.id.imageView);
		opImageView = (RectButton) convertView.findViewById(R.id.imageBtn);
	}

	public TextView getTextView() {
		return textView;
	}
	
	public ImageView getImageView() {
		return imageView;
	}
	
	/**
	 * The button is a RectButton but is returned as an ImageView, which is all DragAdapter needs
	 * for listener and visibility.
	 */
	public ImageView getOpImageView() {
		return opImageView;
	}
}
