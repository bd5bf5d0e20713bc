/*
 * Subclass of MyGrideView that only forwards the three standard view constructors; its behaviour
 * is inherited.
 */
package com.android.SYKnowingLife.Base.Views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 类描述：兴趣标签页的我的标签表格(完全展开)
 * 
 */
public class DragGrid extends MyGrideView {

	public DragGrid(Context context) {
		super(context);
	}

	public DragGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragGrid(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
