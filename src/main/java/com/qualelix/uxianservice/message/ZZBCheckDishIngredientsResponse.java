/*
 * Response holding a list of dish ingredient details and an isHaveMore flag; the constructor
 * stamps its type and permits reflective creation on failure.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.dto.DishIngredientsDetail;
import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

import java.util.List;

public class ZZBCheckDishIngredientsResponse extends UXNetworkMessage {

	public boolean isHaveMore ;
	public List<DishIngredientsDetail> dishIngredientsList;
	
	public ZZBCheckDishIngredientsResponse(){
		type = UXMessageType.ZZB_CHECK_DISHINGREDIENTS_REPONSE.getValue();
	}
}
