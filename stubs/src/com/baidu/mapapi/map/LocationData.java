/** 替身 (stand-in): 百度地图 SDK 的 LocationData，我的位置图层的数据 */
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude;
	public double longitude;
	public float accuracy;
	public float direction;
}
