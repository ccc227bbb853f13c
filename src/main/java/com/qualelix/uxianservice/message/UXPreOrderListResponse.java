/*
 * Response holding a list of pre-order summaries and a shopping mall URL; the no-argument
 * constructor stamps its type and allows reflective creation on failure.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.dto.UXPreOrderListModel;
import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

import java.util.List;

public class UXPreOrderListResponse extends UXNetworkMessage{

	public String shoppingMallURL;
    public List<UXPreOrderListModel> preOrderList;
    public UXPreOrderListResponse(){
        type = UXMessageType.ZZB_CLIENT_PREORDERLIST_RESPONSE.getValue();
    }
    
    public List<UXPreOrderListModel> getPreOrderList() {
		return preOrderList;
	}
    
    public String getShoppingMallURL() {
		return shoppingMallURL;
	}
}
