/*
 * Carries one shopId under the PREORDERLIST request code, whose response code
 * ZZB_PreOrderList2Response sets. The field is public yet also has a getter and setter.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_VAPreOrderListRequest extends UXNetworkMessage {
    public int shopId;

    public ZZB_VAPreOrderListRequest() {
        super();
        type = UXMessageType.ZZB_CLIENT_PREORDERLIST_REQUEST.getValue();
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }
}
