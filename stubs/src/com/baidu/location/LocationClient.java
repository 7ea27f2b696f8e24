/** 替身 (stand-in): 百度定位 SDK 的 LocationClient，在主线程把设备位置（静态设置）报告给监听者 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** 设备当前位置，默认上海人民广场；启动命令和测试用 setDevicePosition 改 */
	private static BDLocation device = makeLocation(31.230416, 121.473701, "上海市", "上海市", "289", "黄浦区", "人民大道", "上海市黄浦区人民大道200号");

	/**
	 * 设置设备位置（纬度、经度为度；城市码为百度城市编号）。之后的每次定位都报告它；city 为 null 时应用按定位失败处理。
	 */
	public static void setDevicePosition(double lat, double lon, String province, String city, String cityCode, String district, String street, String addr) {
		device = makeLocation(lat, lon, province, city, cityCode, district, street, addr);
	}

	/** 设备当前位置（检索替身也用它） */
	public static BDLocation getDevicePosition() {
		return device;
	}

	private static BDLocation makeLocation(double lat, double lon, String province, String city, String cityCode, String district, String street, String addr) {
		BDLocation location = new BDLocation();
		location.latitude = lat;
		location.longitude = lon;
		location.province = province;
		location.city = city;
		location.cityCode = cityCode;
		location.district = district;
		location.street = street;
		location.addrStr = addr;
		return location;
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private boolean started;

	/** 报告一次位置 */
	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			BDLocation location = device;
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	/** 连续定位：报告一次后按扫描间隔再排下一次，直到 stop */
	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			report.run();
			if (started && option != null && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		handler.post(scan);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(scan);
		handler.removeCallbacks(report);
	}

	/** 额外请求一次定位，结果在主线程送达 */
	public int requestLocation() {
		handler.post(report);
		return 0;
	}
}
