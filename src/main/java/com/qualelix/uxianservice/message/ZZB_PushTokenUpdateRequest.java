/*
 * Carries a single pushToken string, which the constructor tags with the push-token update request
 * code.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_PushTokenUpdateRequest extends UXNetworkMessage {

	public String pushToken;

	public ZZB_PushTokenUpdateRequest() {
		type = UXMessageType.ZZB_CLIENT_PUSHTOKEN_UPDATE_REQUEST.getValue();
	}
}
