/*
 * Base of the request and response messages: subclasses set type in their constructors, and this
 * constructor copies the current session cookie.
 */
package com.qualelix.uxianservice.http;

import com.qualelix.uxianservice.app.UXAplication;

import java.io.Serializable;

/**
 * 所有请求与回应消息的基类；请求带上当前会话的cookie
 */
public class UXNetworkMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	public int type;
	public int result;
	public int taskType;
	public String cookie;

	public UXNetworkMessage() {
		// Without an application instance the cookie stays null.
		if (UXAplication.getInstance() != null) {
			cookie = UXAplication.getInstance().mCacheData.getCookie();
		}
	}

	public int getType() {
		return type;
	}

	public int getResult() {
		return result;
	}

	public String getCookie() {
		return cookie;
	}
}
