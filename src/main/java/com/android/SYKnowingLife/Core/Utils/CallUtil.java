/*
 * DialPhone opens the system dialer with a number filled in, and getNumber strips a number down to
 * its digits and drops the 86 country code.
 */
package com.android.SYKnowingLife.Core.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 电话相关
 */
public class CallUtil {

	/**
	 * 打开拨号界面
	 */
	public static void DialPhone(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(number == null ? "" : number.trim())));
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 取号码中的数字，去掉国家码 86
	 */
	public static String getNumber(String number) {
		if (number == null) {
			return "";
		}
		String num = number.replaceAll("[^0-9]", "");
		if (num.startsWith("0086")) {
			num = num.substring(4);
		} else if (num.startsWith("86") && num.length() > 11) {
			num = num.substring(2);
		}
		return num;
	}
}
