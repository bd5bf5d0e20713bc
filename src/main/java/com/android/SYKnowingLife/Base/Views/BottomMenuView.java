/*
 * Bottom sheet dialog in the MyDialog style with a title, one action button and a cancel button
 * that dismisses it. btnMenu is public and gets no listener here, so the caller attaches its click
 * handling and decides whether to dismiss.
 */
package com.android.SYKnowingLife.Base.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.EvlaTix.sy.R;

/**
 * 类描述：底部弹出的操作菜单 标题、一个操作按钮(btnMenu，由调用者设置点击)和取消按钮
 * 
 */
public class BottomMenuView extends Dialog {

	public Button btnMenu;

	public BottomMenuView(Context context, String title, String menuText) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.bottom_menu_view);
		Window window = getWindow();
		// Docked to the bottom edge at full width and content height.
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		((TextView) findViewById(R.id.bottom_menu_title)).setText(title);
		btnMenu = (Button) findViewById(R.id.bottom_menu_btn);
		btnMenu.setText(menuText);
		findViewById(R.id.bottom_menu_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
