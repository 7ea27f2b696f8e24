package com.me.maxwin.view.customexpandable;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 组头悬停的ExpandableListView：顶部画着当前第一可见行所在组的组头（用适配器的 getGroupView 绑定），
 * 下一个组头顶上来时把它推上去。滚动时回调 CustomOnScroll。
 */
public class CustomExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

	/** 悬停的组头 */
	private View mHeaderView;
	private boolean mHeaderVisible;
	private int mHeaderWidth;
	private int mHeaderHeight;
	private CustomOnScroll mCustomOnScroll;

	public CustomExpandableListView(Context context) {
		super(context);
		setOnScrollListener(this);
	}

	public CustomExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	/**
	 * 设置悬停的组头（与组行同一布局）
	 */
	public void setHeaderView(View view) {
		mHeaderView = view;
		requestLayout();
	}

	public void setCustomOnScroll(CustomOnScroll customOnScroll) {
		mCustomOnScroll = customOnScroll;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeaderView(getFirstVisiblePosition());
	}

	/**
	 * 按第一可见行更新组头的内容和位置
	 */
	private void configureHeaderView(int firstVisibleItem) {
		ExpandableListAdapter adapter = getExpandableListAdapter();
		mHeaderVisible = false;
		if (mHeaderView == null || adapter == null || adapter.getGroupCount() == 0) {
			return;
		}
		int group = getPackedPositionGroup(getExpandableListPosition(firstVisibleItem));
		if (group < 0) {
			return;
		}
		adapter.getGroupView(group, true, mHeaderView, this);
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderWidth = mHeaderView.getMeasuredWidth();
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		int y = 0;
		// 下一组的组头是第二行且已顶到组头下面时，组头跟着上移
		if (group + 1 < adapter.getGroupCount()
				&& getFlatListPosition(getPackedPositionForGroup(group + 1)) == firstVisibleItem + 1) {
			View next = getChildAt(1);
			if (next != null && next.getTop() < mHeaderHeight) {
				y = next.getTop() - mHeaderHeight;
			}
		}
		mHeaderView.layout(0, y, mHeaderWidth, y + mHeaderHeight);
		mHeaderVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		configureHeaderView(firstVisibleItem);
		invalidate();
		if (mCustomOnScroll != null) {
			mCustomOnScroll.customOnScroll(view, firstVisibleItem);
		}
	}

	/**
	 * 滚动回调
	 */
	public interface CustomOnScroll {
		void customOnScroll(AbsListView view, int firstVisibleItem);
	}
}
