package com.lorlebex.ishunlu.mananger;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置（SharedPreferences），用到的键：AUTO_LOGIN、username、password（已加密）、city_name、
 * hasShowGuideVersion、SYS_TIME、SYS_TIME_DATE
 */
public class AppConfig {

	/** 配置文件名 */
	private static final String CONFIG_NAME = "ishunlu_config";

	private static SharedPreferences getPreferences() {
		return AppContext.appcontex.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
	}

	public static void commitBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	public static void commitLong(String key, long value) {
		getPreferences().edit().putLong(key, value).commit();
	}

	public static void commitString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	/**
	 * 默认 false
	 */
	public static boolean getBoolean(String key) {
		return getPreferences().getBoolean(key, false);
	}

	public static long getLong(String key, long defValue) {
		return getPreferences().getLong(key, defValue);
	}

	public static String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

}
