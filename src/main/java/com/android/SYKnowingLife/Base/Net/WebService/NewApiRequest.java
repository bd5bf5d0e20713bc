/*
 * Volley request that decodes the response body into a string using the charset picked by
 * parseJsonCharset. It then maps that JSON with Gson to the class given at construction, or passes
 * the raw string on when no class was given. parseNetworkResponse builds the success or ParseError
 * result first; deliverResponse then hands the parsed value, with the request tag, to the
 * listener. PostRequest reuses parseJsonCharset for its own decoding.
 */
package com.android.SYKnowingLife.Base.Net.WebService;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Map;

public class NewApiRequest<T> extends Request<T> {

	private Response.Listener<T> mListener;
	private Class<T> mClass;

	/**
	 * 构造函数,通过构造函数传入解析得类，通过Gson动态解析返回得数据
	 * 
	 * @param method
	 * @param url
	 * @param clazz
	 *            传入得JavaBean类
	 * @param listener
	 * @param errorListener
	 */
	public NewApiRequest(int method, String url, Class<T> clazz,
			Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		mListener = listener;
		mClass = clazz;
	}


	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		// Only an unknown charset name or malformed JSON turn into a ParseError; any other
		// exception is not caught here.
		Response<T> result;
		try {
			// 解析获得的Data（json字符串）
			String jsonString = new String(response.data,
					parseJsonCharset(response.headers));

			// With no class given, the string is cast to T unchecked, so callers that pass null
			// must use String as T.
			T targetObj = null;
			// 如果构造函数传入实体类class
			if (null != mClass) {
				Gson mGson = new Gson();
				targetObj = mGson.fromJson(jsonString, mClass);
			} else {
				// 没有传入实体类，传入Json字符换
				targetObj = (T) jsonString;
			}
			// 成功之后返回一个targetObj
			result = Response.success(targetObj,HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			Log.e("GsonRequest", e.getMessage());
			result = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			Log.e("GsonRequest", e.getMessage());
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	/**
	 * Charset named in Content-Type, or UTF-8 when the header names none.
	 */
	static String parseJsonCharset(Map<String, String> headers) {
		// The test ignores case, so "Charset=GBK" also counts. For example, "application/json"
		// alone returns UTF-8, while "application/json; charset=GBK" goes to HttpHeaderParser and
		// yields GBK.
		String contentType = headers.get("Content-Type");
		if (contentType == null
				|| !contentType.toLowerCase(Locale.US).contains("charset=")) {
			return "UTF-8";
		}
		return HttpHeaderParser.parseCharset(headers);
	}


	@Override
	protected void deliverResponse(Object mTag,T response) {
		// With no listener, the parsed result is dropped without notice.
		if (mListener != null) {
			mListener.onResponse(mTag,response);
		}
	}
}
