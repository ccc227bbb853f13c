/*
 * Request naming one pre-order and its shop through two setters. The constructor stamps the type
 * that VolleyHttpClient sends as the type form field, next to the JSON of the whole object.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class UXPreOrderListDetailRequest extends UXNetworkMessage {

	public long preOrder19dianId;
	public int shopId;
	
	public UXPreOrderListDetailRequest(){
		type = UXMessageType.ZZB_CLIENT_PREORDERLISTDETAIL_REQUEST.getValue();
	}
	
	public void setPreOrder19dianId(long preOrder19dianId) {
		this.preOrder19dianId = preOrder19dianId;
	}
	
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
}
