/** 替身 (stand-in): 友盟统计 SDK 的 MobclickAgent，会话钩子全部不做事 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
