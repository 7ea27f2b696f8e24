/** 替身 (stand-in): 百度地图 SDK 的 RouteOverlay，路线图层，跨度取路线各节点的经纬度范围 */
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class RouteOverlay extends Overlay {
	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	/** 纬度跨度（微度） */
	public int getLatSpanE6() {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (int i = 0; i < route.getNumSteps(); i++) {
			GeoPoint pt = route.getStep(i).getPoint();
			min = Math.min(min, pt.getLatitudeE6());
			max = Math.max(max, pt.getLatitudeE6());
		}
		return max - min;
	}

	/** 经度跨度（微度） */
	public int getLonSpanE6() {
		int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
		for (int i = 0; i < route.getNumSteps(); i++) {
			GeoPoint pt = route.getStep(i).getPoint();
			min = Math.min(min, pt.getLongitudeE6());
			max = Math.max(max, pt.getLongitudeE6());
		}
		return max - min;
	}
}
