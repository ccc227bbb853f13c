/*
 * Paged request for one shop's pre-order list; shop id, page index and page size are public fields
 * assigned directly, with no setters.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZBClientShopPreorderListRequest extends UXNetworkMessage {
	public int shopId;
	public int pageIndex;
	public int pageSize;
	public ZZBClientShopPreorderListRequest(){
		type = UXMessageType.ZZB_CLIENT_SHOP_PREORDERLIST_REQUEST.getValue();
	}
}
