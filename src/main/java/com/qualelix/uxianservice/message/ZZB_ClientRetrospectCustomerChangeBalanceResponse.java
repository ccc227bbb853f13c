/*
 * A single-field reply holding the updated available balance as a double; constructing it tags the
 * inherited type with the change-balance response code.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_ClientRetrospectCustomerChangeBalanceResponse extends UXNetworkMessage {
    //用户最新的可用余额
    public double remainMoney;

    public ZZB_ClientRetrospectCustomerChangeBalanceResponse() {
        super();
        type = UXMessageType.ZZB_CLIENT_RETROSPECT_CUSTOMER_CHANGEBALANCE_RESPONSE.getValue();
    }

}
