/*
 * Request confirming a preorder, identified by a long id, on behalf of an employee at a shop; the
 * constructor sets the message type and the base class adds the cookie.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class UXPreOrderConfrimRequest extends UXNetworkMessage {

	public long preOrder19dianId;
	public int employeeId;
	public int shopId;

	public UXPreOrderConfrimRequest(){
		type = UXMessageType.ZZB_CLIENT_PREORDERCONFRIM_REQUEST.getValue();
	}

	public void setPreOrder19dianId(long preOrder19dianId) {
		this.preOrder19dianId = preOrder19dianId;
	}

	public void setEmployeeId(int employeeId) {
		this.employeeId = employeeId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
}
