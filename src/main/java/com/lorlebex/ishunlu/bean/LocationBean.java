package com.lorlebex.ishunlu.bean;

import java.io.Serializable;

/**
 * 位置：省、市、城市编码、地址、经纬度
 */
public class LocationBean implements Serializable {

	private static final long serialVersionUID = -2260913385076431850L;

	private String citycode;// 城市编码（百度），上传为 mapCityId
	private String address;// 详细地址
	private String city;// 城市（不带“市”）
	private String province;// 省份
	private Double latitude;// 纬度
	private Double longitude;// 经度

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

}
