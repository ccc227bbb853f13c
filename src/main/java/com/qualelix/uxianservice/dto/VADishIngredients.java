/*
 * Mutable bean for one ingredient attached to an ordered dish, held in OrderInfo's dishIngredients
 * list, with id, name, price, quantity and a VIP-discount flag behind plain accessors.
 */
package com.qualelix.uxianservice.dto;

public class VADishIngredients {

	public int ingredientsId;

	public String ingredientsName;

	public double ingredientsPrice;

	public int quantity;

	/**
	 * Primitive boolean, so it defaults to false, whereas OrderInfo's vipDiscountable is a Boolean
	 * that starts null.
	 */
	public boolean vipDiscountable;

	public int getIngredientsId() {
		return ingredientsId;
	}

	public void setIngredientsId(int ingredientsId) {
		this.ingredientsId = ingredientsId;
	}

	public String getIngredientsName() {
		return ingredientsName;
	}

	public void setIngredientsName(String ingredientsName) {
		this.ingredientsName = ingredientsName;
	}

	public double getIngredientsPrice() {
		return ingredientsPrice;
	}

	public void setIngredientsPrice(double ingredientsPrice) {
		this.ingredientsPrice = ingredientsPrice;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public boolean isVipDiscountable() {
		return vipDiscountable;
	}

	public void setVipDiscountable(boolean vipDiscountable) {
		this.vipDiscountable = vipDiscountable;
	}

}
