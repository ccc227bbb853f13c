/*
 * Shares one AsyncHttpClient across all callers, with a 10 second timeout set once when the class
 * loads. The message-based post turns a message into type and msg parameters through
 * UXMessageProxy and posts them to UXAplication.serviceUrl. If UXHelper.checkNet reports no
 * network, no request is sent and UX_NO_NET goes straight to the response handler's Handler. If
 * the parameters come back null, nothing is sent.
 */
package com.qualelix.uxianservice.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qualelix.uxianservice.app.UXAplication;
import com.qualelix.uxianservice.util.UXHelper;

public class CommonHttpClient {

	private final static String TAG = "Http_client";
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {

		// The timeout is in milliseconds, so 10 * 1000 means 10 seconds for every request made
		// through this client.
		client.setTimeout(10 * 1000);
	}

	public static void post(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
		client.post(urlString, params, res);
	}

	public static AsyncHttpClient getClient() {
		return client;
	}

	public static void post(Context context, Object netMsg, AsyncHttpResponseHandler res) {
		RequestParams map = new UXMessageProxy().getRequestMsg(netMsg);
		if (map != null) {
			// check net
			if (UXHelper.checkNet(context)) {
				client.post(UXAplication.serviceUrl, map, res);
			} else {
				// The offline path needs res to be a VAAsyncHttpResponseHandler, or this cast
				// throws ClassCastException.
				VAAsyncHttpResponseHandler responseHandler = (VAAsyncHttpResponseHandler) res;
				Handler handler = responseHandler.getcurrentHandler();
				Message msg = new Message();
				msg.arg1 = UXResult.UX_NO_NET;
				handler.sendMessage(msg);
			}
		}
	}

	public static void download(String url, BinaryHttpResponseHandler res) {
		client.get(url, res);
	}
}
