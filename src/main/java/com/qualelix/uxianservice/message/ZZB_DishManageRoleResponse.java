/*
 * Returns ShopHaveAuthority entries in roles; the constructor tags the message with the
 * dish-manage-role response code.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.dto.ShopHaveAuthority;
import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

import java.util.List;

public class ZZB_DishManageRoleResponse extends UXNetworkMessage {
	public List<ShopHaveAuthority> roles;

	public ZZB_DishManageRoleResponse() {
		type = UXMessageType.ZZB_CLIENT_DISH_MANAGE_ROLE_RESPONSE.getValue();
	}
}
