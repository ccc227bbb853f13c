/*
 * A page of PreOrderLog entries with a nextPage flag. The constructor assigns the customer-details
 * response code, which ZZB_CustomerDetailsResponse inherits unchanged because it sets no type of
 * its own.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.dto.PreOrderLog;
import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

import java.util.List;

public class ZZB_CustomerPreOrdersResponse extends UXNetworkMessage {
    public boolean nextPage;
    public List<PreOrderLog> preOrders;
    public ZZB_CustomerPreOrdersResponse(){
        super();
        type = UXMessageType.ZZB_CLINET_CUSTOMER_DETAILS_RESPONSE.getValue();
    }
}
