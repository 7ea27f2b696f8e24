/** 替身 (stand-in): 百度地图 SDK 的 MKGeneralListener，引擎网络/授权状态回调（替身从不回调） */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
