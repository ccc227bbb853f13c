/*
 * Response for a shop's pre-order list page with evaluation data. It holds the shop id, an isMore
 * flag, level and score, sold count, help URL, upgrade score, and lists of evaluation details and
 * percentages. The no-argument constructor stamps its type.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.bean.EvaluationDetail;
import com.qualelix.uxianservice.bean.EvaluationPercent;
import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

import java.util.List;

public class ZZBClientShopPreorderListResponse extends UXNetworkMessage {

	private static final long serialVersionUID = 1430989164562620628L;
	public int shopId;
	public boolean isMore;
	/**
	 * 当前餐厅等级
	 */
	public int shopLevel;
	/**
	 * 餐厅评分
	 */
	public int shopScore;
	public int hasSold;
	public String helpUrl;
	public int upgradeScore;
	public List<EvaluationDetail> evaluationList;
	public List<EvaluationPercent> evaluationPercent;
	public ZZBClientShopPreorderListResponse(){
		type = UXMessageType.ZZB_CLIENT_SHOP_PREORDERLIST_RESPONSE.getValue();
	}
}
