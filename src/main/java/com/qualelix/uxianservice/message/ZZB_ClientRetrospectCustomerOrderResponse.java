/*
 * Holds one page of CustomerOrder entries plus an isHaveMore flag for the pager; the constructor
 * sets the matching customer-order response type code.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.dto.CustomerOrder;
import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

import java.util.List;

public class ZZB_ClientRetrospectCustomerOrderResponse extends UXNetworkMessage {

	public List<CustomerOrder> customerOrderList;
	public boolean isHaveMore;

	public ZZB_ClientRetrospectCustomerOrderResponse() {
		type = UXMessageType.ZZB_CLIENT_RETROSPECT_CUSTOMER_ORDER_RESPONSE.getValue();
	}

}
