package com.lorlebex.ishunlu.utils;

import android.app.Activity;

/**
 * 屏幕尺寸换算
 */
public class DisplayUtil {
	private static DisplayUtil dspUtil;
	private float density;

	private DisplayUtil() {
	}

	/** 取实例，并按该 Activity 的屏幕密度更新 */
	public static DisplayUtil getDspUtil(Activity activity) {
		if (dspUtil == null) {
			dspUtil = new DisplayUtil();
		}
		dspUtil.density = activity.getResources().getDisplayMetrics().density;
		return dspUtil;
	}

	/** dp 转 px */
	public int dip2px(float dpValue) {
		return (int) (dpValue * density + 0.5f);
	}
}
