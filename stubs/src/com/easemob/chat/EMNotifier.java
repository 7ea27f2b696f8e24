/** 替身 (stand-in): 环信 SDK 的 EMNotifier，新消息提醒（响铃/振动），替身不做事 */
package com.easemob.chat;

import android.content.Context;

public class EMNotifier {
	private static final EMNotifier instance = new EMNotifier();

	public static EMNotifier getInstance(Context context) {
		return instance;
	}

	public void notifyOnNewMsg() {
	}
}
