/*
 * Adds profile fields to the paged pre-order reply. Because it has no constructor, it keeps the
 * parent's type code.
 */
package com.qualelix.uxianservice.message;

public class ZZB_CustomerDetailsResponse extends ZZB_CustomerPreOrdersResponse {
    public String custtomerName;
    public String registerDate;
    public short sex;
    public String mobilePhoneNumber;
    public double preOrderTotalAmount;
}
