/** 替身 (stand-in): 百度检索 SDK 的 MKStep，路线上的一个节点（公交线路里是一站） */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKStep {
	private final String content;
	private final GeoPoint point;

	MKStep(String content, GeoPoint point) {
		this.content = content;
		this.point = point;
	}

	public String getContent() {
		return content;
	}

	public GeoPoint getPoint() {
		return point;
	}
}
