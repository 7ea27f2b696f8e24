/** 替身 (stand-in): 百度检索 SDK 的 MKRoutePlan，驾车方案（替身只有一条路线） */
package com.baidu.mapapi.search;

public class MKRoutePlan {
	private final MKRoute route;

	MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	public MKRoute getRoute(int index) {
		return route;
	}
}
