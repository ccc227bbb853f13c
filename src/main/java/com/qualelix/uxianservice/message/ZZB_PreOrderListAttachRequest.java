/*
 * Sends one shopId and an array of preOrder19dianId values, tagged with the ATTACG request code.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_PreOrderListAttachRequest extends UXNetworkMessage {
	public int shopId;
	public long[] preOrder19dianId;

	public ZZB_PreOrderListAttachRequest() {
		type = UXMessageType.ZZB_CLIENT_PREORDERLIST_ATTACG_REQUEST.getValue();
	}

}
