package com.lorlebex.ishunlu.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.text.DecimalFormat;

/**
 * 地图小工具：经纬度转 GeoPoint、距离转文字
 */
public class BMapUtil {

	/**
	 * 由纬度、经度（度）得到 GeoPoint（微度）
	 */
	public static GeoPoint GeoNewInstance(double lat, double lon) {
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}

	/**
	 * 距离（米）转成带单位的文字：不到1公里显示“米”，否则显示“公里”（一位小数）
	 */
	public static String getDistance(int distance) {
		if (distance < 1000) {
			return distance + "米";
		}
		return getDistance2Length(distance) + "公里";
	}

	/**
	 * 距离（米）转成公里数（一位小数，不带单位）
	 */
	public static String getDistance2Length(int distance) {
		return new DecimalFormat("0.0").format(distance / 1000.0);
	}
}
