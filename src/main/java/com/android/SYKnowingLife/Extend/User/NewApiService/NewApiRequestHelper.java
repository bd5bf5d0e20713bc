/*
 * Sends one JSON POST through the application's shared request queue. When the caller passes an
 * empty authorization string, it fetches an access token first. The constructor builds the request
 * once. doRequest either queues that request directly or starts the token exchange, whose
 * callbacks retry, store the token and then queue the same request object. retryCount is never
 * reset, so the limit counts every token attempt made through this instance.
 */
package com.android.SYKnowingLife.Extend.User.NewApiService;

import com.android.SYKnowingLife.Base.Net.WebService.NewApiRequest;
import com.android.SYKnowingLife.Base.Net.WebService.PostNewApiRequest;
import com.android.SYKnowingLife.Base.Net.WebService.RequestHelper;
import com.android.SYKnowingLife.Core.Utils.SharedPreferencesUtil;
import com.android.SYKnowingLife.Core.Utils.StringUtils;
import com.android.SYKnowingLife.Extend.User.LocalBean.UserUtil;
import com.android.SYKnowingLife.Extend.User.WebEntity.MciToken;
import com.android.SYKnowingLife.KLApplication;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import android.net.Uri;

/**
 * T is the response type: the Class<T> and Listener<T> given to the constructor are handed to the
 * wrapped PostNewApiRequest.
 */
public class NewApiRequestHelper<T> {

	/**
	 * Optional tag for the queued request; addRequestToQueue reads it only at queue time, so set
	 * it before doRequest.
	 */
	private String actionName;

	/**
	 * Volley's initial timeout in milliseconds; with one retry and backoff 1.0, the first try
	 * waits 5000 ms and the retry waits 10000 ms.
	 */
	private int TIMEOUT = 5000;
	private int DEFAULT_MAX_RETRIES = 1;
	/**
	 * Counts failed token attempts; both token callbacks increment it.
	 */
	private int retryCount = 0;

	/**
	 * Always built as a PostNewApiRequest in the constructor, which is what lets the token
	 * callback cast it to set the new authorization.
	 */
	private NewApiRequest<T> gJson;

	private String authorization;

	public NewApiRequestHelper(String url, String JsonString,
			String authorization, Class<T> mClass, Response.Listener<T> mListener,
			Response.ErrorListener mErrorListener) {

		this.authorization = authorization;

		gJson = new PostNewApiRequest<T>(url, JsonString, authorization,
				mClass, mListener, mErrorListener);

	}

	public void doRequest() {

		// Only a non-null empty string starts the token exchange; null or any other value sends
		// the request as is.
		if (authorization != null && authorization.equals("")) {

			doTokenRequest();

		} else
			addRequestToQueue();
	}

	private void addRequestToQueue() {

		gJson.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT,
				DEFAULT_MAX_RETRIES, 1.0F));

		if (!StringUtils.isEmpty(actionName))
			gJson.setTag(actionName);

		KLApplication.getInstance_2()
				.addRequest(gJson);
	}

	// Fetches a token before sending the request; after three failed attempts the request is sent anyway.
	private void doTokenRequest() {

		// retryCount starts at 0, so attempts run at counts 0, 1 and 2; the third failure makes it
		// 3, and the request goes out with its authorization still empty.
		if (retryCount > 2) {

			addRequestToQueue();

		} else {

			// Form-style body for the token endpoint; only the password is URI-encoded, and the
			// channel code is fixed.
			StringBuffer req = new StringBuffer();
			req.append("userName=");
			req.append(UserUtil.getFUID());
			req.append("&");
			req.append("password=");
			req.append(Uri.encode(UserUtil.getInstance().getpassword()));
			req.append("&");
			req.append("grant_type=password");
			req.append("&");
			req.append("chanCode=");
			req.append("CYKX");

			// The token request passes null as its own authorization, so it never starts a nested
			// token fetch.
			PostNewApiRequest<MciToken> mTokenRequest = new PostNewApiRequest<MciToken>(
					RequestHelper.getNewApiTokenUrl(), req.toString(), null,
					MciToken.class, new Response.Listener<MciToken>() {
						@Override
						synchronized public void onResponse(Object mTag,
								MciToken response) {

							// A reply with no access token counts as a failure, the same as a
							// network error.
							if (response == null
									|| StringUtils.isEmpty(response
											.getAccess_token())) {

								retryCount++;
								doTokenRequest();

							} else {

								// The token is kept in three places, this helper, the pending
								// request and shared preferences under Token, before the request
								// is queued.
								authorization = response.getAccess_token();
								((PostNewApiRequest<T>) gJson).setAuthorization(authorization);

								SharedPreferencesUtil.setStringValueByKey(
										"Token", response.getAccess_token());

								addRequestToQueue();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						synchronized public void onErrorResponse(Object tag,
								VolleyError error) {

							retryCount++;
							doTokenRequest();
						}
					});

			mTokenRequest.setTag("Token");

			KLApplication.getInstance_2()
					.addRequest(mTokenRequest);
		}

	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public int getTIMEOUT() {
		return TIMEOUT;
	}

	public void setTIMEOUT(int tIMEOUT) {
		TIMEOUT = tIMEOUT;
	}

	public void setDEFAULT_MAX_RETRIES(int dEFAULT_MAX_RETRIES) {
		DEFAULT_MAX_RETRIES = dEFAULT_MAX_RETRIES;
	}

}
