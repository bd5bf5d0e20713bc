/*
 * Confirmation dialog built from a fixed layout. Both constructors call initView to bind the
 * title, message and left button, then either label the right button or hide it. Clicks on either
 * button go to one DialogListener as onPositive or onNegative.
 */
package com.android.SYKnowingLife.Base.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;

/**
 * 类描述：通用提示对话框 标题、内容和一个或两个按钮，左边按钮为确定，右边按钮为取消
 * 
 */
public class AppBaseDialog extends Dialog implements View.OnClickListener {

	private DialogListener dialogListener;
	private Button btnLeft;
	private Button btnRight;

	/**
	 * 两个按钮的对话框
	 */
	public AppBaseDialog(Context context, String title, int theme, String msg, String leftText, String rightText,
			DialogListener listener) {
		super(context, theme);
		initView(title, msg, leftText, listener);
		// btnRight is assigned only inside initView, so that call must come first.
		btnRight.setText(rightText);
	}

	/**
	 * 只有一个按钮的对话框
	 */
	public AppBaseDialog(Context context, String title, int theme, String msg, String btnText, DialogListener listener) {
		super(context, theme);
		initView(title, msg, btnText, listener);
		// The one-button form hides the right button with GONE, so only onPositive can fire.
		btnRight.setVisibility(View.GONE);
	}

	private void initView(String title, String msg, String leftText, DialogListener listener) {
		this.dialogListener = listener;
		setContentView(R.layout.app_base_dialog);
		((TextView) findViewById(R.id.app_base_dialog_title)).setText(title);
		((TextView) findViewById(R.id.app_base_dialog_msg)).setText(msg);
		btnLeft = (Button) findViewById(R.id.app_base_dialog_left);
		btnRight = (Button) findViewById(R.id.app_base_dialog_right);
		btnLeft.setText(leftText);
		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 对话框的关闭由调用者在回调中决定
		if (dialogListener == null)
			return;
		// Buttons are matched by identity against the views found in initView.
		if (v == btnLeft) {
			dialogListener.onPositive();
		} else if (v == btnRight) {
			dialogListener.onNegative();
		}
	}

	public interface DialogListener {
		void onPositive();

		void onNegative();
	}
}
