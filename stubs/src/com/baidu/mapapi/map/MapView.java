/** 替身 (stand-in): 百度地图 SDK 的 MapView，一个普通 FrameLayout：控制器记中心与缩放、保存图层列表，注册监听后在主线程发一次 onMapLoadFinish */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MKMapViewListener listener;
	private boolean loaded;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBuiltInZoomControls(boolean on) {
	}

	public void setDoubleClickZooming(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	public GeoPoint getMapCenter() {
		return controller.center;
	}

	/** 注册地图事件监听；地图“加载完成”只通知一次，在主线程 */
	public void regMapViewListener(BMapManager manager, MKMapViewListener mapViewListener) {
		listener = mapViewListener;
		if (!loaded) {
			loaded = true;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onMapLoadFinish();
					}
				}
			});
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** 销毁后不再回调 */
	public void destroy() {
		listener = null;
		overlays.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}
}
