/*
 * Holds the state of a line being published or edited: start and end points, times, price and type
 * codes, plus the route's uids, stations and points. The point setters fill the start and end from
 * a located position, a stored Line, a reverse-geocoded address or raw scaled coordinates. Most of
 * them reuse an existing point object where one exists. The three lists are created lazily by
 * their getters and adders, so callers never see null. The end time is derived from startTime, so
 * startTime must be set before the minute-based setEndTime overloads are called.
 */
package com.lorlebex.ishunlu.bean;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.MKAddrInfo;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路的数据对象
 */

public class ReleaseLineBean extends BaseDomain {
	private static final long serialVersionUID = -8217613110887262614L;
	/**
	 * Defaults to 1 until setOperatype or the Line-based setStartAndEndPoint overwrites it.
	 */
	private int operatype = 1;// 运营类型
	private int businessType;// 业务类型线路
	private int publicType;// 补贴类型
	private int hour;
	/**
	 * Reset to 0 by reset() and recomputed by setEndTime(String, String).
	 */
	private int munites = 0;// 线路使用分钟数
	/**
	 * Cleared by both reset() and resetEndPoint(); nothing in this class computes it.
	 */
	private int distance;// 公里数
	private String cycle;// 周期
	private String totalSpace;// 总位数
	private String lineId;// 线路Id
	private String startTime;// 开始时间
	private String endTime;
	private String backTime;
	private String cost;// 价格
	private String remark;
	private String provinceName;
	private String cityId;
	private String startShowName;
	private String endShowName;
	/**
	 * Both points stay null until a setter or coordinate method creates them; isStartPointNull and
	 * isEndPointNull test completeness, not just null.
	 */
	private MyMKPoint startPoint;
	private MyMKPoint endPoint;
	/**
	 * These lists are null until first touched through their getter or adder, which create them.
	 */
	private ArrayList<LinePoint> listPoint;
	private ArrayList<String> lineUids;
	private ArrayList<BusStationBean> busStationlist;

	public int getDistance() {
		return distance;
	}

	public int getOperatype() {
		return operatype;
	}

