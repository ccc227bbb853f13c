/*
 * Request with no fields of its own; its constructor stamps the type that is sent as the type form
 * field.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class UXQueryUpdateInfoResqeust extends UXNetworkMessage {

	public UXQueryUpdateInfoResqeust(){
		type = UXMessageType.ZZB_CLIENT_QUERY_UPDATEINFO_REQUEST.getValue();
	}
}
