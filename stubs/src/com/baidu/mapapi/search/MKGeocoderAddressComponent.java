/** 替身 (stand-in): 百度检索 SDK 的 MKGeocoderAddressComponent，地址的省/市/区/街道 */
package com.baidu.mapapi.search;

public class MKGeocoderAddressComponent {
	public String province;
	public String city;
	public String district;
	public String street;
}
