/** 替身 (stand-in): 百度检索 SDK 的 MKSuggestionResult，联想词结果（替身从不给出，只作回调参数类型） */
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
