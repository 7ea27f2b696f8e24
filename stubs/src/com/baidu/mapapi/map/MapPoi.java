/** 替身 (stand-in): 百度地图 SDK 的 MapPoi，底图 POI 点击回调的参数类型 */
package com.baidu.mapapi.map;

public class MapPoi {
}
