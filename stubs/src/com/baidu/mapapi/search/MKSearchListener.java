/** 替身 (stand-in): 百度检索 SDK 的 MKSearchListener，各种检索结果回调（error 为 0 表示成功） */
package com.baidu.mapapi.search;

public interface MKSearchListener {
	void onGetPoiResult(MKPoiResult result, int type, int error);

	void onGetTransitRouteResult(MKTransitRouteResult result, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult result, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);

	void onGetAddrResult(MKAddrInfo result, int error);

	void onGetBusDetailResult(MKBusLineResult result, int error);

	void onGetSuggestionResult(MKSuggestionResult result, int error);

	void onGetPoiDetailSearchResult(int type, int error);

	void onGetShareUrlResult(MKShareUrlResult result, int type, int error);
}
