/** 替身 (stand-in): SlidingMenu 库的 SlidingMenu，一个简单可用的侧滑菜单：菜单视图在内容后面，显示时内容右移、菜单可见 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	/** 后面的菜单 */
	private final FrameLayout behind;
	/** 前面的内容 */
	private final FrameLayout above;
	/** 菜单打开时内容露出的宽度 */
	private int behindOffset;
	private boolean menuShowing;

	public SlidingMenu(Context context) {
		super(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		above = new FrameLayout(context);
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 设置内容视图 */
	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 设置菜单视图 */
	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 只有左侧菜单 */
	public void setMode(int mode) {
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
	}

	/** 不做淡入淡出 */
	public void setFadeDegree(float degree) {
	}

	/** 不做滑动手势 */
	public void setTouchModeAbove(int mode) {
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void toggle() {
		if (menuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	/** 打开菜单：菜单可见，内容右移到只露出 behindOffset */
	public void showMenu() {
		menuShowing = true;
		behind.setVisibility(View.VISIBLE);
		above.setTranslationX(Math.max(0, getWidth() - behindOffset));
	}

	/** 关闭菜单 */
	public void showContent() {
		menuShowing = false;
		behind.setVisibility(View.GONE);
		above.setTranslationX(0);
	}
}
