/*
 * POST form of NewApiRequest that sends a JSON string supplied by the caller as the body, with
 * JSON Accept and Charset headers. It adds a Bearer Authorization header when a token is set.
 * getHeaders reads the token when it is called, so setAuthorization can replace the constructor's
 * token before the request is sent. Parsing and delivery are inherited.
 */
package com.android.SYKnowingLife.Base.Net.WebService;

import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

public class PostNewApiRequest<T> extends NewApiRequest<T> {

	private String contentType = "application/json;charset=utf-8";
	private String postBody;
	private String authorization;

	@Override
	public String getBodyContentType() {
		return contentType;
	}

	public PostNewApiRequest(String url, String params,String mAuthorization, Class<T> clase,
			Response.Listener<T> listener, Response.ErrorListener errorlistener) {
		super(Request.Method.POST, url, clase,listener, errorlistener);

		postBody = params;
		this.authorization = mAuthorization;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	// to write out the content of body
	@Override
	public byte[] getBody() throws AuthFailureError {
		byte[] bytes = postBody.getBytes();
		if (bytes == null)
			bytes = super.getBody();

		return bytes;
	}

	// add additional header information to request
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		HashMap<String, String> headers = new HashMap<String, String>();
		headers.put("Charset", "UTF-8");
		headers.put("Accept", "application/json");
		// An empty token leaves Authorization out; a token abc is sent as "Bearer abc".
		if(!StringUtils.isEmpty(authorization))
			headers.put("Authorization", "Bearer "+authorization);
		return headers;
	}
}
