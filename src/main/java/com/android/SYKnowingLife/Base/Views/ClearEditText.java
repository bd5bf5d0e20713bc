/*
 * EditText that shows a clear icon as its right compound drawable and empties the text when the
 * icon area is tapped. Focus and text changes decide whether the icon is attached.
 * setClearIconShow(false) turns the feature off, after which setClearIconDisplay never attaches
 * it.
 */
package com.android.SYKnowingLife.Base.Views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.android.EvlaTix.sy.R;

/**
 * 类描述：带清除按钮的输入框 有焦点且有内容时右侧显示清除图标，点击清空内容
 * 
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;
	// setClearIconShow(false)后不再显示清除图标
	private boolean isClearIconShow = true;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 布局里设置了drawableRight就用它，否则用默认图标
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.baseviews_clear_icon);
		}
		// Bounds are needed because setCompoundDrawables, unlike its WithIntrinsicBounds variant,
		// does not size drawables itself.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		// Starts hidden, so getCompoundDrawables()[2] stays null until the field has both focus
		// and text.
		setClearIconDisplay(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The null check means a tap clears the text only while the icon is shown.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// 点在清除图标范围内
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			// The hit zone is the strip between the text area and the right padding, where the
			// right drawable and its padding sit.
			if (touchable) {
				setText("");
			}
		}
		// The event still reaches EditText, so normal handling such as focus and cursor placement
		// goes on.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconDisplay(focused && getText().length() > 0);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// 构造过程中也会调用，此时还没有焦点
		if (hasFocus()) {
			setClearIconDisplay(text.length() > 0);
		}
	}

	/**
	 * 是否使用清除图标
	 */
	public void setClearIconShow(boolean isShow) {
		this.isClearIconShow = isShow;
		if (!isShow) {
			setClearIconDisplay(false);
		}
	}

	/**
	 * 显示或隐藏清除图标
	 */
	public void setClearIconDisplay(boolean visible) {
		Drawable right = visible && isClearIconShow ? mClearDrawable : null;
		// Keeps the left, top and bottom drawables and replaces only the right slot.
		setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}
}
