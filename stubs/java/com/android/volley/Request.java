// Stand-in for Volley's Request (the modified Volley whose callbacks carry the request tag).
// Written from the project's callers; RequestQueue sends it over HttpURLConnection.
package com.android.volley;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {

	/** HTTP methods a request may use. */
	public interface Method {
		int GET = 0;
		int POST = 1;
		int PUT = 2;
		int DELETE = 3;
	}

	private final int mMethod;
	private final String mUrl;
	private final Response.ErrorListener mErrorListener;
	private Object mTag;
	private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
	private volatile boolean mCanceled;

	public Request(int method, String url, Response.ErrorListener listener) {
		mMethod = method;
		mUrl = url;
		mErrorListener = listener;
	}

	public int getMethod() {
		return mMethod;
	}

	public String getUrl() {
		return mUrl;
	}

	public Request<?> setTag(Object tag) {
		mTag = tag;
		return this;
	}

	public Object getTag() {
		return mTag;
	}

	public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
		mRetryPolicy = retryPolicy;
		return this;
	}

	public RetryPolicy getRetryPolicy() {
		return mRetryPolicy;
	}

	/** A cancelled request delivers nothing. */
	public void cancel() {
		mCanceled = true;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	public Map<String, String> getHeaders() throws AuthFailureError {
		return Collections.emptyMap();
	}

	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}

	/** The bytes sent with POST and PUT; null sends no body. */
	public byte[] getBody() throws AuthFailureError {
		return null;
	}

	/** Runs on a worker thread. */
	protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

	/** Runs on the main thread with the request's tag. */
	protected abstract void deliverResponse(Object tag, T response);

	/** Runs on the main thread with the request's tag. */
	public void deliverError(VolleyError error) {
		if (mErrorListener != null) {
			mErrorListener.onErrorResponse(mTag, error);
		}
	}
}
