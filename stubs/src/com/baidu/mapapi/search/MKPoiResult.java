/** 替身 (stand-in): 百度检索 SDK 的 MKPoiResult，POI 检索结果（替身只给本城结果） */
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
	private final ArrayList<MKPoiInfo> pois;

	MKPoiResult(ArrayList<MKPoiInfo> pois) {
		this.pois = pois;
	}

	public int getCurrentNumPois() {
		return pois.size();
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}

	/** 替身不给出其他城市的结果 */
	public int getCityListNum() {
		return 0;
	}

	public MKCityListInfo getCityListInfo(int index) {
		return null;
	}
}
