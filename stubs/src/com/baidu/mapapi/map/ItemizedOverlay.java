/** 替身 (stand-in): 百度地图 SDK 的 ItemizedOverlay，标注图层；点击默认不处理 */
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class ItemizedOverlay<T extends OverlayItem> extends Overlay {
	protected ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
	}

	public boolean onTap(GeoPoint point, MapView mapView) {
		return false;
	}

	protected boolean onTap(int index) {
		return false;
	}
}
