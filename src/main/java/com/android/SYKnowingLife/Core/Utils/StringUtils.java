/*
 * String checks and conversions: blankness, MD5 hex, phone and password validation,
 * Chinese-character tests, HTML to text and phone formatting. Several methods treat null as empty
 * or invalid instead of throwing.
 */
package com.android.SYKnowingLife.Core.Utils;

import android.text.Html;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	private static final String MOBILE_REGEX = "^1[3-9]\\d{9}$";

	public static boolean isEmpty(String str) {
		// Trims first, so "   " counts as empty.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 字符串的MD5值（32位小写十六进制）
	 */
	public static String volleyMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// b & 0xff stops sign extension and %02x pads to two digits, so byte -1 prints
				// "ff" and byte 10 prints "0a"; 16 bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			return "";
		}
	}

	/** 是否手机号 */
	public static boolean isMobileNO(String mobiles) {
		// The trimmed text must be 11 digits, starting with 1 and then a 3 to 9: " 13800000000 "
		// passes and "12800000000" fails.
		return mobiles != null && mobiles.trim().matches(MOBILE_REGEX);
	}

	public static boolean checkMobile(String mobile) {
		return isMobileNO(mobile);
	}

	public static boolean isCellPhoneNumber(String number) {
		return isMobileNO(number);
	}

	/**
	 * 密码只能是数字、字母、特殊字符，并且不能全数字或全字母
	 */
	public static boolean checkPassword(String password) {
		// Only characters 0x21 to 0x7e are allowed, so spaces and non-ASCII fail; "abc123" passes,
		// while "123456" and "abcdef" fail as all digits or all letters.
		if (password == null || !password.matches("^[\\x21-\\x7e]+$")) {
			return false;
		}
		return !password.matches("^\\d+$") && !password.matches("^[a-zA-Z]+$");
	}

	/** 是否全是数字 */
	public static boolean isNumeric(String str) {
		return str != null && str.matches("^\\d+$");
	}

	public static boolean isChinese(char c) {
		return c >= '\u4e00' && c <= '\u9fa5';
	}

	/** 是否全是汉字 */
	public static boolean isChineseByStr(String str) {
		if (isEmpty(str)) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!isChinese(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 去掉汉字、字母、数字以外的字符
	 */
	public static String StringFilterAll(String str) {
		if (str == null) {
			return "";
		}
		// Keeps ASCII letters, digits and the same range isChinese accepts; everything else,
		// spaces included, is removed.
		return str.replaceAll("[^a-zA-Z0-9\\u4e00-\\u9fa5]", "");
	}

	/**
	 * html 转为纯文本
	 */
	public static String htmlFormatToString(String html) {
		if (isEmpty(html)) {
			return "";
		}
		return Html.fromHtml(html).toString().trim();
	}

	/**
	 * 截取字符串中的第一段数字
	 */
	public static String getNumbers(String content) {
		if (content == null) {
			return "";
		}
		Matcher matcher = Pattern.compile("\\d+").matcher(content);
		// Only the first run is returned: "a12b34" gives "12".
		return matcher.find() ? matcher.group() : "";
	}

	/**
	 * 手机号分段显示：138 0000 0000，其他号码原样返回
	 */
	public static String fromatPhoneNumber(String number) {
		if (isMobileNO(number)) {
			String s = number.trim();
			// Works on the trimmed text: "13800000000" becomes "138 0000 0000".
			return s.substring(0, 3) + " " + s.substring(3, 7) + " " + s.substring(7);
		}
		return number;
	}
}
