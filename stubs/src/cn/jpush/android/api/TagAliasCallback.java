/** 替身 (stand-in): 极光推送 SDK 的设置别名回调 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	/** responseCode 为 0 表示成功 */
	void gotResult(int responseCode, String alias, Set<String> tags);
}
