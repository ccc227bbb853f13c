package com.qualelix.uxianservice.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.qualelix.uxianservice.app.UXAplication;

/**
 * 全局唯一的Volley请求队列
 */
public class HttpService {

	private static HttpService httpService;
	private RequestQueue requestQueue;

	private HttpService() {
		requestQueue = Volley.newRequestQueue(UXAplication.getInstance());
	}

	public static synchronized HttpService getHttpService() {
		if (httpService == null) {
			httpService = new HttpService();
		}
		return httpService;
	}

	public <T> void addToRequestQueue(Request<T> request, String tag) {
		request.setTag(tag);
		requestQueue.add(request);
	}
}
