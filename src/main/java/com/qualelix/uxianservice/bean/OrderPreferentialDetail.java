/*
 * Serializable name and description pair with no logic, so it can be passed in extras.
 */
package com.qualelix.uxianservice.bean;

import java.io.Serializable;

/**
 * 点单的一条优惠
 */
public class OrderPreferentialDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;

	public String description;
}
