/*
 * One page of ZZB_DishDetails in dishs with a hasNextPage flag; ZZB_DishAllSearchResponse inherits
 * both fields and only swaps the type code.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.dto.ZZB_DishDetails;
import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

import java.util.List;

public class ZZB_DishSearchResponse extends UXNetworkMessage {
	public boolean hasNextPage;
	public List<ZZB_DishDetails> dishs;

	public ZZB_DishSearchResponse() {
		type = UXMessageType.ZZB_CLIENT_DISH_SEARCH_RESPONSE.getValue();
	}
}
