/*
 * Request naming a single shop by id; its constructor stamps the type that VolleyHttpClient sends
 * as the type form field.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_ClientCheckShopVipUsersInfoRequest extends UXNetworkMessage {

	public int shopId;
	
	public ZZB_ClientCheckShopVipUsersInfoRequest(){
		type = UXMessageType.ZZB_CLIENT_CHECK_SHOP_VIPUSERSINFO_REQUEST.getValue();
	}
}
