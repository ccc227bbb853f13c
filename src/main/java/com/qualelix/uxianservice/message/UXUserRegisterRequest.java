/*
 * Registration request holding a mobile phone number and a verification code, both set through
 * setters; the constructor stamps the request type.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class UXUserRegisterRequest extends UXNetworkMessage {

	public String mobilePhoneNumber;
	public String verificationCode;
	
	public UXUserRegisterRequest(){
		type = UXMessageType.ZZB_CLIENT_USER_MOBILE_REGISTER_REQUEST.getValue();
	}
	
	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}
	
	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}
}
