/*
 * Maps a Volley error to a user-facing message, checking in this order: null, auth failure, any
 * HTTP response, then a cause that is a timeout or a host or connection failure. Anything else
 * gets the generic message.
 */
package com.android.SYKnowingLife.Base.Net.WebService;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 把网络错误转换为提示给用户的文字
 */
public class ErrorHelper {

	public static String getMessage(VolleyError error, Context context) {
		if (error == null) {
			return "网络请求失败，请稍后重试";
		}
		if (error instanceof AuthFailureError) {
			return "身份验证失败，请重新登录";
		}
		// Checked before the cause, so any error that carries a response shows its status code,
		// e.g. 503 gives 服务器繁忙(503).
		if (error.networkResponse != null) {
			return "服务器繁忙(" + error.networkResponse.statusCode + ")，请稍后重试";
		}
		Throwable cause = error.getCause();
		if (cause instanceof SocketTimeoutException) {
			return "网络请求超时，请稍后重试";
		}
		if (cause instanceof UnknownHostException || cause instanceof ConnectException) {
			return "网络连接失败，请检查网络设置";
		}
		return "网络请求失败，请稍后重试";
	}
}
