/*
 * Returns PreOrderList2Model entries, the same model ZZB_PreOrderList2Response lists; the
 * constructor sets the ATTACG response code.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.dto.PreOrderList2Model;
import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

import java.util.List;

public class ZZB_PreOrderListAttachResponse extends UXNetworkMessage {
	public List<PreOrderList2Model> preOrderListAttachInfo;

	public ZZB_PreOrderListAttachResponse() {
		type = UXMessageType.ZZB_CLIENT_PREORDERLIST_ATTACG_RESPONSE.getValue();
	}

}
