/*
 * Response with no fields of its own; the no-argument constructor stamps its type, which lets
 * VolleyHttpClient create it reflectively for error results.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class UXModifyUserInfoResponse extends UXNetworkMessage {

	public UXModifyUserInfoResponse(){
		type = UXMessageType.ZZB_CLIENT_MODIFY_USERINFO_RESPONSE.getValue();
	}
}
