/** 替身 (stand-in): 百度检索 SDK 的 MKShareUrlResult，短串分享结果（替身从不给出，只作回调参数类型） */
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
