/** 替身 (stand-in): 百度地图 SDK 的 BMapManager，地图引擎句柄，初始化总是成功 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		return true;
	}
}
