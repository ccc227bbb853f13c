/*
 * Response with no fields of its own; the no-argument constructor stamps its type so
 * VolleyHttpClient can create it reflectively for errors.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class UXPreOrderRefundResponse extends UXNetworkMessage {

	public UXPreOrderRefundResponse(){
		type = UXMessageType.ZZB_CLIENT_PREORDERREFUND_RESPONSE.getValue();
	}
}
