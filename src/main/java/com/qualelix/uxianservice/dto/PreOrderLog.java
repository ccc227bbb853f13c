/*
 * Serializable summary of one pre-order for a history list: shop logo and name, order date and
 * amount as text, and the dish names. Every field has a plain getter and setter that copies
 * nothing.
 */
package com.qualelix.uxianservice.dto;

import java.io.Serializable;

public class PreOrderLog implements Serializable {

	private static final long serialVersionUID = 1L;

	public String shopLogo;

	public String shopName;

	public String preOrderDate;

	public String preOrderAmount;

	/**
	 * setDishs keeps the caller's array itself, so later changes to that array show through
	 * getDishs.
	 */
	public String[] dishs;

	public String getShopLogo() {
		return shopLogo;
	}

	public void setShopLogo(String shopLogo) {
		this.shopLogo = shopLogo;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getPreOrderDate() {
		return preOrderDate;
	}

	public void setPreOrderDate(String preOrderDate) {
		this.preOrderDate = preOrderDate;
	}

	public String getPreOrderAmount() {
		return preOrderAmount;
	}

	public void setPreOrderAmount(String preOrderAmount) {
		this.preOrderAmount = preOrderAmount;
	}

	public String[] getDishs() {
		return dishs;
	}

	public void setDishs(String[] dishs) {
		this.dishs = dishs;
	}

}
