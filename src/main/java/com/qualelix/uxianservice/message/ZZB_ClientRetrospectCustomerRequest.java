/*
 * Looks a customer up by mobile phone number, kept as a String so leading zeros survive; the
 * constructor sets the request type.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_ClientRetrospectCustomerRequest extends UXNetworkMessage {

	public String mobilePhoneNumber;

	public ZZB_ClientRetrospectCustomerRequest() {
		type = UXMessageType.ZZB_CLIENT_RETROSPECT_CUSTOMER_REQUEST.getValue();
	}
}
