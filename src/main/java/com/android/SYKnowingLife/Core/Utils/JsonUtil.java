/*
 * Converts between objects and JSON using a single shared Gson instance.
 */
package com.android.SYKnowingLife.Core.Utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Json 与对象互转
 */
public class JsonUtil {

	private static final Gson gson = new Gson();

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	public static Object json2Any(String json, Type type) {
		// Null, empty or whitespace-only JSON returns null without calling Gson.
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		return gson.fromJson(json, type);
	}

	public static <T> T json2Obj(String json, Class<T> clazz) {
		if (StringUtils.isEmpty(json)) {
			return null;
		}
		return gson.fromJson(json, clazz);
	}
}
