/*
 * Request for the pre-order list of one shop; the shop id is the only field, and the constructor
 * stamps the request type that is sent as the type field.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class UXPreOrderListRequest extends UXNetworkMessage {

    public int shopId;
    public UXPreOrderListRequest(){
        type = UXMessageType.ZZB_CLIENT_PREORDERLIST_REQUEST.getValue();
    }
    public  void setShopId(int shopId){
        this.shopId = shopId;
    }

	public int getShopId() {
		return shopId;
	}
}
