/*
 * Serializable bean for one sundry line on an order, holding its id, name, price and quantity,
 * each with a plain getter and setter.
 */
package com.qualelix.uxianservice.message;

import java.io.Serializable;

public class SundryInfoResponse implements Serializable {

	
	/**
	 * A fixed serial version keeps serialized instances readable as long as the field layout stays
	 * the same.
	 */
	private static final long serialVersionUID = 1L;
	public int sundryId;
	public String sundryName;
	public double sundryPrice;
	public int quantity;
	
	
	public int getSundryId() {
		return sundryId;
	}
	public void setSundryId(int sundryId) {
		this.sundryId = sundryId;
	}
	public String getSundryName() {
		return sundryName;
	}
	public void setSundryName(String sundryName) {
		this.sundryName = sundryName;
	}
	public double getSundryPrice() {
		return sundryPrice;
	}
	public void setSundryPrice(double sundryPrice) {
		this.sundryPrice = sundryPrice;
	}
	public int getQuantity() {
		return quantity;
	}
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
	
	
}
