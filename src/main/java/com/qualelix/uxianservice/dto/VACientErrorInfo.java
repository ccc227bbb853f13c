/*
 * Client error report: device brand, model, system version and the error message.
 */
package com.qualelix.uxianservice.dto;

public class VACientErrorInfo {
	
	public String mobileBrand;
	
	public String mobileModel;
	
	public String systemVersion;
	
	public String errorMessage;
}
