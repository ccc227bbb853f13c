/*
 * Response to the dish price change, typed by its constructor and carrying the server's task id as
 * a long.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class UXClientDishPriceModifyResponse extends UXNetworkMessage {

	public long taskId;

	public UXClientDishPriceModifyResponse(){
		type = UXMessageType.ZZB_CLIENT_DISH_PRICE_MODIFY_RESPONSE.getValue();
	}

	public long getTaskId() {
		return taskId;
	}
}
