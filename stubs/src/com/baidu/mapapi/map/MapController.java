/** 替身 (stand-in): 百度地图 SDK 的 MapController，记住地图中心和缩放级别 */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	/** 默认中心：北京天安门 */
	GeoPoint center = new GeoPoint(39915000, 116404000);
	float zoom = 12f;

	MapController() {
	}

	public void enableClick(boolean enable) {
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}

	/** 替身不按跨度换算缩放级别 */
	public void zoomToSpan(int latSpanE6, int lonSpanE6) {
	}

	/** 直接移到该点，不做动画 */
	public void animateTo(GeoPoint point) {
		center = point;
	}
}
