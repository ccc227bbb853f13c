/*
 * Response listing employee shops plus a service phone string; the shop list has a getter, while
 * servicePhone is read directly as a public field.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.dto.UXEmployeeShop;
import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

import java.util.List;

public class UXQueryShopListResponse extends UXNetworkMessage {

	public String servicePhone;
	public List<UXEmployeeShop> employeeShop;
	public UXQueryShopListResponse() {
		type = UXMessageType.ZZB_CLIENT_QUERY_SHOPLIST_RESPONSE.getValue();
	}
	
	public List<UXEmployeeShop> getEmployeeShop() {
		return employeeShop;
	}
}
