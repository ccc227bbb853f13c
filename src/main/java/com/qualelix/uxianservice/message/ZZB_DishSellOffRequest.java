/*
 * Identifies a dish by shop, company, menu, dish and price IDs together with a sellOff value; the
 * constructor sets the sell-off request code.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_DishSellOffRequest extends UXNetworkMessage {
	public int shopId;
	public boolean sellOff;
	public int dishPriceId;
	public int dishId;
	public int menuId;
    public int companyId;

	public ZZB_DishSellOffRequest() {
		type = UXMessageType.ZZB_CLIENT_DISH_SELLOFF_REQUEST.getValue();
	}
}
