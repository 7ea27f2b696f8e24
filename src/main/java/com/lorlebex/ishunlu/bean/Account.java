/*
 * Holds one user's account: the user and bank card IDs, a points balance, four balances for fuel,
 * car washing, maintenance and insurance, and a status that is normal or frozen. The user-ID
 * constructor builds a fresh account with zero balances, normal status and the inherited usable
 * flag set.
 */
package com.lorlebex.ishunlu.bean;

/**
 * 账务
 */
public class Account extends BaseDomain {

	/**
	 * Keep this fixed so that serialized accounts stay readable after the class changes.
	 */
	private static final long serialVersionUID = 3624942381707589393L;

	public static final int STATUS_NORMAL = 1;// 正常
	public static final int STATUS_FROZEN = 2;// 冻结

	private long userId;// 用户ID
	private long bankAccountId;// 银行卡

	private double point;// 积分
	private double gas;//汽油
	private double washing;//洗车
	private double maintenance;//保养
	private double insurance;//保险
	
	/**
	 * Holds STATUS_NORMAL or STATUS_FROZEN.
	 */
	private int status;// 状态 (1: 正常,2: 冻结)

	/**
	 * The linked user record; neither constructor sets it.
	 */
	private User userModel;

	/**
	 * Leaves every balance at zero and status at 0, which matches neither status constant.
	 */
	public Account() {

	}

	/**
	 * Zeroes each balance explicitly, marks the account normal and sets the usable flag inherited
	 * from BaseDomain.
	 */
	public Account(long userId) {
		this.point = 0;
		this.gas = 0;
		this.washing = 0;
		this.maintenance = 0;
		this.insurance = 0;
		this.status = STATUS_NORMAL;
		this.userId = userId;
		this.setUsable(true);
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public double getPoint() {
		return point;
	}

	public void setPoint(double point) {
		this.point = point;
	}

	public long getBankAccountId() {
		return bankAccountId;
	}

	public void setBankAccountId(long bankAccountId) {
		this.bankAccountId = bankAccountId;
	}

	public User getUserModel() {
		return userModel;
	}

	public void setUserModel(User userModel) {
		this.userModel = userModel;
	}

	public double getGas() {
		return gas;
	}

	public void setGas(double gas) {
		this.gas = gas;
	}

	public double getWashing() {
		return washing;
	}

	public void setWashing(double washing) {
		this.washing = washing;
	}

	public double getMaintenance() {
		return maintenance;
	}

	public void setMaintenance(double maintenance) {
		this.maintenance = maintenance;
	}

	public double getInsurance() {
		return insurance;
	}

	public void setInsurance(double insurance) {
		this.insurance = insurance;
	}

}
