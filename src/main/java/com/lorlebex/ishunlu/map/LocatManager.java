/*
 * Keeps one shared Baidu LocationClient and hands its location fixes to the listener passed to the
 * latest requestLocation call. requestLocation sets up and starts the client if needed (or asks a
 * running client for a new fix) and installs a fresh Handler that holds that listener.
 * MyBDLocationListener counts each incoming fix in count and posts it to that handler, dropping
 * any fix still waiting. The handler stops the client on the first fix that has a city, or reports
 * failure and stops once more than three fixes without a city have arrived since the last start.
 */
package com.lorlebex.ishunlu.map;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/** 单例默认定位一次 */
public class LocatManager {

	/** 定位请求监听接口 */
	public interface ILocationListener {
		public void LocationResponseSucessEvent(BDLocation location);
		public void LocationResponseFailureEvent(String errorMsg);
	}

	/**
	 * Created on the first getLocatManager call and returned by every later call.
	 */
	public static LocatManager locatmanager = null;
	private LocatManager() {}
	public static LocatManager getLocatManager() {
		if (locatmanager == null) {
			locatmanager = new LocatManager();
		}
		return locatmanager;
	}

	public LocationClient mLocationClient = null;	//定位Client
	public LocationClientOption option;	//定位参数设置
	public BDLocationListener myListener = new MyBDLocationListener();  //定位返回信息监听
	public Handler handler;

	/**  初始化定位参数 */
	public void initLoctClient(Context context) {

		// The client is built once on the application context, and the listener is registered only
		// at that time, so each fix reaches MyBDLocationListener once.
		if(mLocationClient == null) {
			mLocationClient = new LocationClient(context.getApplicationContext());     //声明LocationClient类
			// 注册监听函数
			mLocationClient.registerLocationListener(myListener);
		}

		if (option == null) {
			//配置定位SDK参数
			option = new LocationClientOption();

			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度

			option.setCoorType("bd09ll");//设置返回经纬度坐标类型：百度经纬度坐标

			// With a 3000 ms scan span the started client keeps sending fixes every 3 s until
			// stopLocationClient runs.
			option.setScanSpan(3000);//设置发起定位请求的间隔，单位ms

			option.setIsNeedAddress(true);//设置需要地址信息

			mLocationClient.setLocOption(option);
		}
	}

	/** 请求一次定位 */
	public void requestLocation(Context context,final ILocationListener locListener) {

		// A running client is only asked for a new fix; otherwise it is set up, count is reset and
		// it is started, so count measures fixes since that start.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			initLoctClient(context);
			count=0;
			mLocationClient.start();
		}

		// Replacing the handler drops any queued fix, so only the newest caller's listener
		// receives results.
		if (handler != null) {
			handler.removeMessages(0);
			handler = null;
		}

		handler = new Handler() {  //初始化handler
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (locListener != null && msg.obj != null) {	//接收信息，把定位信息返回
					BDLocation location = (BDLocation) msg.obj;
					// A fix without a city counts as a failure; count is already incremented
					// before delivery, so the fourth failed fix (count 4) stops the client.
					if (location.getCity() == null) {
						locListener.LocationResponseFailureEvent("定位失败");
						if (count>3) {
							stopLocationClient();
						}
					} else {
						locListener.LocationResponseSucessEvent(location);
						stopLocationClient();
					}
				}
			}
		};

	}

	public void stopLocationClient() {
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	/**
	 * Number of fixes received since the last start; it is read by the handler built in
	 * requestLocation.
	 */
	private int count=0;

	/** 定位 SDK 监听函数 */
	public class MyBDLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes that arrive before any handler exists are dropped; removeMessages(0) matches
			// the what of obtainMessage, so only the latest fix waits in the queue.
			if (location != null && handler != null) {
				count+=1;
				Message message = handler.obtainMessage();
				message.obj = location;
				handler.removeMessages(0);
				handler.sendMessage(message);
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

	}
}
