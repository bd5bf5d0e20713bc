/*
 * Callback of AppUserEditDialog: onEditSure receives the trimmed text, and onEditCancel the cancel
 * tap.
 */
package com.android.SYKnowingLife.Base.Views.widget.dialog;

/**
 * 类描述：输入对话框的回调
 * 
 */
public interface EditDialogListener {
	void onEditSure(String content);

	void onEditCancel();
}
