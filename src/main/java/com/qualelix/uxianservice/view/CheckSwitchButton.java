/*
 * CheckBox subclass with only the constructor that layout inflation uses, so it is declared in
 * XML.
 */
package com.qualelix.uxianservice.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮，用于设置页的开关项。
 */
public class CheckSwitchButton extends CheckBox {

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
