/*
 * Mutable bean describing one ordered dish line: its identity, unit price, quantity, price and
 * type names, mark name, an optional taste and a list of VADishIngredients. The fields are public
 * and are also exposed through plain getters and setters that copy nothing, so both routes read
 * and write the same state. VAPreorderInList groups these objects under a dish type name.
 */
package com.qualelix.uxianservice.dto;

import java.util.List;

public class OrderInfo {

	public int dishId;

	public String dishName;

	public double unitPrice;

	public int quantity;

	public String dishPriceName;

	public int dishPriceI18nId;

	public String dishTypeName;

	public String markName;

	/**
	 * Boxed, so it stays null until set; unboxing it while null throws NullPointerException.
	 */
	public Boolean vipDiscountable;
	
	public VADishTaste dishTaste;

	/**
	 * Null until assigned; the setter keeps the caller's list itself, so later changes to that
	 * list show through getDishIngredients.
	 */
	public List<VADishIngredients> dishIngredients;
	
	/**
	 * Starts as false rather than null, unlike vipDiscountable, so unboxing it right after
	 * construction gives false instead of throwing.
	 */
	public Boolean isSundry = false;

	public int getDishId() {
		return dishId;
	}

	public void setDishId(int dishId) {
		this.dishId = dishId;
	}

	public String getDishName() {
		return dishName;
	}

	public void setDishName(String dishName) {
		this.dishName = dishName;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(double unitPrice) {
		this.unitPrice = unitPrice;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getDishPriceName() {
		return dishPriceName;
	}

	public void setDishPriceName(String dishPriceName) {
		this.dishPriceName = dishPriceName;
	}

	public int getDishPriceI18nId() {
		return dishPriceI18nId;
	}

	public void setDishPriceI18nId(int dishPriceI18nId) {
		this.dishPriceI18nId = dishPriceI18nId;
	}

	public String getDishTypeName() {
		return dishTypeName;
	}

	public void setDishTypeName(String dishTypeName) {
		this.dishTypeName = dishTypeName;
	}

	public String getMarkName() {
		return markName;
	}

	public void setMarkName(String markName) {
		this.markName = markName;
	}

	public Boolean getVipDiscountable() {
		return vipDiscountable;
	}

	public void setVipDiscountable(Boolean vipDiscountable) {
		this.vipDiscountable = vipDiscountable;
	}

	public VADishTaste getDishTaste() {
		return dishTaste;
	}

	public void setDishTaste(VADishTaste dishTaste) {
		this.dishTaste = dishTaste;
	}

	public List<VADishIngredients> getDishIngredients() {
		return dishIngredients;
	}

	public void setDishIngredients(List<VADishIngredients> dishIngredients) {
		this.dishIngredients = dishIngredients;
	}

	/**
	 * Bean introspection maps getIsSundry and setIsSundry to a property named isSundry.
	 */
	public Boolean getIsSundry() {
		return isSundry;
	}

	public void setIsSundry(Boolean isSundry) {
		this.isSundry = isSundry;
	}
	
}
