/*
 * Has the same payload as the dish search reply; super() sets the search code first, then the
 * all-search code replaces it.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;

public class ZZB_DishAllSearchResponse extends ZZB_DishSearchResponse {
    public ZZB_DishAllSearchResponse() {
        super();
        type = UXMessageType.ZZB_CLIENT_DISH_ALL_SEARCH_RESPONSE.getValue();
    }
}
