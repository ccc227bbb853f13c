package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.dto.UXEmployeeShop;
import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

import java.util.List;

/**
 * Registration response with a new-number flag, an employee id and the employee's shop list. The
 * field isNewNumber and the method isNewNumber() share a name, which Java allows because fields
 * and methods are looked up separately.
 */
public class UXUserRegisterResponse extends UXNetworkMessage {

	public boolean isNewNumber;
	public List<UXEmployeeShop> employeeShop;
	public int employeeId;
	
	public UXUserRegisterResponse(){
		type = UXMessageType.ZZB_CLIENT_USER_MOBILE_REGISTER_RESPONSE.getValue();
	}
	
	public boolean isNewNumber() {
		return isNewNumber;
	}
	
	public List<UXEmployeeShop> getEmployeeShop() {
		return employeeShop;
	}
	public int getEmployeeId() {
		return employeeId;
	}
}
