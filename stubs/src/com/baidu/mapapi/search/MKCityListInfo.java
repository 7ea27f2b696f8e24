/** 替身 (stand-in): 百度检索 SDK 的 MKCityListInfo，“在其他城市找到”的城市项 */
package com.baidu.mapapi.search;

public class MKCityListInfo {
	public String city;
}
