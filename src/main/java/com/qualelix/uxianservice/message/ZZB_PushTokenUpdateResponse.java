/*
 * Has no fields of its own; the constructor only sets the push-token update response code.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_PushTokenUpdateResponse extends UXNetworkMessage {

	public ZZB_PushTokenUpdateResponse() {
		type = UXMessageType.ZZB_CLIENT_PUSHTOKEN_UPDATE_RESPONSE.getValue();
	}

}
