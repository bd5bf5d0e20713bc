/*
 * Thin wrappers over android.util.Log. The one-argument forms use the fixed TAG, and
 * String.valueOf turns a null message into the text "null".
 */
package com.android.SYKnowingLife.Core.Utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	private static final String TAG = "KnowingLife";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
