package com.lorlebex.ishunlu.bean;

/**
 * 已拥有的里程卡（按类型分组）
 */
public class CouponIssued extends BaseDomain {

	private static final long serialVersionUID = 2588154940374169206L;

	private double value;// 里程（公里）
	private int countCi;// 本组张数
	private String failureTime;// 失效时间 yyyy-MM-dd HH:mm:ss
	private String typeName;// 类型名称
	private String usingDescr;// 使用说明

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public int getCountCi() {
		return countCi;
	}

	public void setCountCi(int countCi) {
		this.countCi = countCi;
	}

	public String getFailureTime() {
		return failureTime;
	}

	public void setFailureTime(String failureTime) {
		this.failureTime = failureTime;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getUsingDescr() {
		return usingDescr;
	}

	public void setUsingDescr(String usingDescr) {
		this.usingDescr = usingDescr;
	}

}