	public void setOperatype(int operatype) {
		this.operatype = operatype;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getPublicType() {
		return publicType;
	}

	public void setPublicType(int publicType) {
		this.publicType = publicType;
	}

	/***
	 * 重置
	 */
	public void reset() {
		// Goes through the getters so a never-created list is created empty instead of throwing;
		// points, times and ids survive a reset.
		getLineUids().clear();
		getBusStationlist().clear();
		getListPoint().clear();
		distance = 0;
		munites = 0;
	}

	/**
	 * 重置线路终点
	 */
	public void resetEndPoint() {
		// After this isEndPointNull returns true, while the start point is kept.
		distance = 0;// 距离
		endPoint = null;// 重置终点
	}

	public boolean isEndPointNull() {
		return isPointNull(endPoint);
	}

	public boolean isStartPointNull() {
		return isPointNull(startPoint);
	}

	/**
	 * A point counts as unset when it is null, lacks a province or city, or has a latitude or
	 * longitude of exactly 0, so a point holding only coordinates still reads as unset.
	 */
	private boolean isPointNull(MyMKPoint mkPoint) {
		if (mkPoint == null) {
			return true;
		}
		if (mkPoint.getProvince() == null) {
			return true;
		}
		if (mkPoint.getCity() == null) {
			return true;
		}
		if (mkPoint.getLatitude() == 0) {
			return true;
		}
		if (mkPoint.getLongitude() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * 设置开始点Lat,Long
	 * 
	 * @param lat
	 * @param lon
	 */
	public void setStartPointLatAndLong(int lat, int lon) {
		// Only latitude and longitude change; a point created here has no province or city, so
		// isStartPointNull stays true until they are filled.
		if (startPoint == null) {
			startPoint = new MyMKPoint();
		}
		// Inputs are scaled by one million: 39915000 becomes 39.915 and 116404000 becomes 116.404.
		startPoint.setLatitude(lat / 1e6);
		startPoint.setLongitude(lon / 1e6);
	}

	/**
	 * 设置结束点Lat,Long
	 * 
	 * @param lat
	 * @param lon
	 */
	public void setEndPointLatAndLong(int lat, int lon) {
		if (endPoint == null) {
			endPoint = new MyMKPoint();
		}
		// Same scaling as the start point; an existing end point keeps its other fields.
		endPoint.setLatitude(lat / 1e6);
		endPoint.setLongitude(lon / 1e6);
	}

	public MyMKPoint getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(MyMKPoint startPoint) {
		this.startPoint = startPoint;
	}

	public MyMKPoint getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(MyMKPoint endPoint) {
		this.endPoint = endPoint;
	}

	public ArrayList<BusStationBean> getBusStationlist() {
		if (busStationlist == null) {
			busStationlist = new ArrayList<BusStationBean>();
		}
		return busStationlist;
	}

	public void addBusStationlist(BusStationBean map) {
		if (busStationlist == null) {
			busStationlist = new ArrayList<BusStationBean>();
		}
		// Null entries are dropped; duplicates are kept.
		if (map != null) {
			busStationlist.add(map);
		}
	}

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

	public int getBusinessType() {
		return businessType;
	}

	public void setBusinessType(int lineType) {
		this.businessType = lineType;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getTotalSpace() {
		return totalSpace;
	}

	public void setTotalSpace(String totalSpace) {
		this.totalSpace = totalSpace;
	}

	public String getLineId() {
		return lineId;
	}

	public void setLineId(String lineId) {
		this.lineId = lineId;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMunites() {
		return munites;
	}

	public void setMunites(int munites) {
		this.munites = munites;
	}

	public String getBackTime() {
		return backTime;
	}

	public void setBackTime(String backTime) {
		this.backTime = backTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public ArrayList<String> getLineUids() {
		if (lineUids == null) {
			lineUids = new ArrayList<String>();
		}
		return lineUids;
	}

	public void addLineUid(String uid) {
		if (lineUids == null) {
			lineUids = new ArrayList<String>();
		}
		// Uids that StringUtils.isEmpty rejects are skipped, so this path adds no null or empty
		// entries.
		if (!StringUtils.isEmpty(uid)) {
			lineUids.add(uid);
		}
	}

	public List<LinePoint> getListPoint() {
		if (listPoint == null) {
			listPoint = new ArrayList<LinePoint>();
		}
		// Returns the backing list itself, so edits by callers change this bean.
		return listPoint;
	}

	public void addListPoint(LinePoint point) {
		if (listPoint == null) {
			listPoint = new ArrayList<LinePoint>();
		}
		if (point != null) {
			listPoint.add(point);
		}
	}

	/**
	 * 设置起点和终点位置
	 * 
	 * @param point
	 */
	public void setStartAndEndPoint(BDLocation point) {
		if (startPoint == null) {
			startPoint = new MyMKPoint();
		}
		if (endPoint == null) {
			endPoint = new MyMKPoint();
		}
		// The same location is copied into both points, so the line starts and ends at one place
		// until the end point is replaced.
		startPoint.setCitycode(point.getCityCode());
		startPoint.setProvince(point.getProvince());
		// The city is cut at its first 市, so 北京市 is stored as 北京; getCity() must not be null here,
		// or endsWith throws NullPointerException.
		if (point.getCity().endsWith("市")) {
			startPoint.setCity(point.getCity().split("市")[0]);
		} else {
			startPoint.setCity(point.getCity());
		}
		startPoint.setDistrict(point.getDistrict());
		startPoint.setLatitude(point.getLatitude());
		startPoint.setLongitude(point.getLongitude());
		startPoint.setPointName(point.getAddrStr());
		endPoint.setCitycode(point.getCityCode());
		endPoint.setProvince(point.getProvince());
		if (point.getCity().endsWith("市")) {
			endPoint.setCity(point.getCity().split("市")[0]);
		} else {
			endPoint.setCity(point.getCity());
		}
		endPoint.setDistrict(point.getDistrict());
		endPoint.setLatitude(point.getLatitude());
		endPoint.setLongitude(point.getLongitude());
		endPoint.setPointName(point.getAddrStr());
	}

	/**
	 * 设置起点位置
	 * 
	 * @param point
	 */
	public void setStartPoint(BDLocation point) {
		// Unlike setStartAndEndPoint, the end point is left untouched.
		if (startPoint == null) {
			startPoint = new MyMKPoint();
		}
		startPoint.setCitycode(point.getCityCode());
		startPoint.setProvince(point.getProvince());
		if (point.getCity().endsWith("市")) {
			startPoint.setCity(point.getCity().split("市")[0]);
		} else {
			startPoint.setCity(point.getCity());
		}
		startPoint.setDistrict(point.getDistrict());
		startPoint.setLatitude(point.getLatitude());
		startPoint.setLongitude(point.getLongitude());
		startPoint.setPointName(point.getAddrStr());
	}

	/**
	 * 线路修改的时候调用,设置点和其他信息
	 * 
	 * @param location
	 */
	public void setStartAndEndPoint(Line location) {
		if (startPoint == null) {
			startPoint = new MyMKPoint();
		}
		if (endPoint == null) {
			endPoint = new MyMKPoint();
		}
		// Copies the stored line's schedule, type codes and duration for editing; cost, lineId,
		// endTime, distance and the lists are not touched here.
		setId(location.getId());
		setStartTime(location.getStartTime());
		setBackTime(location.getBackTime());
		setRemark(location.getRemark());
		setCycle(location.getCycle());
		setPublicType(location.getPublicType());
		setBusinessType(location.getBusinessType());
		setOperatype(location.getBelongType());
		setMunites(location.getUseMin());
		setStartShowName(location.getStartShowName());
		// The map city ids become strings by concatenation; province and city are not set, so
		// points created here still read as unset to isPointNull unless earlier values remain.
		startPoint.setCitycode(location.getMapCityId() + "");
		startPoint.setLatitude(location.getStartLat());
		startPoint.setLongitude(location.getStartLon());
		startPoint.setPointName(location.getStartShowName());
		setEndShowName(location.getEndShowName());
		endPoint.setCitycode(location.getEndMapCityId() + "");
		// The end show name is also stored as the end point's district.
		endPoint.setDistrict(location.getEndShowName());
		endPoint.setLatitude(location.getEndLat());
		endPoint.setLongitude(location.getEndLon());
		endPoint.setPointName(location.getEndShowName());
	}

	/**
	 * 设置结束位置
	 * 
	 * @param result
	 */
	public void setEndPoint(MKAddrInfo result) {
		// Always replaces the end point with a new object, discarding fields set by earlier calls,
		// whereas the other setters reuse the existing point.
		endPoint = new MyMKPoint();
		endPoint.setMKPoint(result);
	}

	/**
	 * 设置结束时间
	 * 
	 * @param hour
	 * @param minute
	 */
	public void setEndTime(int hour, int minute) {
		// Computed from startTime, which must be set first; when DateUtils returns null the
		// previous endTime is kept.
		String endtime = DateUtils.addTimes(startTime, hour, minute);
		if (endtime != null) {
			endTime = endtime;
		}
	}

	/**
	 * 设置结束时间
	 * 
	 * @param minute
	 */
	public void setEndTime(int minute) {
		// Same rule as the hour-and-minute overload, adding only minutes.
		String endtime = DateUtils.addMinutes(startTime, minute);
		if (endtime != null) {
			endTime = endtime;
		}
	}

	/**
	 * 设置结束时间
	 * 
	 * @param belongTime
	 * @param endtime
	 */
	public void setEndTime(String belongTime, String endtime) {
		// Unlike the other overloads, endTime is stored as given and munites is recomputed from
		// belongTime to it, without reading startTime.
		endTime = endtime;
		munites = DateUtils.getMinute(belongTime, endtime);
	}

}
