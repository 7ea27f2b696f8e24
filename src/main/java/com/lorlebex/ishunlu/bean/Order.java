package com.lorlebex.ishunlu.bean;

import java.util.Date;

/**
 * 订单
 */
public class Order extends BaseDomain {

	private static final long serialVersionUID = 7748203117530948512L;

	private String orderNo;// 订单号
	/**
	 * 1 等待支付, 2 支付成功, 3 已完成, 4 申请退款, 5 已退款, 99 交易关闭, 100 已处理退款（客户端写入）
	 */
	private Integer status;// 状态
	private Double price;// 价格（里贝）
	private Date createTime;// 创建时间

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

}
