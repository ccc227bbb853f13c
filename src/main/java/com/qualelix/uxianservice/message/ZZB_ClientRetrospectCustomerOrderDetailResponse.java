/*
 * Order-detail reply with the shop, paid, refunded and deductible sums, approval and
 * shop-confirmation values kept as strings, the payment modes used and a personal-full-refund
 * flag.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.dto.OrderPayMode;
import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

import java.io.Serializable;
import java.util.List;

public class ZZB_ClientRetrospectCustomerOrderDetailResponse extends UXNetworkMessage implements Serializable {
    /**
     * A fixed serialVersionUID lets Java serialization read instances written before compatible
     * field changes; changing it makes previously serialized forms unreadable.
     */
    private static final long serialVersionUID = -5628352364185546598L;

    
    public long preOrder19dianId;
    
    public String shopName;
    
    public double prePaidSum;
    
    public double prePayTime;
    
    public double refundMoneySum;
    
    public double deductibleAmount;
    
    public String isApproved;
    
    public String isShopConfirmed;
    
    public List<OrderPayMode> payModeList;
    
    public boolean isPersonalFullRefund;

    public ZZB_ClientRetrospectCustomerOrderDetailResponse() {
        type = UXMessageType.ZZB_CLIENT_RETROSPECT_CUSTOMER_ORDERDETAIL_RESPONSE.getValue();
    }

    
    
}
