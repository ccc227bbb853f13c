/*
 * Response with no fields of its own; its no-argument constructor stamps the type and allows
 * reflective creation on errors.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZBSellOffDishIngredientsResponse extends UXNetworkMessage {

	public ZZBSellOffDishIngredientsResponse(){
		type = UXMessageType.ZZB_SELLOFF_DISHINGREDIENTS_REPONSE.getValue();
	}
}
