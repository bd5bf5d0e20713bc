/*
 * Subclass of MyListView that only forwards the three standard view constructors; all its
 * behaviour is inherited.
 */
package com.android.SYKnowingLife.Base.Views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 类描述：嵌在列表行里的完全展开的ListView 所有行都会布局出来，可用getChildAt逐行读取
 * 
 */
public class DoubleListView extends MyListView {

	public DoubleListView(Context context) {
		super(context);
	}

	public DoubleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DoubleListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
