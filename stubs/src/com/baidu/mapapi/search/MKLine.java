/** 替身 (stand-in): 百度检索 SDK 的 MKLine，换乘方案里乘坐的一段公交 */
package com.baidu.mapapi.search;

public class MKLine {
	private final String uid;
	private final MKPoiInfo getOnStop;
	private final MKPoiInfo getOffStop;
	private final int numViaStops;

	MKLine(String uid, MKPoiInfo getOnStop, MKPoiInfo getOffStop, int numViaStops) {
		this.uid = uid;
		this.getOnStop = getOnStop;
		this.getOffStop = getOffStop;
		this.numViaStops = numViaStops;
	}

	/** 公交线路 uid，交给 MKSearch.busLineSearch 查站点 */
	public String getUid() {
		return uid;
	}

	public MKPoiInfo getGetOnStop() {
		return getOnStop;
	}

	public MKPoiInfo getGetOffStop() {
		return getOffStop;
	}

	/** 乘坐的站数（从上车站起，含下车站） */
	public int getNumViaStops() {
		return numViaStops;
	}
}
