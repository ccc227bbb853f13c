/*
 * Plain public-field holder with no logic; the type, status, date and info values are all kept as
 * strings.
 */
package com.qualelix.uxianservice.bean;

/**
 * 一个活动的统计数据
 */
public class ActStatisticsDetail {

	public String actName;

	public String actType;

	public String actStatus;

	public String actDate;

	public String actInfo;

	public int couponCount;

	public int couponSend;

	public int couponUsed;

	public double couponPaidSum;
}
