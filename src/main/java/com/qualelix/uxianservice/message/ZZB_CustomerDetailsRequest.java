/*
 * Asks for one customer's details at a shop, with pageNubmer paging the reply; the constructor
 * sets the CLINET customer-details request code.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_CustomerDetailsRequest extends UXNetworkMessage {
    public int shopId;
    public long customerId;
    public int pageNubmer;
    
    public ZZB_CustomerDetailsRequest(){
    type = UXMessageType.ZZB_CLINET_CUSTOMER_DETAILS_REQUEST.getValue();
    }
}
