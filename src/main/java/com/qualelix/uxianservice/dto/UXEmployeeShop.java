/*
 * Plain bean for a shop an employee belongs to: shop id, city id and name, with a getter and
 * setter for each.
 */
package com.qualelix.uxianservice.dto;

/**
 * 员工所在的门店
 */
public class UXEmployeeShop {

	private int shopID;
	private int cityId;
	private String shopName;

	public int getShopID() {
		return shopID;
	}

	public void setShopID(int shopID) {
		this.shopID = shopID;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}
}
