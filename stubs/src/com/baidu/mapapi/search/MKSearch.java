/** 替身 (stand-in): 百度检索 SDK 的 MKSearch，按输入作答：关键字 POI 在设备位置附近、反地理编码由点和设备所在城市拼成、路线距离取两点球面直线距离；结果在主线程回调，error 为 0 */
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MKSearch {
	/** 驾车平均车速（米/秒），耗时 = 距离 / 车速 */
	private static final double DRIVING_SPEED = 30000 / 3600.0;
	/** 公交线路上起点站与终点站之间的途经站数 */
	private static final int VIA_STOPS = 3;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	/** 把一次结果交给监听者 */
	private interface Result {
		void send(MKSearchListener listener);
	}

	/** 在主线程按请求顺序回调；destory 之后不再回调 */
	private void deliver(final Result result) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					result.send(listener);
				}
			}
		});
	}

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	public void setTransitPolicy(int policy) {
	}

	/** 城市内关键字检索：设备位置附近三个以关键字命名的地点 */
	public void poiSearchInCity(String city, String key) {
		BDLocation device = LocationClient.getDevicePosition();
		final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
		for (int i = 1; i <= 3; i++) {
			MKPoiInfo poi = new MKPoiInfo();
			poi.name = key + "(" + i + ")";
			poi.pt = point(device.getLatitude() + 0.002 * i, device.getLongitude() + 0.002 * i);
			pois.add(poi);
		}
		deliver(l -> l.onGetPoiResult(new MKPoiResult(pois), 0, 0));
	}

	/** 反地理编码：省、市、区取设备位置的，街道写成该点的坐标 */
	public void reverseGeocode(GeoPoint pt) {
		BDLocation device = LocationClient.getDevicePosition();
		final MKAddrInfo info = new MKAddrInfo();
		info.geoPt = pt;
		info.addressComponents = new MKGeocoderAddressComponent();
		info.addressComponents.province = device.getProvince();
		info.addressComponents.city = device.getCity();
		info.addressComponents.district = device.getDistrict();
		info.addressComponents.street = String.format(Locale.US, "(%.5f,%.5f)", pt.getLatitudeE6() / 1E6, pt.getLongitudeE6() / 1E6);
		info.strAddr = info.addressComponents.city + info.addressComponents.district + info.addressComponents.street;
		deliver(l -> l.onGetAddrResult(info, 0));
	}

	/** 公交换乘：一个方案，从起点站直达终点站的一段公交；线路 uid 里记着两端坐标 */
	public void transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		String uid = start.pt.getLatitudeE6() + "," + start.pt.getLongitudeE6() + "," + end.pt.getLatitudeE6() + "," + end.pt.getLongitudeE6();
		final MKLine line = new MKLine(uid, stop("起点站", start.pt), stop("终点站", end.pt), VIA_STOPS + 1);
		deliver(l -> l.onGetTransitRouteResult(new MKTransitRouteResult(new MKTransitRoutePlan(line)), 0));
	}

	/** 驾车：路线只有起终两点，距离为两点球面直线距离（米），耗时按平均车速（秒） */
	public void drivingSearch(String startCity, final MKPlanNode start, String endCity, MKPlanNode end) {
		List<MKStep> steps = new ArrayList<MKStep>();
		steps.add(new MKStep("起点", start.pt));
		steps.add(new MKStep("终点", end.pt));
		final MKRoute route = route(steps, start.pt, end.pt);
		deliver(l -> l.onGetDrivingRouteResult(new MKDrivingRouteResult(start, new MKRoutePlan(route)), 0));
	}

	/** 公交线路详情：起点站、均匀分布的途经站、终点站 */
	public void busLineSearch(String city, String uid) {
		String[] e6 = uid.split(",");
		GeoPoint from = new GeoPoint(Integer.parseInt(e6[0]), Integer.parseInt(e6[1]));
		GeoPoint to = new GeoPoint(Integer.parseInt(e6[2]), Integer.parseInt(e6[3]));
		List<MKStep> steps = new ArrayList<MKStep>();
		steps.add(new MKStep("起点站", from));
		for (int i = 1; i <= VIA_STOPS; i++) {
			double f = i / (VIA_STOPS + 1.0);
			steps.add(new MKStep("途经站" + i, new GeoPoint(
					(int) (from.getLatitudeE6() + (to.getLatitudeE6() - from.getLatitudeE6()) * f),
					(int) (from.getLongitudeE6() + (to.getLongitudeE6() - from.getLongitudeE6()) * f))));
		}
		steps.add(new MKStep("终点站", to));
		final MKRoute route = route(steps, from, to);
		deliver(l -> l.onGetBusDetailResult(new MKBusLineResult(route), 0));
	}

	/** 释放：之后不再回调 */
	public void destory() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private static GeoPoint point(double lat, double lon) {
		return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
	}

	private static MKPoiInfo stop(String name, GeoPoint pt) {
		MKPoiInfo poi = new MKPoiInfo();
		poi.name = name;
		poi.pt = pt;
		return poi;
	}

	private static MKRoute route(List<MKStep> steps, GeoPoint from, GeoPoint to) {
		int metres = distance(from, to);
		return new MKRoute(steps, metres, (int) (metres / DRIVING_SPEED));
	}

	/** 两点间的球面直线距离（米） */
	private static int distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6), lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1, dLon = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(h)));
	}
}
