package com.lorlebex.ishunlu.bean;

/**
 * 线路价格：未被里程卡抵扣部分所需的里贝
 */
public class LinePrice extends BaseDomain {

	private static final long serialVersionUID = 6391847750263018914L;

	private Double total;// 价格（里贝）

	public Double getTotal() {
		return total;
	}

	public void setTotal(Double total) {
		this.total = total;
	}

}
