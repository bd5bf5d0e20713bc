/*
 * Volley GET request that delivers the response body as raw bytes. parseNetworkResponse passes the
 * bytes through along with cache headers, and deliverResponse hands them, with the tag, to the
 * listener when one was given.
 */
package com.android.SYKnowingLife.Base.Net.WebService;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * 下载文件的请求（GET），返回文件的原始字节
 */
public class FileRequest extends Request<byte[]> {

	private Response.Listener<byte[]> mListener;

	public FileRequest(String url, Response.Listener<byte[]> listener,
			Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		mListener = listener;
	}

	@Override
	protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
		return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(Object mTag, byte[] response) {
		if (mListener != null) {
			mListener.onResponse(mTag, response);
		}
	}
}
