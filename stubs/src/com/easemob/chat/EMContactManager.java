/** 替身 (stand-in): 环信 SDK 的 EMContactManager，好友管理（替身里好友不会被别人增删，监听不会被回调） */
package com.easemob.chat;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();

	public static EMContactManager getInstance() {
		return instance;
	}

	public void setContactListener(EMContactListener listener) {
	}
}
