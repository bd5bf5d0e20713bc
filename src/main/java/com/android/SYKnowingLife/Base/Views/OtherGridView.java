/*
 * A MyGrideView with nothing added. It inherits the onMeasure that drops the parent's height
 * limit, so the grid lays out every row.
 */
package com.android.SYKnowingLife.Base.Views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 类描述：兴趣标签页的其他标签表格(完全展开)
 * 
 */
public class OtherGridView extends MyGrideView {

	public OtherGridView(Context context) {
		super(context);
	}

	public OtherGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OtherGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
