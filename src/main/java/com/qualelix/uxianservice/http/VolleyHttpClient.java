/*
 * Sends request messages to one endpoint through a Volley queue and hands a typed response object
 * to a VAResponseListener. The message form of httpPost turns the message into JSON and sends it
 * as the form fields type and msg. It wraps the caller's listener in a ResponseListner, which
 * stamps the task id and keeps the count of server-error reposts. Other errors, and server errors
 * once retries run out, deliver a fresh instance of the response class marked with an error
 * result. With no network, nothing is sent and a blank instance is posted to the main looper.
 */
package com.qualelix.uxianservice.http;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.qualelix.uxianservice.app.VALog;
import com.qualelix.uxianservice.util.EnvironmentCheckUtils;

import java.util.HashMap;
import java.util.Map;

public class VolleyHttpClient {

	private final static String CLIENT_ID = ""; 
	private final static String CLIENT_SECRET = "";
	
	/**
	 * Every send in this class goes to getAbsoluteUrl(""), which is exactly this value; it is a
	 * public non-final static, so changing it redirects all later requests.
	 */
	public static String host = "http://pos.example/VAmsg.aspx";
	
    /**
     * Plain concatenation with no separator handling: getAbsoluteUrl("?x=1") gives host followed
     * directly by ?x=1.
     */
    public static String getAbsoluteUrl(String relativeUrl) {
        return host + relativeUrl;
    }
    
    /**
     * Wraps the form fields in a JacksonRequest that parses the reply into clazz and queues it on
     * the shared HttpService under tag; retryCount is passed to JacksonRequest unchanged.
     */
    public static void httpPost(String url ,Class clazz,Map<String,String> params, 
    		Response.Listener listener, Response.ErrorListener errorListener,String tag,int retryCount) {
    	JacksonRequest<UXNetworkMessage> request = new JacksonRequest<UXNetworkMessage>(Request.Method.POST, 
    			url, clazz, params, listener, errorListener,retryCount);
    	HttpService.getHttpService().addToRequestQueue(request, tag);
    }
    
    public static void httpPost(final int taskId,final UXNetworkMessage messageEx, final Class clazz, 
    		final VAResponseListener listener,final String tag,final int retryCount){
	
    	if (EnvironmentCheckUtils.isNetworkAvailable()) {
			// One ResponseListner per call, reused by every repost, so its counter adds up across
			// them.
			final ResponseListner mListener = new ResponseListner(listener, taskId,clazz);
			Response.ErrorListener errorListener = new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if (error.networkResponse != null) {
						VALog.e(error.toString() + clazz.getSimpleName() + " taskid" + taskId + 
								"response " + error.networkResponse.statusCode
								+ "  message" + error.getMessage());
						              	
					}
					if (error instanceof ServerError) {
						// Gives up when retries are off or the counter has passed 3; with
						// retryCount 1 the counter goes 0,1,2,3,4 over four reposts, and the fifth
						// server error is delivered as a failure.
						if (retryCount == 0 || mListener.getCount() > 3) {
							if (listener != null) {
								UXNetworkMessage message = null;
								try {
									// If reflection fails, message stays null and the listener
									// receives null.
									message = (UXNetworkMessage) clazz.newInstance();
									message.taskType = taskId;
									// 用于区分网络断开与后台错误
									if (error instanceof TimeoutError) {
										message.result = UXResult.UX_NET_TIMEOUT;
									}else {
										message.result = UXResult.UX_ERROR;
									}
								} catch (InstantiationException e) {
									e.printStackTrace();
								} catch (IllegalAccessException e) {
									e.printStackTrace();
								}
								listener.OnFinished(message);
							}
						}else {
							mListener.performRetry();
							VALog.e("servererror  =================== 重新发送请求"+ mListener.getCount());
							Map<String,String> map = new HashMap<String, String>();
							String msg = JsonParse.getInstance().getJsonFromObject(messageEx);
							map.put("type", String.valueOf(messageEx.getType()));
							map.put("msg", msg);
							// Passing this reuses the same error handler, so later server errors
							// come back here and see the updated count.
							httpPost(getAbsoluteUrl(""), clazz, map, mListener, this,tag, retryCount);
						}
						
					} else {
						// Errors other than ServerError are never reposted; the listener gets a
						// fresh instance at once, with UX_NET_TIMEOUT for a timeout and UX_ERROR
						// otherwise.
						if (listener != null) {
							UXNetworkMessage message = null;
							try {
								message = (UXNetworkMessage) clazz.newInstance();
								message.taskType = taskId;
								if (error instanceof TimeoutError) {
									message.result = UXResult.UX_NET_TIMEOUT;
								}else {
									message.result = UXResult.UX_ERROR;
								}
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
							listener.OnFinished(message);
						}
					}
				}
			};
			// The whole message travels as JSON in msg, with its type in a separate type field;
			// the repost branch rebuilds these same two fields.
			Map<String, String> map = new HashMap<String, String>();
			String msg = JsonParse.getInstance().getJsonFromObject(messageEx);
			map.put("type", String.valueOf(messageEx.getType()));
			map.put("msg", msg);
			httpPost(getAbsoluteUrl(""), clazz, map, mListener, errorListener, tag, retryCount);
			VALog.i("volley ------------------------http post请求" + msg);
		} else if (listener != null) {
			// 无网络时不发请求，与网络错误一样回调 result 0，并像Volley一样稍后在主线程送达
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					UXNetworkMessage message = null;
					try {
						message = (UXNetworkMessage) clazz.newInstance();
						message.taskType = taskId;
					} catch (Exception e) {
						e.printStackTrace();
					}
					listener.OnFinished(message);
				}
			});
		}
	}
    
    public static void httpPost(final int taskId,final UXNetworkMessage messageEx, final Class clazz,
    		final VAResponseListener listener){
    	// Defaults: the tag is the response class's simple name and retryCount is 1, so server
    	// errors get up to four reposts.
    	httpPost(taskId, messageEx, clazz, listener, clazz.getSimpleName(),1);
    }
    
    public static void httpPost(final int taskId,final UXNetworkMessage messageEx, final Class clazz, 
    		final VAResponseListener listener,int retryCount){
    	httpPost(taskId, messageEx, clazz, listener, clazz.getSimpleName(),retryCount);
    }
    
    /**
     * Adapts Volley's success callback to VAResponseListener; it stamps the task id and holds the
     * repost count that the error handler reads and bumps.
     */
    public static final class ResponseListner implements Response.Listener<UXNetworkMessage>{
    	private final VAResponseListener mListener;
		private final Class clazz;
		private final int taskId;
		public int serverErrorRetryCount;
		public ResponseListner(VAResponseListener listener,int taskId,Class clazz) {
			mListener = listener;
			this.clazz = clazz;
			this.taskId = taskId;
		}
		
		public  void performRetry() {
			++serverErrorRetryCount;
        }
		
		public int getCount() {
			return serverErrorRetryCount;
		}
		
		@Override
		public void onResponse(UXNetworkMessage response) {
			if (mListener != null) {
				// A null bean is replaced by an empty clazz instance marked UX_ERROR, so the
				// caller still gets one callback with taskType set.
				if (response == null) {
					VALog.e("response java bean  null :  " +response);
					try {
						response = (UXNetworkMessage) clazz.newInstance();
						response.result = UXResult.UX_ERROR;
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {

						e.printStackTrace();
					}
					VALog.e("请求成功，json解析失败" + response.toString());
				} else {
					VALog.i("请求成功" + response.toString());
				}
				response.taskType = taskId;
				mListener.OnFinished(response);
			}
		}
    }
    
}
