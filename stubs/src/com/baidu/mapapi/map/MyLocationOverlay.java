/** 替身 (stand-in): 百度地图 SDK 的 MyLocationOverlay，保存“我的位置”数据的图层 */
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	private LocationData data;

	public MyLocationOverlay(MapView mapView) {
	}

	public void enableCompass() {
	}

	public void setData(LocationData data) {
		this.data = data;
	}
}
