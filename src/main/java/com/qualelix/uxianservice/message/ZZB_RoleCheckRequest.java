/*
 * Names a shop and an authorityCode string to check; the constructor sets the role-check request
 * code.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_RoleCheckRequest extends UXNetworkMessage {
	public int shopId;
	public String authorityCode;
	
	public ZZB_RoleCheckRequest(){
	    type = UXMessageType.ZZB_CLIENT_ROLE_CHECK_REQUEST.getValue();
	}
}
