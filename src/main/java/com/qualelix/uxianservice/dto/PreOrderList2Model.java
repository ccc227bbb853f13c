/*
 * Serializable list-row model for one prepaid order: customer phone, name and picture, the prepaid
 * time as text, the preOrder19dianId, amounts before and after deduction, total quantity, desk
 * number, and yes/no flags for seat, invoice, coupon, refund and sharing. Most fields have getter
 * and setter pairs. beforeDeductionPrice, afterDeductionPrice and hadCoupon have none and are
 * reached through their public fields.
 */
package com.qualelix.uxianservice.dto;

import java.io.Serializable;

public class PreOrderList2Model implements Serializable {
	
	/**
	 * The id is fixed, so adding fields does not by itself change the id that deserialization
	 * checks against.
	 */
	private static final long serialVersionUID = 1L;
	
	public String mobilePhoneNumber;
	
	public String customerUserName;
	
	/**
	 * Kept as a String here, while UXPreOrderListModel holds prepaidTime as a double, so moving a
	 * value between the two models needs a parse or format step.
	 */
	public String prepaidTime;
	
	public long preOrder19dianId;
	
	public double beforeDeductionPrice;
	
	public double afterDeductionPrice;
	
	public int preOrderTotalQuantity;
	
	public String customerPicture;
	
	public boolean hadSeat;
	
	public boolean hadInvoice;
	
	public boolean hadCoupon;
	
	public boolean hadRefund;
	
	public String deskNumber;
	
	public boolean hadShared;
	
	public String getMobilePhoneNumber() {
		return mobilePhoneNumber;
	}

	public void setMobilePhoneNumber(String mobilePhoneNumber) {
		this.mobilePhoneNumber = mobilePhoneNumber;
	}

	public String getCustomerUserName() {
		return customerUserName;
	}

	public void setCustomerUserName(String customerUserName) {
		this.customerUserName = customerUserName;
	}
	
	public String getPrepaidTime() {
		return prepaidTime;
	}

	public void setPrepaidTime(String prepaidTime) {
		this.prepaidTime = prepaidTime;
	}

	public long getPreOrder19dianId() {
		return preOrder19dianId;
	}

	public void setPreOrder19dianId(long preOrder19dianId) {
		this.preOrder19dianId = preOrder19dianId;
	}

	public int getPreOrderTotalQuantity() {
		return preOrderTotalQuantity;
	}

	public void setPreOrderTotalQuantity(int preOrderTotalQuantity) {
		this.preOrderTotalQuantity = preOrderTotalQuantity;
	}

	public String getCustomerPicture() {
		return customerPicture;
	}

	public void setCustomerPicture(String customerPicture) {
		this.customerPicture = customerPicture;
	}

	/**
	 * The boolean flags use isX getters, so bean tools see properties named hadSeat, hadInvoice,
	 * hadRefund and hadShared.
	 */
	public boolean isHadSeat() {
		return hadSeat;
	}

	public void setHadSeat(boolean hadSeat) {
		this.hadSeat = hadSeat;
	}

	public boolean isHadInvoice() {
		return hadInvoice;
	}

	public void setHadInvoice(boolean hadInvoice) {
		this.hadInvoice = hadInvoice;
	}

	public boolean isHadRefund() {
		return hadRefund;
	}

	public void setHadRefund(boolean hadRefund) {
		this.hadRefund = hadRefund;
	}

	public String getDeskNumber() {
		return deskNumber;
	}

	public void setDeskNumber(String deskNumber) {
		this.deskNumber = deskNumber;
	}

	public boolean isHadShared() {
		return hadShared;
	}

	public void setHadShared(boolean hadShared) {
		this.hadShared = hadShared;
	}
	
	

}
