/*
 * Vertical A–Z and # index bar. onDraw spreads the 27 labels evenly over the view height and
 * highlights the touched one. dispatchTouchEvent maps the touch Y to a label, calls the listener
 * once per change, and mirrors the letter in the optional mTextDialog. Lifting or cancelling the
 * touch clears the highlight and hides the dialog.
 */
package com.android.SYKnowingLife.Base.Views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 类描述：通讯录右侧字母索引条 触摸字母时回调并在提示框中显示该字母
 * 
 */
public class MyLetterView extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private TextView mTextDialog;
	private Paint paint = new Paint();
	/**
	 * Index of the highlighted letter, or -1 when none is touched.
	 */
	private int choose = -1;

	public MyLetterView(Context context) {
		super(context);
	}

	public MyLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyLetterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置显示当前字母的提示框
	 */
	public void setTextView(TextView textDialog) {
		this.mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		// Each label gets an equal slot, for example 540px / 27 = 20px.
		float singleHeight = (float) getHeight() / LETTERS.length;
		paint.setAntiAlias(true);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
		for (int i = 0; i < LETTERS.length; i++) {
			// The touched letter is drawn in green, the rest in grey.
			paint.setColor(i == choose ? Color.rgb(0x2E, 0x9E, 0x4F) : Color.rgb(0x75, 0x75, 0x75));
			float x = width / 2f - paint.measureText(LETTERS[i]) / 2;
			// The baseline sits at the bottom of slot i, so letter 0 is drawn with its baseline at
			// singleHeight.
			float y = singleHeight * i + singleHeight;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// For example, with height 540 and y 45: 45 / 540 * 27 = 2.25, which truncates to 2, so
		// "C".
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Up or cancel resets choose, so the next touch on the same letter fires the listener
		// again.
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
			invalidate();
			return true;
		}
		// The listener fires only when the letter changes. Indexes past either end, from drags
		// beyond the bar, are ignored.
		if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[index]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			invalidate();
		}
		// Every event is reported as handled, so the bar keeps the whole gesture.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
