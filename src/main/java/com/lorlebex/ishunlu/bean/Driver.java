/*
 * Extends User with driver statistics held as int counters and scores, a parallel set of
 * Pa-prefixed values, and experience and level figures. Every value is a primitive int that reads
 * 0 until set, and the class computes nothing from them, so any level or score logic lives with
 * the caller.
 */
package com.lorlebex.ishunlu.bean;

public class Driver extends User {

	/**
	 * Serialization version stamp for this subclass; changing it breaks reading Driver objects
	 * serialized before the change.
	 */
	private static final long serialVersionUID = -8681982757522074376L;

	private int love;
	private int satisfaction;
	/**
	 * credit and ownerCredit are separate fields with separate accessors; neither setter touches
	 * the other.
	 */
	private int credit;
	private int ownerCredit;
	private int onTime;
	private int finishLines;
	private int takePersons;
	private int refundOrders;
	private int odometer;

	/**
	 * Pa-prefixed fields start with a capital letter, so their setters assign them without this;
	 * the parameter names differ only in the first letter's case, and renaming a field to match
	 * its parameter would turn each assignment into a self-assignment that changes nothing.
	 */
	private int PaSatisfaction;
	private int PaCredit;
	private int PaOnTime;
	private int PaFinishLines;
	private int PaTakePersons;
	private int PaOdometer;

	public int getLove() {
		return love;
	}

	public void setLove(int love) {
		this.love = love;
	}

	public int getSatisfaction() {
		return satisfaction;
	}

	public void setSatisfaction(int satisfaction) {
		this.satisfaction = satisfaction;
	}

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public int getOnTime() {
		return onTime;
	}

	public void setOnTime(int onTime) {
		this.onTime = onTime;
	}

	public int getFinishLines() {
		return finishLines;
	}

	public void setFinishLines(int finishLines) {
		this.finishLines = finishLines;
	}

	public int getTakePersons() {
		return takePersons;
	}

	public void setTakePersons(int takePersons) {
		this.takePersons = takePersons;
	}

	public int getRefundOrders() {
		return refundOrders;
	}

	public void setRefundOrders(int refundOrders) {
		this.refundOrders = refundOrders;
	}

	public int getOdometer() {
		return odometer;
	}

	public void setOdometer(int odometer) {
		this.odometer = odometer;
	}

	public int getPaSatisfaction() {
		return PaSatisfaction;
	}

	public void setPaSatisfaction(int paSatisfaction) {
		PaSatisfaction = paSatisfaction;
	}

	public int getPaCredit() {
		return PaCredit;
	}

	public void setPaCredit(int paCredit) {
		PaCredit = paCredit;
	}

	public int getPaOnTime() {
		return PaOnTime;
	}

	public void setPaOnTime(int paOnTime) {
		PaOnTime = paOnTime;
	}

	public int getPaFinishLines() {
		return PaFinishLines;
	}

	public void setPaFinishLines(int paFinishLines) {
		PaFinishLines = paFinishLines;
	}

	public int getPaTakePersons() {
		return PaTakePersons;
	}

	public void setPaTakePersons(int paTakePersons) {
		PaTakePersons = paTakePersons;
	}

	public int getPaOdometer() {
		return PaOdometer;
	}

	public void setPaOdometer(int paOdometer) {
		PaOdometer = paOdometer;
	}

	public int getEmpirical() {
		return empirical;
	}

	public void setEmpirical(int empirical) {
		this.empirical = empirical;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * levelMinValue and levelMaxValue are stored as given and never checked against empirical or
	 * against each other, so a range where both are 100 is accepted, and any progress ratio a
	 * caller builds from them would divide by zero.
	 */
	public int getLevelMinValue() {
		return levelMinValue;
	}

	public void setLevelMinValue(int levelMinValue) {
		this.levelMinValue = levelMinValue;
	}

	public int getLevelMaxValue() {
		return levelMaxValue;
	}

	public void setLevelMaxValue(int levelMaxValue) {
		this.levelMaxValue = levelMaxValue;
	}

	public int getPlanLines() {
		return planLines;
	}

	public void setPlanLines(int planLines) {
		this.planLines = planLines;
	}

	public int getOwnerCredit() {
		return ownerCredit;
	}

	public void setOwnerCredit(int ownerCredit) {
		this.ownerCredit = ownerCredit;
	}

	// 经验值
	private int empirical;
	// 等级
	private int level;
	// 等级 最小值
	private int levelMinValue;
	// 等级 最大值
	private int levelMaxValue;
	// 计划路线数
	private int planLines;

}
