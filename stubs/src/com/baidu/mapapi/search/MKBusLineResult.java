/** 替身 (stand-in): 百度检索 SDK 的 MKBusLineResult，公交线路详情（各站依次为路线节点） */
package com.baidu.mapapi.search;

public class MKBusLineResult {
	private final MKRoute busRoute;

	MKBusLineResult(MKRoute busRoute) {
		this.busRoute = busRoute;
	}

	public MKRoute getBusRoute() {
		return busRoute;
	}
}
