/*
 * Builds, in code, a horizontal row of a minus button, a numeric text field and a plus button, and
 * keeps the current count in num. Every change passes through the text field. Clicks and setNum
 * write text, then afterTextChanged parses it, raises it to at least 1, stores it and tells the
 * listener. So num changes only through the text watcher, and the listener fires on every edit,
 * typing included.
 */
package com.android.SYKnowingLife.Extend.Country.buyCommodity.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 数量加减控件：“-”、数量输入框、“+”，数量最小为 1。
 */
public class AddAndSubView extends LinearLayout implements View.OnClickListener, TextWatcher {
	private Button btnSub, btnAdd;
	private EditText etNum;
	/**
	 * Starts at 1 to match the text set in the constructor; only afterTextChanged changes it after
	 * that.
	 */
	private int num = 1;
	private OnNumChangeListener onNumChangeListener;

	public AddAndSubView(Context context) {
		this(context, null);
	}

	public AddAndSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		btnSub = new Button(context);
		btnSub.setText("-");
		btnAdd = new Button(context);
		btnAdd.setText("+");
		etNum = new EditText(context);
		etNum.setInputType(InputType.TYPE_CLASS_NUMBER);
		etNum.setGravity(Gravity.CENTER);
		etNum.setMinEms(2);
		etNum.setText(String.valueOf(num));
		addView(btnSub, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(etNum, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(btnAdd, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		btnSub.setOnClickListener(this);
		btnAdd.setOnClickListener(this);
		// The watcher is registered last, so setting the initial text above notifies no one.
		etNum.addTextChangedListener(this);
	}

	public void setButtonBgResource(int subResId, int addResId) {
		btnSub.setBackgroundResource(subResId);
		btnAdd.setBackgroundResource(addResId);
	}

	public void setButtonBgColor(int subColor, int addColor) {
		btnSub.setBackgroundColor(subColor);
		btnAdd.setBackgroundColor(addColor);
	}

	public void setButtonTextSize(int subSize, int addSize) {
		btnSub.setTextSize(subSize);
		btnAdd.setTextSize(addSize);
	}

	public void setEditTextbg(int resId) {
		etNum.setBackgroundResource(resId);
	}

	public void setEditTextLayoutHeight(int height) {
		// getLayoutParams returns null until the field is added to a parent; the constructor adds
		// it, so the params exist here.
		etNum.getLayoutParams().height = height;
		etNum.requestLayout();
	}

	public void setNum(int num) {
		// This writes text rather than num, and the watcher then updates num. For example,
		// setNum(0) shows 1 and sets num to 1.
		etNum.setText(String.valueOf(Math.max(num, 1)));
	}

	public int getNum() {
		return num;
	}

	public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
		this.onNumChangeListener = onNumChangeListener;
	}

	@Override
	public void onClick(View v) {
		// At num 1, minus asks for 0, which setNum raises back to 1, so the count never drops
		// below 1.
		setNum(v == btnAdd ? num + 1 : num - 1);
	}

	@Override
	public void afterTextChanged(Editable s) {
		int value;
		try {
			value = Integer.parseInt(s.toString());
		} catch (NumberFormatException e) {
			// Text too long for an int also throws here, so an overflowing entry is treated as 0
			// and then counted as 1.
			value = 0;
		}
		// 空或 0 按 1 计，输入框留给用户继续输入
		num = Math.max(value, 1);
		// The listener hears every text change, including each keystroke, not just button presses.
		if (onNumChangeListener != null) {
			onNumChangeListener.onNumChange(this, num);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Receives this view and the count after it has been raised to at least 1, once per text
	 * change.
	 */
	public interface OnNumChangeListener {
		void onNumChange(View view, int num);
	}
}
