/*
 * Converts a string to lowercase pinyin initials with pinyin4j, giving exactly one output
 * character for each input character.
 */
package com.android.SYKnowingLife.Core.Utils;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.Locale;

/**
 * 取汉字拼音首字母
 */
public class UnicodeGBK2Alpha {

	/**
	 * 每个汉字取拼音首字母（小写），其他字符转小写原样保留，如 "张三" 得 "zs"
	 */
	public static String getSimpleCharsOfString(String str) {
		StringBuilder sb = new StringBuilder();
		// str must not be null. An empty string gives an empty result.
		for (char c : str.toCharArray()) {
			String[] pinyins = StringUtils.isChinese(c) ? PinyinHelper.toHanyuPinyinStringArray(c) : null;
			if (pinyins != null && pinyins.length > 0) {
				// When a character has several readings, only the first letter of its first
				// reading is used.
				sb.append(pinyins[0].charAt(0));
			} else {
				sb.append(String.valueOf(c).toLowerCase(Locale.ENGLISH));
			}
		}
		return sb.toString();
	}
}
