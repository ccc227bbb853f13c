/*
 * Request that sets the sellOff flag for one dish ingredient in one shop; all three fields are
 * public and set directly.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZBSellOffDishIngredientsRequest extends UXNetworkMessage {

	public int shopId;
	public int dishIngredientId;
	public boolean sellOff;
	
	public ZZBSellOffDishIngredientsRequest(){
		type = UXMessageType.ZZB_SELLOFF_DISHINGREDIENTS_REQUEST.getValue();
	}
	
}
