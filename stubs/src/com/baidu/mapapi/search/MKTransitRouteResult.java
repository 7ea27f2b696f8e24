/** 替身 (stand-in): 百度检索 SDK 的 MKTransitRouteResult，公交换乘检索结果（替身只有一个方案） */
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
	private final MKTransitRoutePlan plan;

	MKTransitRouteResult(MKTransitRoutePlan plan) {
		this.plan = plan;
	}

	public MKTransitRoutePlan getPlan(int index) {
		return plan;
	}
}
