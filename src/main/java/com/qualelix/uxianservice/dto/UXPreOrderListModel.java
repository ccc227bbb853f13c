/*
 * Non-serializable list-row model for a prepaid order: customer phone and name, the prepaid time,
 * the preOrder19dianId, an integer status and the prepaid sum, each with a plain getter and
 * setter.
 */
package com.qualelix.uxianservice.dto;

public class UXPreOrderListModel {
	
	public String mobilePhoneNumber;
	
	public String customerUserName;
	
	/**
	 * A double here, unlike the String prepaidTime of PreOrderList2Model; this class does not fix
	 * its unit.
	 */
	public double prepaidTime;
	
	public long preOrder19dianId;
	
	/**
	 * Plain int with no named constants here; it is 0 until set.
	 */
	public int status;
	
	public double prePaidSum;
	
	public double getPrePaidSum() {
		return prePaidSum;
	}

	public void setPrePaidSum(double prePaidSum) {
		this.prePaidSum = prePaidSum;
	}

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
	
	public double getPrepaidTime() {
		return prepaidTime;
	}

	public void setPrepaidTime(double prepaidTime) {
		this.prepaidTime = prepaidTime;
	}

	public long getPreOrder19dianId() {
		return preOrder19dianId;
	}

	public void setPreOrder19dianId(long preOrder19dianId) {
		this.preOrder19dianId = preOrder19dianId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	
}
