package com.lorlebex.ishunlu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import com.lorlebex.ishunlu.activity.Login;
import com.lorlebex.ishunlu.mananger.AppContext;

import java.io.File;

/**
 * 常用工具：版本、网络、拨号短信、姓名拆分、图片路径、登录判断
 */
public class Tools {
	/** 复姓（拆分姓名时取前两个字为姓） */
	private static final String[] COMPOUND_SURNAMES = { "欧阳", "司马", "上官", "诸葛", "东方", "皇甫", "尉迟", "公孙",
			"慕容", "长孙", "宇文", "司徒", "令狐", "夏侯", "轩辕", "端木", "独孤", "南宫", "西门", "百里", "呼延", "澹台",
			"太史", "申屠" };

	/** 当前版本名 */
	public static String getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** 设备标识（登录日志用） */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 是否有可用网络 */
	public static boolean isNetworkConnect(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	/** 当前是否 WiFi */
	public static boolean isWifi(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** 拨打电话（打开拨号界面） */
	public static void callPhone(String phone, Context context) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/** 发短信（打开短信编辑界面） */
	public static void sendMsg(String phone, String body, Context context) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", body);
		context.startActivity(intent);
	}

	/** 姓：第一个字，复姓取前两个字 */
	public static String getLastName(String name) {
		if (StringUtils.isEmpty(name)) {
			return "";
		}
		name = name.trim();
		return name.substring(0, surnameLength(name));
	}

	/** 名：去掉姓之后的部分 */
	public static String getFristName(String name) {
		if (StringUtils.isEmpty(name)) {
			return "";
		}
		name = name.trim();
		return name.substring(surnameLength(name));
	}

	private static int surnameLength(String name) {
		if (name.length() > 2) {
			for (String s : COMPOUND_SURNAMES) {
				if (name.startsWith(s)) {
					return 2;
				}
			}
		}
		return 1;
	}

	/** 当前界面的根视图（弹出窗口的锚点） */
	public static View getRootView(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	/** 外部存储上的应用目录，没有挂载 SD 卡时为空串 */
	public static String getStorageDir() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return "";
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "ishunlu");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** 新的缩略图文件路径（应用缓存目录下） */
	public static String getThumbnailPath() {
		return new File(AppContext.appcontex.getCacheDir(), "thumb_" + System.currentTimeMillis() + ".jpg")
				.getAbsolutePath();
	}

	/** 未登录时打开登录界面并返回 true，已登录返回 false */
	public static boolean toLogin(Context context, int requestCode) {
		AppContext app = (AppContext) context.getApplicationContext();
		if (app.isLogin()) {
			return false;
		}
		((Activity) context).startActivityForResult(new Intent(context, Login.class), requestCode);
		return true;
	}
}
