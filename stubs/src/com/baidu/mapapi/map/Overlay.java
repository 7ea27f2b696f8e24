/** 替身 (stand-in): 百度地图 SDK 的 Overlay，地图图层的共同父类 */
package com.baidu.mapapi.map;

public class Overlay {
}
