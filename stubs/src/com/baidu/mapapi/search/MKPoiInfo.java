/** 替身 (stand-in): 百度检索 SDK 的 MKPoiInfo，一个地点（也用作公交站） */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String name;
	public GeoPoint pt;
}
