/*
 * Same frame as its parent, but the title bar is hidden right after construction, so its left,
 * middle and right views cannot be tapped.
 */
package com.android.SYKnowingLife.Base.Views;

import android.content.Context;

import com.android.SYKnowingLife.Core.Utils.OnTitleBarListener;

/**
 * 类描述：没有标题栏的公共容器 (进度条、内容区和无数据提示图)，用于页面内的Fragment
 * 
 */
public class BaseMainNoTitleContainerView extends BaseMainContainerView {

	public BaseMainNoTitleContainerView(Context context, OnTitleBarListener listener) {
		super(context, listener);
		setTitleBarVisible(false);
	}
}
