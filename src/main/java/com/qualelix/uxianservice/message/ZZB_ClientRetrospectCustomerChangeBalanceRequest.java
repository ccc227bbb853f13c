/*
 * Carries a customer, an amount and a free-text remark for a balance change; the constructor only
 * tags the message with the matching request type code.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_ClientRetrospectCustomerChangeBalanceRequest extends UXNetworkMessage {
    //用户ID
    public long customerId;
    //充值减少的金额
    public double changeAmount;
    //备注
    public String remark;

    public ZZB_ClientRetrospectCustomerChangeBalanceRequest() {
        super();
        type = UXMessageType.ZZB_CLIENT_RETROSPECT_CUSTOMER_CHANGEBALANCE_REQUEST.getValue();
    }
}
