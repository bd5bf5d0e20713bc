// Stand-in for Volley's VolleyError: a failed request; networkResponse is set when the server answered.
package com.android.volley;

public class VolleyError extends Exception {
	public final NetworkResponse networkResponse;

	public VolleyError() {
		networkResponse = null;
	}

	public VolleyError(NetworkResponse response) {
		super("HTTP " + response.statusCode);
		networkResponse = response;
	}

	public VolleyError(Throwable cause) {
		super(cause);
		networkResponse = null;
	}
}
