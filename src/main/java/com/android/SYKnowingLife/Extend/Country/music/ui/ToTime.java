/*
 * Formats a millisecond duration as zero-padded minutes and seconds; for example, 125000 ms
 * becomes "02:05".
 */
package com.android.SYKnowingLife.Extend.Country.music.ui;

import android.annotation.SuppressLint;

/**
 * 修改单位
 * 
 */
public class ToTime {

	@SuppressLint("DefaultLocale")
	public static String toTime(long time) {

		time /= 1000;

		long minute = time / 60;

		long hour = minute / 60;

		long second = time % 60;
		minute %= 60;
		return String.format("%02d:%02d", minute, second);

	}
}
