/*
 * Carries one commute posting: start and end points with names, display names, city ids and
 * coordinates. It also holds departure and return times, distance, cost and seat counts, plus the
 * poster's nickname, portrait and credit. Every property is a plain field with a getter and setter
 * and no checks between fields.
 */
package com.lorlebex.ishunlu.bean;

public class Commute extends BaseDomain {

	private String wholeName;

	/**
	 * 公里数
	 */
	private int lineLen;

	public String getWholeName() {
		return wholeName;
	}

	public void setWholeName(String wholeName) {
		this.wholeName = wholeName;
	}

	/**
	 * Whole number held in an int, so a fractional distance must be rounded by whoever sets it;
	 * reads 0 when never set.
	 */
	public int getLineLen() {
		return lineLen;
	}

	public void setLineLen(int lineLen) {
		this.lineLen = lineLen;
	}

	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	/**
	 * Primitive int, so an unset cost reads as 0 and cannot be told apart from an explicit 0.
	 */
	private int cost;

	public String getLineCode() {
		return lineCode;
	}

	public void setLineCode(String lineCode) {
		this.lineCode = lineCode;
	}

	// 路线编号
	private String lineCode;

	/**
	 * Display text kept apart from startName; setting one leaves the other unchanged.
	 */
	private String startShowName;

	private String endShowName;




	public String getStartShowName() {
		return startShowName;
	}

	public void setStartShowName(String startShowName) {
		this.startShowName = startShowName;
	}

	public String getEndShowName() {
		return endShowName;
	}

	public void setEndShowName(String endShowName) {
		this.endShowName = endShowName;
	}

	private int sex;

	private int totalSpace;

	// 回家时间
	private String backTime;
	// 出发
	private String startName;
	private int objId;
	/**
	 * 出发点-城市ID
	 */
	private int cityId;
	/**
	 * Set independently of cityId; the class never derives one from the other.
	 */
	private int mapCityId;
	// 到达
	private String endName;
	private int endMapCityId;
	private int endCityId;
	/**
	 * Coordinates default to 0.0, so an unset point reads as latitude 0, longitude 0 rather than
	 * as missing; callers that check for presence must compare against 0.0 or track it separately.
	 */
	private double startLon;
	private double startLat;
	private double endLon;
	private double endLat;

	private String portraitUrl;

	/**
	 * 可乘坐位置
	 */
	private int leftSpace = 0;

	/**
	 * Times are stored as strings in whatever format the source uses; nothing here parses or
	 * compares them, so ordering by time needs parsing first.
	 */
	private String startTime;

	private int credit;
	// 昵称
	private String nickName;

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getTotalSpace() {
		return totalSpace;
	}

	public void setTotalSpace(int totalSpace) {
		this.totalSpace = totalSpace;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * Starts at 0 and is never checked against totalSpace, so a setter call can leave more free
	 * seats than the total or a negative count.
	 */
	public int getLeftSpace() {
		return leftSpace;
	}

	public void setLeftSpace(int leftSpace) {
		this.leftSpace = leftSpace;
	}

	public int getMapCityId() {
		return mapCityId;
	}

	public void setMapCityId(int mapCityId) {
		this.mapCityId = mapCityId;
	}

	public int getCityId() {
		return cityId;
	}

	public void setCityId(int cityId) {
		this.cityId = cityId;
	}

	public int getObjId() {
		return objId;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}

	public double getStartLon() {
		return startLon;
	}

	public void setStartLon(double startLon) {
		this.startLon = startLon;
	}

	public double getStartLat() {
		return startLat;
	}

	public void setStartLat(double startLat) {
		this.startLat = startLat;
	}

	public String getStartName() {
		return startName;
	}

	public void setStartName(String startName) {
		this.startName = startName;
	}

	public double getEndLon() {
		return endLon;
	}

	public void setEndLon(double endLon) {
		this.endLon = endLon;
	}

	public double getEndLat() {
		return endLat;
	}

	public void setEndLat(double endLat) {
		this.endLat = endLat;
	}

	public String getEndName() {
		return endName;
	}

	public void setEndName(String endName) {
		this.endName = endName;
	}

	public int getEndCityId() {
		return endCityId;
	}

	public void setEndCityId(int endCityId) {
		this.endCityId = endCityId;
	}

	public int getEndMapCityId() {
		return endMapCityId;
	}

	public void setEndMapCityId(int endMapCityId) {
		this.endMapCityId = endMapCityId;
	}

	public String getPortraitUrl() {
		return portraitUrl;
	}

	public void setPortraitUrl(String portraitUrl) {
		this.portraitUrl = portraitUrl;
	}

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getBackTime() {
		return backTime;
	}

	public void setBackTime(String backTime) {
		this.backTime = backTime;
	}

}
