/** 替身 (stand-in): 环信 SDK 的 EMChat，保存应用 Context，聊天服务的广播发到这里 */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();

	/** 应用 Context；未 init 时不发广播 */
	Context appContext;

	public static EMChat getInstance() {
		return instance;
	}

	public void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public void setAppInited() {
	}
}
