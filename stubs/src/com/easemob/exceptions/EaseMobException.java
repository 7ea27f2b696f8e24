/** 替身 (stand-in): 环信 SDK 的 EaseMobException，服务调用失败（受检异常） */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
