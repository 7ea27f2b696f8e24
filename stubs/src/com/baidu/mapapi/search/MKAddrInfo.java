/** 替身 (stand-in): 百度检索 SDK 的 MKAddrInfo，反地理编码结果 */
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
	public String strAddr;
	public GeoPoint geoPt;
	public MKGeocoderAddressComponent addressComponents;
}
