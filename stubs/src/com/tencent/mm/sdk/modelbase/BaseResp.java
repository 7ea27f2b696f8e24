/** 替身 (stand-in): 微信 SDK 的回应基类 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	/** 0 成功，-1 失败，-2 用户取消 */
	public int errCode;

	/** 回应类型，见 ConstantsAPI */
	public abstract int getType();
}
