/*
 * Static getters and setters over one private SharedPreferences file, opened through the
 * application instance. The Fuid methods append the current user's FUID to the key, so each user
 * keeps a separate string. The BL and NoUid methods are plain aliases over the same global keys.
 * getInstance hands out a singleton, though every accessor is static.
 */
package com.android.SYKnowingLife.Core.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.SYKnowingLife.Base.BaseApplication;

/**
 * 本地配置存储。getFuidValueByKey/setFuidValueByKey 按当前用户(FUID)分开保存，其余为全局保存
 */
public class SharedPreferencesUtil {

	private static final String PREFERENCES_NAME = "KnowingLife";

	private static SharedPreferencesUtil mInstance;

	public static synchronized SharedPreferencesUtil getInstance() {
		if (mInstance == null) {
			mInstance = new SharedPreferencesUtil();
		}
		return mInstance;
	}

	/**
	 * Looked up on each call; the platform returns the same SharedPreferences object for the same
	 * name.
	 */
	private static SharedPreferences sp() {
		return BaseApplication.getInstance().getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	public static String getStringValueByKey(String key, String defValue) {
		return sp().getString(key, defValue);
	}

	public static void setStringValueByKey(String key, String value) {
		// apply writes to disk in the background, while readers in this process see the new value
		// at once.
		sp().edit().putString(key, value).apply();
	}

	public static boolean getBooleanValueByKey(String key, boolean defValue) {
		return sp().getBoolean(key, defValue);
	}

	public static void setBooleanValueByKey(String key, boolean value) {
		sp().edit().putBoolean(key, value).apply();
	}

	public static int getIntValueByKey(String key, int defValue) {
		// Reading a key with a getter of a different type than the one it was stored with throws
		// ClassCastException.
		return sp().getInt(key, defValue);
	}

	public static void setIntValueByKey(String key, int value) {
		sp().edit().putInt(key, value).apply();
	}

	public static long getLongValueByKey(String key, long defValue) {
		return sp().getLong(key, defValue);
	}

	public static void setLongValueByKey(String key, long value) {
		sp().edit().putLong(key, value).apply();
	}

	public static float getfloatValueByKey(String key, float defValue) {
		return sp().getFloat(key, defValue);
	}

	public static void setFloatValueByKey(String key, float value) {
		sp().edit().putFloat(key, value).apply();
	}

	/** 当前用户自己的值 */
	public static String getFuidValueByKey(String key, String defValue) {
		// The stored key is key followed by FUID: key "k" with FUID 42 is kept as "k42", so
		// switching users switches values.
		return getStringValueByKey(key + BaseApplication.getInstance().getFUID(), defValue);
	}

	public static void setFuidValueByKey(String key, String value) {
		setStringValueByKey(key + BaseApplication.getInstance().getFUID(), value);
	}

	public static boolean getBLValueByKey(String key, boolean defValue) {
		return getBooleanValueByKey(key, defValue);
	}

	public static void setBLValueByKey(String key, boolean value) {
		setBooleanValueByKey(key, value);
	}

	public static boolean getBooleanValueByKeyNoUid(String key, boolean defValue) {
		// Same key space as getBooleanValueByKey; no user id is appended.
		return getBooleanValueByKey(key, defValue);
	}

	public static void setBooleanValueByKeyNoUid(String key, boolean value) {
		setBooleanValueByKey(key, value);
	}

	public static int getIntValueByKeyNoUid(String key, int defValue) {
		return getIntValueByKey(key, defValue);
	}

	public static void setIntValueByKeyNoUid(String key, int value) {
		setIntValueByKey(key, value);
	}
}
