/*
 * Refund request for one pre-order in one shop with an amount given as a double. Fields are set
 * through setters, and the constructor stamps the type that VolleyHttpClient sends with the JSON.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class UXPreOrderRefundRequest extends UXNetworkMessage {

	public long preOrder19dianId;
	public double refundAccount;
	public int shopId;
	
	public UXPreOrderRefundRequest(){
		type = UXMessageType.ZZB_CLIENT_PREORDERREFUND_REQUEST.getValue();
	}
	
	public void setPreOrder19dianId(long preOrder19dianId) {
		this.preOrder19dianId = preOrder19dianId;
	}
	
	public void setRefundAccount(double refundAccount) {
		this.refundAccount = refundAccount;
	}
	
	public void  setShopId(int shopId) {
		this.shopId = shopId;
	}
}
