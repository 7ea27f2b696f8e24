package com.lorlebex.ishunlu.mananger;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理（单例）
 */
public class AppManager {

	private static AppManager instance;

	private Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加 Activity 到栈顶
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 当前（栈顶）Activity，栈空时返回 null
	 */
	public Activity currentActivity() {
		if (activityStack.isEmpty()) {
			return null;
		}
		return activityStack.lastElement();
	}

	/**
	 * 移出栈并结束该 Activity（onDestroy 中调用时不再 finish）
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 结束最上面一个 cls 之上的所有 Activity，使 cls 回到栈顶；栈中没有 cls 时不做处理
	 */
	public void finishTopActivity(Class<?> cls) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			if (activityStack.get(i).getClass().equals(cls)) {
				while (activityStack.size() > i + 1) {
					Activity activity = activityStack.pop();
					if (!activity.isFinishing()) {
						activity.finish();
					}
				}
				return;
			}
		}
	}

}
