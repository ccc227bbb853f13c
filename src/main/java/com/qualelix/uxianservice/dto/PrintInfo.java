/*
 * Serializable bean for a network printer tied to a shop, holding its id, name, IP address and
 * whether it is the default.
 */
package com.qualelix.uxianservice.dto;

import java.io.Serializable;

/**
 * 门店配置的网络打印机
 */
public class PrintInfo implements Serializable {

	/**
	 * A fixed value lets Java serialization keep reading stored or passed instances after
	 * compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int shopId;
	private String printName;
	private String printIp;
	private boolean isDefault;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getPrintName() {
		return printName;
	}

	public void setPrintName(String printName) {
		this.printName = printName;
	}

	public String getPrintIp() {
		return printIp;
	}

	public void setPrintIp(String printIp) {
		this.printIp = printIp;
	}

	public boolean isDefault() {
		return isDefault;
	}

	public void setDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}
}
