/*
 * Asks for one order's details by its preOrder19dianId; the constructor sets the order-detail
 * request type after the implicit super() call.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_ClientRetrospectCustomerOrderDetailRequest extends UXNetworkMessage {

    public long preOrder19dianId;

    public ZZB_ClientRetrospectCustomerOrderDetailRequest() {
        type = UXMessageType.ZZB_CLIENT_RETROSPECT_CUSTOMER_ORDERDETAIL_REQUEST.getValue();
    }

}
