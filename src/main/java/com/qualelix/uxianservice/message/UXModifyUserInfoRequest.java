/*
 * Request that changes the user's name and employee number; the constructor sets its message type
 * and the base class adds the session cookie.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class UXModifyUserInfoRequest extends UXNetworkMessage {

	public String name;
	public String employeeNumber;

	public UXModifyUserInfoRequest(){
		type = UXMessageType.ZZB_CLIENT_MODIFY_USERINFO_REQUEST.getValue();
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setEmployeeNumber(String employeeNumber) {
		this.employeeNumber = employeeNumber;
	}
}
