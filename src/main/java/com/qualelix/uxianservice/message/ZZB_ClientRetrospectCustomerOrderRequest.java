/*
 * Paged order query for one customer, where pageIndex and pageSize pick the slice; the constructor
 * sets the customer-order request type code.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_ClientRetrospectCustomerOrderRequest extends UXNetworkMessage {

	public long customerId;
	public int pageIndex;
	public int pageSize;

	public ZZB_ClientRetrospectCustomerOrderRequest() {
		type = UXMessageType.ZZB_CLIENT_RETROSPECT_CUSTOMER_ORDER_REQUEST.getValue();
	}

}
