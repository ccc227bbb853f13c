/*
 * Has no payload of its own; only the type code marks this as the sell-off response.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_DishSellOffResponse extends UXNetworkMessage {
	public ZZB_DishSellOffResponse() {
		type = UXMessageType.ZZB_CLIENT_DISH_SELLOFF_RESPONSE.getValue();
	}
}
