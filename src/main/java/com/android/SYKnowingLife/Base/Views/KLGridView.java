/*
 * A MyGrideView with nothing added. It inherits the onMeasure that drops the parent's height
 * limit, so the grid lays out every row.
 */
package com.android.SYKnowingLife.Base.Views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 类描述：首页菜单用的完全展开的GridView
 * 
 */
public class KLGridView extends MyGrideView {

	public KLGridView(Context context) {
		super(context);
	}

	public KLGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KLGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
