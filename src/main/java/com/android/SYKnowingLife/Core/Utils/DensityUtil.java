/*
 * Converts dp to pixels with the app's display density, rounding to the nearest pixel: 3dp at
 * density 1.5 gives 4.5 + 0.5, cast to 5.
 */
package com.android.SYKnowingLife.Core.Utils;

import com.android.SYKnowingLife.Base.BaseApplication;

/**
 * dp 与 px 换算
 */
public class DensityUtil {

	public static int dip2px(float dpValue) {
		float scale = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
