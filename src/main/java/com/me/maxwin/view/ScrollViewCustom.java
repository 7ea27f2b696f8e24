package com.me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;

/**
 * 横向滚动一行GridView的容器：手指离开后等滚动停下，再对齐到整列
 */
public class ScrollViewCustom extends HorizontalScrollView {

	/** 检查滚动是否停下的间隔（毫秒） */
	private static final int CHECK_DELAY = 100;

	private int mLastScrollX;

	private final Runnable mScrollerTask = new Runnable() {
		@Override
		public void run() {
			if (mLastScrollX != getScrollX()) {
				mLastScrollX = getScrollX();
				postDelayed(this, CHECK_DELAY);
			} else {
				snapToColumn();
			}
		}
	};

	public ScrollViewCustom(Context context) {
		super(context);
	}

	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始检查滚动是否停下（手指离开时调用）
	 */
	public void startScrollerTask() {
		mLastScrollX = getScrollX();
		removeCallbacks(mScrollerTask);
		postDelayed(mScrollerTask, CHECK_DELAY);
	}

	/**
	 * 停下后把最近的一列对齐到左边
	 */
	private void snapToColumn() {
		// GridView 直接放在里面，或放在里面的 LinearLayout 里
		View child = getChildAt(0);
		if (child instanceof ViewGroup && !(child instanceof GridView)) {
			child = ((ViewGroup) child).getChildAt(0);
		}
		if (!(child instanceof GridView)) {
			return;
		}
		GridView grid = (GridView) child;
		int column = grid.getColumnWidth() + grid.getHorizontalSpacing();
		if (column <= 0) {
			return;
		}
		int x = Math.round((float) getScrollX() / column) * column;
		if (x != getScrollX()) {
			smoothScrollTo(x, 0);
		}
	}
}
