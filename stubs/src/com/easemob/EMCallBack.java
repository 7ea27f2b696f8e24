/** 替身 (stand-in): 环信 SDK 的 EMCallBack，异步操作的结果回调 */
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
