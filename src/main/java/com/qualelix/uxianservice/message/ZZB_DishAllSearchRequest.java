/*
 * A dish search with an added state field; the constructor overwrites the parent's search code
 * with the all-search code.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;

public class ZZB_DishAllSearchRequest extends ZZB_DishSearchRequest {
	public int state;

	public ZZB_DishAllSearchRequest() {
		type = UXMessageType.ZZB_CLIENT_DISH_ALL_SEARCH_REQUEST.getValue();
	}
}
