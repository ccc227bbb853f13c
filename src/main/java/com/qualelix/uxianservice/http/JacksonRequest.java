/*
 * Volley request that sends the given map as form parameters and turns the response body into an
 * object of the requested class. Parsing runs on Volley's worker thread in parseNetworkResponse,
 * and deliverResponse hands the result to the listener on the main thread.
 */
package com.qualelix.uxianservice.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 以表单提交参数，用JsonParse把回应解析为clazz；解析失败时交出null
 */
public class JacksonRequest<T> extends Request<T> {

	private final Class<T> clazz;
	private final Map<String, String> params;
	private final Response.Listener<T> listener;

	public JacksonRequest(int method, String url, Class<T> clazz, Map<String, String> params,
			Response.Listener<T> listener, Response.ErrorListener errorListener, int retryCount) {
		super(method, url, errorListener);
		this.clazz = clazz;
		this.params = params;
		this.listener = listener;
		// retryCount is the number of retries after the first attempt, each with Volley's default
		// timeout and backoff.
		setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, retryCount,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// Responses are not kept in Volley's cache, so every call reaches the server.
		setShouldCache(false);
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		String json;
		try {
			// Decodes with the charset from the Content-Type header; if that name is unsupported,
			// the platform default is used.
			json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			json = new String(response.data);
		}
		return Response.success(JsonParse.getInstance().getObjectFromJson(json, clazz),
				HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
