// Stand-in for Volley's RequestQueue: worker threads send each request over HttpURLConnection
// (timeouts and retries from its RetryPolicy) and deliver the result on the main looper.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
	private static final String[] METHOD_NAMES = { "GET", "POST", "PUT", "DELETE" };

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final Set<Request<?>> mCurrentRequests = new HashSet<Request<?>>();
	private final ExecutorService mWorkers = Executors.newFixedThreadPool(4, runnable -> {
		Thread thread = new Thread(runnable, "Volley");
		thread.setDaemon(true);
		return thread;
	});

	public <T> Request<T> add(final Request<T> request) {
		synchronized (mCurrentRequests) {
			mCurrentRequests.add(request);
		}
		mWorkers.execute(() -> deliver(request, perform(request)));
		return request;
	}

	/** Cancels every queued or running request whose tag equals the given one. */
	public void cancelAll(Object tag) {
		synchronized (mCurrentRequests) {
			for (Request<?> request : mCurrentRequests) {
				// A null tag cancels nothing here, while Volley's cancelAll throws
				// IllegalArgumentException for a null tag.
				if (tag != null && tag.equals(request.getTag())) {
					request.cancel();
				}
			}
		}
	}

	private <T> Response<T> perform(Request<T> request) {
		if (request.isCanceled()) {
			return null;
		}
		try {
			while (true) {
				try {
					return request.parseNetworkResponse(send(request));
				} catch (VolleyError e) {
					// Only a timeout is tried again.
					if (!(e.getCause() instanceof SocketTimeoutException)) {
						throw e;
					}
					// Volley also retries 401 and 403 replies, and turns a timeout with no retries
					// left into TimeoutError. This stub fails auth errors at once, and a spent
					// timeout arrives as a plain VolleyError whose cause is the
					// SocketTimeoutException.
					request.getRetryPolicy().retry(e);
				}
			}
		} catch (VolleyError e) {
			return Response.error(e);
		} catch (RuntimeException e) {
			return Response.error(new VolleyError(e));
		}
	}

	private <T> void deliver(final Request<T> request, final Response<T> response) {
		mMainHandler.post(() -> {
			synchronized (mCurrentRequests) {
				mCurrentRequests.remove(request);
			}
			if (response == null || request.isCanceled()) {
				return;
			}
			if (response.isSuccess()) {
				request.deliverResponse(request.getTag(), response.result);
			} else {
				request.deliverError(response.error);
			}
		});
	}

	private NetworkResponse send(Request<?> request) throws VolleyError {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
			int timeout = request.getRetryPolicy().getCurrentTimeout();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setUseCaches(false);
			connection.setRequestMethod(METHOD_NAMES[request.getMethod()]);
			for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
				if (header.getValue() != null) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (request.getMethod() == Request.Method.POST || request.getMethod() == Request.Method.PUT) {
				byte[] body = request.getBody();
				if (body != null) {
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", request.getBodyContentType());
					try (OutputStream out = connection.getOutputStream()) {
						out.write(body);
					}
				}
			}
			int status = connection.getResponseCode();
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				if (header.getKey() != null && !header.getValue().isEmpty()) {
					headers.put(header.getKey(), header.getValue().get(0));
				}
			}
			InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			NetworkResponse response = new NetworkResponse(status, readAll(in), headers);
			if (status == 401 || status == 403) {
				throw new AuthFailureError(response);
			}
			if (status < 200 || status > 299) {
				// Volley throws a ServerError here, and NoConnectionError for an I/O failure with
				// no reply. This stub throws a plain VolleyError in both cases.
				throw new VolleyError(response);
			}
			return response;
		} catch (IOException e) {
			throw new VolleyError(e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		if (in == null) {
			return new byte[0];
		}
		try (InputStream input = in) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = input.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		}
	}
}
