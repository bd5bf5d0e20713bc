/*
 * Volley POST request for the versioned REST service. The action name becomes a URL under the
 * service root, the caller's JSON string is sent as the body, and the signature and mobile
 * parameter go out as headers. The response is decoded with NewApiRequest's charset rule. As
 * there, it is mapped with Gson to the given class or passed on as a raw string, then delivered
 * with the request tag to the listener.
 */
package com.android.SYKnowingLife.Base.Net.WebService;

import android.util.Log;

import com.android.SYKnowingLife.Constant;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义的post请求
 * 
 * @param <T>
 *            返回的结果T,泛型
 */
public class PostRequest<T> extends Request<T> {

	/**
	 * Inserted into every URL that getUrl builds, so changing it moves all actions to another path
	 * version.
	 */
	private static final String POSTVERSION = "v10";// DTO版本号


	private Response.Listener<T> mListener = null;

	private String postBody;
	private String signature;
	private String paramPhone;
	private static final String contentType = "application/json;charset=utf-8";
	/** 如果是string返回String */
	private Class<T> mClass;

	public PostRequest(String ActionName, String postBody, String signature,String paramPhone,
			Class<T> clazz, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		// getUrl has to be static because it runs inside the super call, before the instance
		// fields are set.
		super(Method.POST, getUrl(ActionName), errorListener);

		this.postBody = postBody;// post的Json串
		this.signature = signature;
		this.paramPhone = paramPhone;
		this.mClass = clazz;
		this.mListener = listener;
	}

	/**
	 * For a service root S and action GetNews the result is S/rest/v10/GetNews.
	 */
	private static String getUrl(String ActionName) {
		StringBuilder url = new StringBuilder();
		url.append(Constant.getServiceURL());
		url.append("/rest/");
		url.append(POSTVERSION);
		url.append("/");
		url.append(ActionName);
		return url.toString();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		byte[] bytes = postBody.getBytes();
		if (bytes == null)
			bytes = super.getBody();

		return bytes;
	}

	@Override
	public String getBodyContentType() {
		return contentType;
	}


	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Charset", "UTF-8");
		headers.put("Accept", "application/json");
		// Both values are sent exactly as the constructor received them.
		headers.put("Signature", signature);
		headers.put("MobileParam", paramPhone);
		return headers;
	}
	
	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		// Uses the same decoding as NewApiRequest; with a null class, T is expected to be String.
		Response<T> result;
		try {
			// 解析获得的Data（json字符串）
			String jsonString = new String(response.data,
					NewApiRequest.parseJsonCharset(response.headers));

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
			result = Response.success(targetObj,
					HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			Log.e("GsonRequest", e.getMessage());
			result = Response.error(new ParseError(e));
		} catch (JsonSyntaxException e) {
			Log.e("GsonRequest", e.getMessage());
			result = Response.error(new ParseError(e));
		}
		return result;
	}

	@Override
	protected void deliverResponse(Object mTag ,T response) {
		if (mListener != null) {
			mListener.onResponse(mTag,response);
		}
	}



}
