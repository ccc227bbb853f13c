/*
 * Dish search criteria are a key, a sellOff flag and the shop, paged by pageIndex and pageSize;
 * ZZB_DishAllSearchRequest reuses all of these fields.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_DishSearchRequest extends UXNetworkMessage {
	public String key;
    public boolean sellOff;
    public int shopId;
    public int pageIndex;
    public int pageSize;

	public ZZB_DishSearchRequest() {
		type = UXMessageType.ZZB_CLIENT_DISH_SEARCH_REQUEST.getValue();
	}
}
