/*
 * Serializable record pairing a shop name with a preOrder19dianId and its prepaid sum.
 */
package com.qualelix.uxianservice.dto;

import java.io.Serializable;

public class CustomerOrder implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String shopName;

	public long preOrder19dianId;
	
	public double prePaidSum;
}
