/** 替身 (stand-in): 百度检索 SDK 的 MKRoute，一条路线：节点、距离（米）、耗时（秒） */
package com.baidu.mapapi.search;

import java.util.List;

public class MKRoute {
	private final List<MKStep> steps;
	private final int distance;
	private final int time;

	MKRoute(List<MKStep> steps, int distance, int time) {
		this.steps = steps;
		this.distance = distance;
		this.time = time;
	}

	public int getNumSteps() {
		return steps.size();
	}

	public MKStep getStep(int index) {
		return steps.get(index);
	}

	public int getDistance() {
		return distance;
	}

	public int getTime() {
		return time;
	}
}
