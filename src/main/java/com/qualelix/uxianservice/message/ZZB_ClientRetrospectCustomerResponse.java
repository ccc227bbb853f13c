/*
 * Customer profile reply with ID, name, remaining balance, registration date and phone.
 * registerDate is a double here, while ZZB_CustomerDetailsResponse carries it as a String.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_ClientRetrospectCustomerResponse extends UXNetworkMessage {

	public long customerId;
	public String userName;
	public double money19dianRemained;
	public double registerDate;
	public String mobilePhoneNumber;

	public ZZB_ClientRetrospectCustomerResponse() {
		type = UXMessageType.ZZB_CLIENT_RETROSPECT_CUSTOMER_RESPONSE.getValue();
	}

}
