/*
 * Serializable so it can be passed in a Bundle or Intent extra; the fixed serialVersionUID keeps
 * serialized forms matching across builds.
 */
package com.qualelix.uxianservice.bean;

import java.io.Serializable;

/**
 * 一条顾客评价；evaluationValue 1 好评, 0 中评, -1 差评；evaluationTime 为秒
 */
public class EvaluationDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	public long preOrder19dianId;

	public String customName;

	public String mobilePhoneNumber;

	public int evaluationValue;

	public long evaluationTime;
}
