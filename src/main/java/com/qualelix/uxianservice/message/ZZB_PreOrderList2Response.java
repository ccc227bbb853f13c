/*
 * Pre-order list reply with a shoppingMallURL; the list has a getter and setter, while the URL is
 * reached only as a public field.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.dto.PreOrderList2Model;
import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

import java.util.List;

public class ZZB_PreOrderList2Response extends UXNetworkMessage {
    public List<PreOrderList2Model> preOrderList;
    public String shoppingMallURL;

    public ZZB_PreOrderList2Response() {
        super();
        type = UXMessageType.ZZB_CLIENT_PREORDERLIST_RESPONSE.getValue();
    }

    /**
     * Returns the held reference itself, not a copy.
     */
    public List<PreOrderList2Model> getPreOrderList() {
        return preOrderList;
    }

    /**
     * Keeps the caller's list as is, and null is allowed.
     */
    public void setPreOrderList(List<PreOrderList2Model> preOrderList) {
        this.preOrderList = preOrderList;
    }

}
