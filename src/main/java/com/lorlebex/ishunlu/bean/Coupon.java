package com.lorlebex.ishunlu.bean;

/**
 * 可兑换的优惠券（里贝商城）
 */
public class Coupon extends BaseDomain {

	private static final long serialVersionUID = -4835069612074580133L;

	private double exValue;// 兑换所需里贝
	private double value;// 面值
	private int validity;// 有效期（小时）
	private String typeName;// 类型名称
	private String usingDescr;// 使用说明

	public double getExValue() {
		return exValue;
	}

	public void setExValue(double exValue) {
		this.exValue = exValue;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public int getValidity() {
		return validity;
	}

	public void setValidity(int validity) {
		this.validity = validity;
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
