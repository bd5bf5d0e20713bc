/*
 * Gallery that feeds each touch event to an optional external GestureDetector before its own
 * handling, and turns each fling into a single one-item step.
 */
package com.android.SYKnowingLife.Base.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 类描述：看大图用的Gallery 触摸事件先交给外部设置的手势检测(如双击缩放)
 * 
 */
@SuppressWarnings("deprecation")
public class ImageGallery extends Gallery {

	private GestureDetector gestureDetector;

	public ImageGallery(Context context) {
		super(context);
	}

	public ImageGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDetector(GestureDetector detector) {
		this.gestureDetector = detector;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector != null) {
			// The detector's return value is ignored, so the Gallery always handles the event as
			// well.
			gestureDetector.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// 一次滑动只翻一张
		int keyCode = velocityX > 0 ? android.view.KeyEvent.KEYCODE_DPAD_LEFT : android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(keyCode, null);
		// Returns true without calling super, so the Gallery's own fling scrolling does not run.
		return true;
	}
}
