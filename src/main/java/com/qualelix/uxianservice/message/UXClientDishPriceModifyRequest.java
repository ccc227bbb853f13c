/*
 * Request carrying a new price for one dish price entry of a shop; its constructor sets the
 * message type and the base class attaches the session cookie.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class UXClientDishPriceModifyRequest extends UXNetworkMessage {

	public int dishPriceId;
	public double price;
	public int shopId;

	public UXClientDishPriceModifyRequest(){
		type = UXMessageType.ZZB_CLIENT_DISH_PRICE_MODIFY_REQUEST.getValue();
	}

	public void setDishPriceId(int dishPriceId) {
		this.dishPriceId = dishPriceId;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
}
