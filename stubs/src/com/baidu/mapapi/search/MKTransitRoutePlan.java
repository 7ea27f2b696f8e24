/** 替身 (stand-in): 百度检索 SDK 的 MKTransitRoutePlan，一个换乘方案（替身只乘一段公交） */
package com.baidu.mapapi.search;

public class MKTransitRoutePlan {
	private final MKLine line;

	MKTransitRoutePlan(MKLine line) {
		this.line = line;
	}

	public int getNumLines() {
		return 1;
	}

	public MKLine getLine(int index) {
		return line;
	}
}
