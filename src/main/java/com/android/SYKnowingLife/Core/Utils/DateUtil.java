/*
 * Parses and formats date-time strings for display. Most input goes through stringToDate, which
 * expects yyyy-MM-dd HH:mm:ss and also accepts a T separator or slashes. The display methods fall
 * back to the raw string when parsing fails. Every call builds its own SimpleDateFormat, so no
 * formatter is shared between calls.
 */
package com.android.SYKnowingLife.Core.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具
 */
public class DateUtil {

	private static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 两个时间相差的天数，时间格式 yyyy/MM/dd HH:mm:ss（也接受 yyyy-MM-dd HH:mm:ss），无法解析时返回0
	 */
	public static int daysOfTwo(String now, String then) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
			// Dashes become slashes so both separators parse with the one pattern.
			Date nowDate = format.parse(now.replace('-', '/'));
			Date thenDate = format.parse(then.replace('-', '/'));
			// Division truncates toward zero: a 47-hour gap gives 1 and a gap of -47 hours gives
			// -1; null input is caught and yields 0, as unparseable text does.
			return (int) ((nowDate.getTime() - thenDate.getTime()) / (24L * 60 * 60 * 1000));
		} catch (ParseException | NullPointerException e) {
			return 0;
		}
	}

	/** 两个时间的毫秒差 */
	public static long compareDate(long current, long last) {
		return current - last;
	}

	/** 补足两位 */
	public static String pad(int c) {
		// pad(7) gives "07" and pad(12) gives "12".
		return c >= 10 ? String.valueOf(c) : "0" + c;
	}

	/**
	 * 列表显示的简短时间：今天显示 HH:mm，今年显示 MM-dd，更早显示 yyyy-MM-dd
	 */
	public static String getShortTimeForDate(String strDate) {
		Date date = parse(strDate);
		if (date == null) {
			// Blank or unparseable input is shown as it came in, and null becomes an empty string.
			return strDate == null ? "" : strDate;
		}
		Calendar now = Calendar.getInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		String pattern;
		// The year is compared first, because DAY_OF_YEAR alone would also match the same day in
		// another year.
		if (now.get(Calendar.YEAR) != cal.get(Calendar.YEAR)) {
			pattern = "yyyy-MM-dd";
		} else if (now.get(Calendar.DAY_OF_YEAR) != cal.get(Calendar.DAY_OF_YEAR)) {
			pattern = "MM-dd";
		} else {
			pattern = "HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/**
	 * 详情显示的时间：刚刚、N分钟前、今天 HH:mm、昨天 HH:mm、MM月dd日 HH:mm，往年带年份
	 */
	public static String getFormatTimeBystrDate(String strDate) {
		Date date = parse(strDate);
		if (date == null) {
			return strDate == null ? "" : strDate;
		}
		long diff = System.currentTimeMillis() - date.getTime();
		// Both early checks require diff >= 0, so a future time skips "刚刚" and "N分钟前" and goes on
		// to the today and yesterday tests.
		if (diff >= 0 && diff < 60 * 1000) {
			return "刚刚";
		}
		if (diff >= 0 && diff < 60 * 60 * 1000) {
			// Whole minutes, rounded down: 150000 ms gives 150000 / 60000 = 2, shown as "2分钟前".
			return diff / (60 * 1000) + "分钟前";
		}
		long dayStart = getCurrentDayTime();
		String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		// Today is [dayStart, dayStart + 24h), and yesterday below is the 24 hours before
		// dayStart; a time 90 minutes ago that still falls after midnight shows "今天 HH:mm".
		if (date.getTime() >= dayStart && date.getTime() < dayStart + 24L * 60 * 60 * 1000) {
			return "今天 " + time;
		}
		if (date.getTime() >= dayStart - 24L * 60 * 60 * 1000 && date.getTime() < dayStart) {
			return "昨天 " + time;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		if (cal.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(date);
	}

	/**
	 * 按 inFormat 解析后按 outFormat 输出，无法解析时原样返回
	 */
	public static String formatDate(String value, String inFormat, String outFormat) {
		try {
			Date date = new SimpleDateFormat(inFormat, Locale.CHINA).parse(value);
			return new SimpleDateFormat(outFormat, Locale.CHINA).format(date);
		} catch (ParseException | NullPointerException e) {
			// On any parse failure value is returned unchanged, so callers get their input back
			// instead of an error.
			return value;
		}
	}

	/** 今天0点的毫秒数 */
	public static long getCurrentDayTime() {
		Calendar cal = Calendar.getInstance();
		// Zeroing the hour, minute, second and millisecond in the default time zone gives today's
		// local midnight.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	/** 当前时间 yyyy-MM-dd HH:mm:ss */
	public static String currentDateTimeToString() {
		return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA).format(new Date());
	}

	/** 解析 yyyy-MM-dd HH:mm:ss */
	public static Date stringToDate(String strDate) throws ParseException {
		// 'T' and '/' are normalised first, so text using a T separator or slash-separated dates
		// also parses.
		return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.CHINA).parse(strDate.replace('T', ' ').replace('/', '-'));
	}

	public static long dateToLong(Date date) {
		return date.getTime();
	}

	private static Date parse(String strDate) {
		// Uses StringUtils.isEmpty, so whitespace-only strings also count as blank and return
		// null.
		if (StringUtils.isEmpty(strDate)) {
			return null;
		}
		try {
			return stringToDate(strDate);
		} catch (ParseException e) {
			return null;
		}
	}
}
