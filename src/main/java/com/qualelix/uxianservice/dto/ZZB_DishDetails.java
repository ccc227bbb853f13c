/*
 * Serializable dish price row: menu, dish, price, shop and company ids, dish and scale names, a
 * float price and a sell-off flag.
 */
package com.qualelix.uxianservice.dto;

import java.io.Serializable;

public class ZZB_DishDetails implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public int menuId;
	
	public int dishId;
	
	public int dishPriceId;
	
	public int shopId;
	
	public int companyId;
	
	public String dishName;
	
	public String scaleName;
	
	public float price;
	
	public boolean sellOff;

}
