package com.android.SYKnowingLife.Extend.Country.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.android.SYKnowingLife.Core.Utils.DensityUtil;

/**
 * The area chooser window of the home page: as wide as the screen less 20dp on each side, of the
 * given height; a touch outside it closes it.
 */
public class AreaPopupWindow extends PopupWindow {

	public AreaPopupWindow(Context context, View contentView, int height) {
		super(contentView, context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(40), height, true);
		setBackgroundDrawable(new ColorDrawable(0xffffffff));
		setOutsideTouchable(true);
	}
}
