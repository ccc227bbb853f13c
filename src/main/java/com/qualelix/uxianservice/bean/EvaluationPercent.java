/*
 * Serializable public-field pair linking one evaluation value to its share.
 */
package com.qualelix.uxianservice.bean;

import java.io.Serializable;

/**
 * 某种评价所占的比例（0到1）
 */
public class EvaluationPercent implements Serializable {

	private static final long serialVersionUID = 1L;

	public int evaluationValue;

	public double percent;
}
