/*
 * Plain holder for one dish ingredient's id, name, price and sell-off flag.
 */
package com.qualelix.uxianservice.dto;

public class DishIngredientsDetail {
	
	public int dishIngredientId;
	
	public String dishIngredientName;
	
	public double dishIngredientPrice;
	
	public boolean sellOff;

}
