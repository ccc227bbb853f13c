/*
 * Paged query for dish ingredients that takes a key, a shop id, a page index and size, and a
 * sellOff flag; it has no setters, so callers assign the public fields directly.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZBCheckDishIngredientsRequest extends UXNetworkMessage {

	public String key;
	public int shopId;
	public int pageIndex;
	public int pageSize;
	public boolean sellOff;
	
	public ZZBCheckDishIngredientsRequest(){
		type = UXMessageType.ZZB_CHECK_DISHINGREDIENTS_REQUEST.getValue();
	}
}
