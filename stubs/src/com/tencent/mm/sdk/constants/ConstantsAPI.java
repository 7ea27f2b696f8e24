/** 替身 (stand-in): 微信 SDK 的 ConstantsAPI，只有支付类型常量 */
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
	/** 微信支付的请求/回应类型 */
	int COMMAND_PAY_BY_WX = 5;
}
