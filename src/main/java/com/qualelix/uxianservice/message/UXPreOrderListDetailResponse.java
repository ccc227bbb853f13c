/*
 * Detail response for one pre-order, filled from the server's JSON. It holds amounts as doubles,
 * confirmation and approval flags, customer contact, refund, sundry and preferential lists,
 * evaluation data and a role list. The no-argument constructor stamps the response type, and
 * VolleyHttpClient relies on it to build an empty instance when a request fails or the reply does
 * not parse. Only some fields have getters; the others are read directly as public fields.
 */
package com.qualelix.uxianservice.message;

import com.qualelix.uxianservice.bean.OrderPreferentialDetail;
import com.qualelix.uxianservice.dto.RefundDetail;
import com.qualelix.uxianservice.dto.ShopHaveAuthority;
import com.qualelix.uxianservice.http.UXMessageType;
import com.qualelix.uxianservice.http.UXNetworkMessage;

import java.io.Serializable;
import java.util.List;

public class UXPreOrderListDetailResponse extends UXNetworkMessage implements Serializable{

	/**
	 * Fixed serial version for Java serialization; serializing an instance also serializes the
	 * non-null lists and their elements.
	 */
	private static final long serialVersionUID = 1L;
	public long preOrder19dianId;
	public double discount;
	public double orginalPrice;
	public double savedAmount;
	public double prePaidSum;
	/**
	 * 预结账时间戳
	 */
	public double prePaidTime;
	public boolean isShopConfirmed;
	public boolean isApproved;
	public String mobilePhoneNumber;
	public String customerUserName;
	public String invoiceTitle;
	public int status;
	/**
	 * 退菜信息
	 */
	public List<RefundDetail> refundDetails;
	/**
	 * Each element is a SundryInfoResponse bean with its own price and quantity.
	 */
	public List<SundryInfoResponse> sundryList;
	/**
	 * 优惠列表
	 */
	public List<OrderPreferentialDetail> preferentialDetails;
	public double refundMoneySum;
	public double canRefundAccount;
	public String orderInJson;
	public String deskNumber;
	public int evaluationValue;
	public String evaluationContent;
	public int evaluationTime;
	public boolean isNotEvaluated;
	public double deductionPrice;
	public long customerId;
	public List<ShopHaveAuthority> roles;
	public UXPreOrderListDetailResponse(){
		type = UXMessageType.ZZB_CLIENT_PREORDERLISTDETAIL_RESPONSE.getValue();
	}
	
	public long getPreOrder19dianId() {
		return preOrder19dianId;
	}
	
	public double getPrePaidTime() {
		return prePaidTime;
	}
	
	public double getDiscount() {
		return discount;
	}
	
	public double getOrginalPrice() {
		return orginalPrice;
	}
	
	public double getSavedAmount() {
		return savedAmount;
	}
	
	public double getPrePaidSum() {
		return prePaidSum;
	}
	
	public double getRefundMoneySum() {
		return refundMoneySum;
	}
	
	public double getCanRefundAccount() {
		return canRefundAccount;
	}
	
	public String getOrderInJson() {
		return orderInJson;
	}
	
	public boolean isShopConfirmed() {
		return isShopConfirmed;
	}
	
	public boolean isApproved() {
		return isApproved;
	}
	
	public String getMobilePhoneNumber() {
		return mobilePhoneNumber;
	}
	
	public String getCustomerUserName() {
		return customerUserName;
	}
	
	public String getInvoiceTitle() {
		return invoiceTitle;
	}
	
	public int getStatus() {
		return status;
	}
	
	public List<SundryInfoResponse> getSundryList() {
		return sundryList;
	}
}
