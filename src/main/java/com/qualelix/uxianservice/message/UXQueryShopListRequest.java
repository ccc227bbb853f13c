/*
 * Request with no fields of its own; only its type, stamped by the constructor, is sent beside the
 * JSON.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class UXQueryShopListRequest extends UXNetworkMessage{

	public UXQueryShopListRequest(){
		type = UXMessageType.ZZB_CLIENT_QUERY_SHOPLIST_REQUEST.getValue();
	}
}
