package com.lorlebex.ishunlu.utils;

import android.content.Context;
import android.widget.Toast;

import com.lorlebex.ishunlu.constant.Constant;

/**
 * 提示工具：短提示、长提示和请求失败时的统一提示
 */
public class CustomToast {

	/** 短提示 */
	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 长提示 */
	public static void showLongToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/** 请求失败且没有服务器消息时的提示 */
	public static void showFalseToast(Context context) {
		showToast(context, Constant.FailureMess);
	}
}
