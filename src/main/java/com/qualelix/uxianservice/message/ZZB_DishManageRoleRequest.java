/*
 * Carries only a shopId for the dish-manage-role request; the constructor sets that type code.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_DishManageRoleRequest extends UXNetworkMessage {
	public int shopId;

	public ZZB_DishManageRoleRequest() {
		type = UXMessageType.ZZB_CLIENT_DISH_MANAGE_ROLE_REQUEST.getValue();
	}
}
