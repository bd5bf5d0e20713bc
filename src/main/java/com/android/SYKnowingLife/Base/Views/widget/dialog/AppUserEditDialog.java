/*
 * Dialog with a title, a tip line and one text field prefilled with content. The OK button passes
 * the trimmed text to EditDialogListener.onEditSure, and the cancel button calls onEditCancel.
 */
package com.android.SYKnowingLife.Base.Views.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;

/**
 * 类描述：带一个输入框的对话框 标题、提示语、输入框，确定时回调输入的内容
 * 
 */
public class AppUserEditDialog extends Dialog implements View.OnClickListener {

	private EditDialogListener listener;
	private EditText etContent;

	public AppUserEditDialog(Context context, int theme, String title, String tips, String content,
			EditDialogListener listener) {
		super(context, theme);
		this.listener = listener;
		setContentView(R.layout.app_user_edit_dialog);
		((TextView) findViewById(R.id.app_user_edit_dialog_title)).setText(title);
		((TextView) findViewById(R.id.app_user_edit_dialog_tips)).setText(tips);
		etContent = (EditText) findViewById(R.id.app_user_edit_dialog_et);
		etContent.setText(content);
		findViewById(R.id.app_user_edit_dialog_sure).setOnClickListener(this);
		findViewById(R.id.app_user_edit_dialog_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With a null listener both buttons do nothing. Neither branch dismisses the dialog, so
		// the listener has to do that.
		if (listener == null)
			return;
		if (v.getId() == R.id.app_user_edit_dialog_sure) {
			// Surrounding whitespace is trimmed, so input of only spaces arrives as "".
			listener.onEditSure(etContent.getText().toString().trim());
		} else {
			listener.onEditCancel();
		}
	}
}
