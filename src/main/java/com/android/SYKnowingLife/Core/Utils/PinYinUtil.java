/*
 * Converts a string to lowercase toneless pinyin with pinyin4j, one character at a time.
 * Characters outside the isChinese range, or with no pinyin entry, are copied unchanged.
 */
package com.android.SYKnowingLife.Core.Utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（不带声调），非汉字原样保留
 */
public class PinYinUtil {

	public static String getPinYin(String input) throws BadHanyuPinyinOutputFormatCombination {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		StringBuilder sb = new StringBuilder();
		for (char c : input.toCharArray()) {
			// A character with several readings contributes only the first listed one, and results
			// are joined with no separator, so "中a" becomes "zhonga".
			String[] pinyins = StringUtils.isChinese(c) ? PinyinHelper.toHanyuPinyinStringArray(c, format) : null;
			if (pinyins != null && pinyins.length > 0) {
				sb.append(pinyins[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
