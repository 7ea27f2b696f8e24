/** 替身 (stand-in): 环信 SDK 的 ConnectionListener，连接状态回调（替身的连接从不断开，不回调） */
package com.easemob.chat;

public interface ConnectionListener {
	void onConnecting(String progress);

	void onConnected();

	void onDisConnected(String errorString);

	void onReConnecting();

	void onReConnected();
}
