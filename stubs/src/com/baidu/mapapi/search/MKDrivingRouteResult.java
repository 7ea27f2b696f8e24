/** 替身 (stand-in): 百度检索 SDK 的 MKDrivingRouteResult，驾车检索结果（替身只有一个方案） */
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
	private final MKPlanNode start;
	private final MKRoutePlan plan;

	MKDrivingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		this.start = start;
		this.plan = plan;
	}

	public MKRoutePlan getPlan(int index) {
		return plan;
	}

	public MKPlanNode getStart() {
		return start;
	}
}
