/*
 * Response with no fields of its own; the no-argument constructor stamps its type so
 * VolleyHttpClient can instantiate it reflectively for failures.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class UXPreOrderConfrimResponse extends UXNetworkMessage{

	public UXPreOrderConfrimResponse(){
		
		type = UXMessageType.ZZB_CLIENT_PREORDERCONFRIM_RESPONSE.getValue();
	}
}
