/*
 * Groups OrderInfo dish lines under one dish type name.
 */
package com.qualelix.uxianservice.dto;

import java.util.List;

public class VAPreorderInList {

	public String dishTypeName;

	public List<OrderInfo> preorders;

}
