/*
 * ExpandableListView subclass with only the constructor used when inflating from XML, so it can be
 * declared in layouts but cannot be built in code from a bare context.
 */
package com.android.SYKnowingLife.Extend.User.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 入站审核列表：按站点分组、展开后列出申请人的列表
 */
public class BillListView extends ExpandableListView {

	public BillListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
