/*
 * Shop and city TOP100 membership figures plus an H5 link, carried as public fields with no logic
 * of their own.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

public class ZZB_ClientCheckShopVipUsersInfoResponse extends UXNetworkMessage {

	public int shopTotalCount; //店铺本月增长/总会员数
    public int currectMonthShopIncreasedCount;//店铺本月会员增长数
    public int currectMonthTopShopIncreasedCount; //本月城市TOP100店铺增长数
    public int currectCityTopShopTotalCount; //本月城市TOP100店铺会员总数量
    public String currectCityName; //当前用户所在城市
    public int currectMonth; //当前月份
    public String shopVipWebUrl; //会员中心H5向链接地址

    public ZZB_ClientCheckShopVipUsersInfoResponse() {
        super();
        // This is set after super() returns, so this response code wins over any type the base
        // constructor assigns.
        type = UXMessageType.ZZB_CLIENT_CHECK_SHOP_VIPUSERSINFO_RESPONSE.getValue();
    }

}
