/*
 * Shows toast messages. Each overload ends up in the three-argument showMessage, using the
 * application instance as context when none is given and a short duration when none is given, and
 * nothing is shown if the context is null or the text is empty.
 */
package com.android.SYKnowingLife.Core.Utils;

import android.content.Context;
import android.widget.Toast;

import com.android.SYKnowingLife.Base.BaseApplication;

/**
 * 提示信息
 */
public class ToastUtils {

	public static void showMessage(String msg) {
		showMessage(BaseApplication.getInstance(), msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(int resId) {
		showMessage(BaseApplication.getInstance().getString(resId));
	}

	public static void showMessage(Context context, String msg) {
		showMessage(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showMessage(Context context, String msg, int duration) {
		if (context == null || StringUtils.isEmpty(msg)) {
			return;
		}
		Toast.makeText(context, msg, duration).show();
	}
}
