/*
 * Serializable refund entry with a name, an amount and a time held as a double.
 */
package com.qualelix.uxianservice.dto;

import java.io.Serializable;

public class RefundDetail implements Serializable {
	
	private static final long serialVersionUID = 5514183062403426825L;
	
	public String name;
	
	public double amount;
	
	public double time;

}
