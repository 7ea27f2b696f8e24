package com.lorlebex.ishunlu.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.mananger.AppStart;

/**
 * 桌面快捷方式：查询、删除、添加（通过桌面程序的广播）
 */
public class ShortCutUtil {
	private static final String ACTION_INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";
	private static final String ACTION_UNINSTALL = "com.android.launcher.action.UNINSTALL_SHORTCUT";
	private static final Uri FAVORITES = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");

	/** 桌面上是否已有以应用名为标题的快捷方式 */
	public static boolean hasShortcut(Activity activity) {
		Cursor cursor = activity.getContentResolver().query(FAVORITES, new String[] { "title" }, "title=?",
				new String[] { activity.getString(R.string.app_name) }, null);
		if (cursor == null) {
			return false;
		}
		try {
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	/** 删除启动 AppStart 的快捷方式 */
	public static void delShortcut(Activity activity) {
		Intent shortcut = new Intent(ACTION_UNINSTALL);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(activity, AppStart.class.getName()));
		activity.sendBroadcast(shortcut);
	}

	/** 添加启动 launchClassName 的快捷方式 */
	public static void addShortcut(Activity activity, String launchClassName) {
		Intent shortcut = new Intent(ACTION_INSTALL);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(activity, launchClassName));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(activity, activity.getApplicationInfo().icon));
		activity.sendBroadcast(shortcut);
	}

	private static Intent launchIntent(Activity activity, String className) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(activity.getPackageName(), className));
		return intent;
	}
}
