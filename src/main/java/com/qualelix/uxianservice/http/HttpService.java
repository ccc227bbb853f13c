/*
 * Lazily created, process-wide holder of one Volley request queue and an image loader that shares
 * it; callers reach both through getHttpService.
 */
package com.qualelix.uxianservice.http;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.qualelix.uxianservice.app.UXAplication;

/**
 * 全局唯一的Volley请求队列
 */
public class HttpService {

	private static HttpService httpService;
	private RequestQueue requestQueue;
	private ImageLoader imageLoader;

	private HttpService() {
		requestQueue = Volley.newRequestQueue(UXAplication.getInstance());
		// LruCache counts entries by default, so this holds up to 50 bitmaps whatever their byte
		// size, evicting the least recently used.
		final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(50);
		imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
			@Override
			public Bitmap getBitmap(String url) {
				return cache.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				cache.put(url, bitmap);
			}
		});
	}

	public static synchronized HttpService getHttpService() {
		if (httpService == null) {
			httpService = new HttpService();
		}
		return httpService;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public <T> void addToRequestQueue(Request<T> request, String tag) {
		// The tag lets callers cancel a group of requests through the queue's cancelAll(tag).
		request.setTag(tag);
		requestQueue.add(request);
	}
}
