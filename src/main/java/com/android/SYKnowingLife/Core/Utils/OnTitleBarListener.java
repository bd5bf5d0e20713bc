/*
 * Callbacks for taps on the left, middle and right areas of a title bar.
 */
package com.android.SYKnowingLife.Core.Utils;

/**
 * 标题栏左、中、右三个区域的点击回调
 */
public interface OnTitleBarListener {

	void onLeftClick();

	void onMiddleClick();

	void onRightClick();
}
