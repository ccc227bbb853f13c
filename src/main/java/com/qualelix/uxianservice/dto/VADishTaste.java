/*
 * Taste chosen for a dish: public id and name fields.
 */
package com.qualelix.uxianservice.dto;

/**
 * 点菜所选的口味
 */
public class VADishTaste {

	public int tasteId;

	public String tasteName;

	public int getTasteId() {
		return tasteId;
	}
}
