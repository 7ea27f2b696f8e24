/** 替身 (stand-in): 极光推送 SDK 的 JPushInterface，只有常量和应用调用的方法；不连推送服务，推送即 MyReceiver 已处理的广播 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	/** 初始化：无事可做 */
	public static void init(Context context) {
	}

	/** 设置别名：在主线程回调成功 (0) */
	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					callback.gotResult(0, alias, null);
				}
			});
		}
	}

	/** 统计通知打开：无事可做 */
	public static void reportNotificationOpened(Context context, String msgId) {
	}
}
