/** 替身 (stand-in): 百度定位 SDK 的 BDLocation，一次定位结果（由 LocationClient 按设备位置设置填写） */
package com.baidu.location;

public class BDLocation {
	double latitude;
	double longitude;
	String province;
	String city;
	String cityCode;
	String district;
	String street;
	String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	/** 为 null 时应用当作定位失败 */
	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getAddrStr() {
		return addrStr;
	}

	/** 精度半径（米），替身固定 30 */
	public float getRadius() {
		return 30f;
	}

	/** 方向，替身固定 0 */
	public float getDerect() {
		return 0f;
	}
}
