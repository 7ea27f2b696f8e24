/** 替身 (stand-in): 百度地图 SDK 的 OverlayItem，标注项（只作类型参数） */
package com.baidu.mapapi.map;

public class OverlayItem {
}
