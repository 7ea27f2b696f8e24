package com.lorlebex.ishunlu.bean;

import java.util.Date;

/**
 * 账务流水（交易记录、行程奖励）
 */
public class AccountForm extends BaseDomain {

	private static final long serialVersionUID = 1903317519287165237L;

	private Date createTime;// 时间
	private Integer currencyType;// 币种 (1: 里贝, 2: 加油, 3: 洗车, 4: 维修保养, 5: 保险)
	private Double value;// 数额
	private Integer type;// 收支 (1: 收入 "+", 2: 支出 "-")
	private Integer operateType;// 操作类型 (1: 充值, 2: 提现, 3: 消费, 4: 收益, 5: 退款)
	private String remark;// 说明

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Integer getCurrencyType() {
		return currencyType;
	}

	public void setCurrencyType(Integer currencyType) {
		this.currencyType = currencyType;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getOperateType() {
		return operateType;
	}

	public void setOperateType(Integer operateType) {
		this.operateType = operateType;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
