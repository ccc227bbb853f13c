/*
 * Serializable pair of a payment mode name and the amount paid with it.
 */
package com.qualelix.uxianservice.dto;

import java.io.Serializable;

public class OrderPayMode implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String payModeName;
	
	public double payAmount;

}
