/*
 * Serializable entry naming one shop authority by code and name, with a client-display flag.
 */
package com.qualelix.uxianservice.dto;

import java.io.Serializable;

public class ShopHaveAuthority implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String authorityCode;
	
	public String authorityName;
	
	public boolean isClientShow;

}
