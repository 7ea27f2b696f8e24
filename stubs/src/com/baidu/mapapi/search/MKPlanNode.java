/** 替身 (stand-in): 百度检索 SDK 的 MKPlanNode，路线检索的起点/终点 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public GeoPoint pt;
}
