/*
 * Response carrying a single integer status; the no-argument constructor stamps its message type,
 * so VolleyHttpClient can also create it reflectively when a request fails.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class UXClientTaskCheckStatusResponse extends UXNetworkMessage {

	public int status;
	public UXClientTaskCheckStatusResponse(){
		type = UXMessageType.ZZB_CLIENT_TASK_CHECK_STATUS_RESPONSE.getValue();
	}
}
