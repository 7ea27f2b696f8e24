package com.me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 只带下拉刷新头部的竖直容器：布局里的内容放在它里面，内容滚到顶时往下拉出头部，
 * 松开后回调 OnHeaderRefreshListener，调用 onHeaderRefreshComplete() 收起头部。
 */
public class PullToRefreshViewTop extends LinearLayout {

	/** 手指移动距离与头部拉出距离之比 */
	private static final int RATIO = 2;

	private LinearLayout mHeaderView;
	private TextView mHeaderTextView;
	private TextView mHeaderUpdateTextView;
	private int mHeaderHeight;

	private float mDownY;
	private int mTouchSlop;
	/** 正在拖动头部 */
	private boolean mDragging;
	/** 正在刷新 */
	private boolean mRefreshing;

	private OnHeaderRefreshListener mOnHeaderRefreshListener;

	public PullToRefreshViewTop(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshViewTop(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 头部在构造时加入，布局里的子View随后追加在它下面
	 */
	private void init(Context context) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderView.setPadding(0, pad, 0, pad);
		mHeaderTextView = new TextView(context);
		mHeaderTextView.setText("下拉刷新");
		mHeaderUpdateTextView = new TextView(context);
		mHeaderUpdateTextView.setVisibility(View.GONE);
		mHeaderView.addView(mHeaderTextView);
		mHeaderView.addView(mHeaderUpdateTextView);
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setHeaderTop(-mHeaderHeight);
	}

	private void setHeaderTop(int top) {
		setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
	}

	/**
	 * 内容是否已在顶部（只有在顶部时才拉出头部）
	 */
	private boolean isContentAtTop() {
		if (getChildCount() < 2) {
			return true;
		}
		View content = getChildAt(1);
		if (content instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) content;
			View first = list.getChildAt(0);
			return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
		}
		return content.getScrollY() <= 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mRefreshing && ev.getY() - mDownY > mTouchSlop && isContentAtTop()) {
				mDragging = true;
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragging) {
				int offset = (int) Math.max(0, (event.getY() - mDownY) / RATIO);
				setHeaderTop(offset - mHeaderHeight);
				mHeaderTextView.setText(offset >= mHeaderHeight ? "松开刷新" : "下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				if (getPaddingTop() >= 0 && mOnHeaderRefreshListener != null) {
					headerRefreshing();
				} else {
					setHeaderTop(-mHeaderHeight);
					mHeaderTextView.setText("下拉刷新");
				}
			}
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 进入刷新状态并回调监听
	 */
	private void headerRefreshing() {
		mRefreshing = true;
		setHeaderTop(0);
		mHeaderTextView.setText("正在刷新...");
		mOnHeaderRefreshListener.onHeaderRefresh(this);
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void onHeaderRefreshComplete() {
		mRefreshing = false;
		setHeaderTop(-mHeaderHeight);
		mHeaderTextView.setText("下拉刷新");
	}

	/**
	 * 设置最近更新时间的文字
	 */
	public void setLastUpdated(CharSequence lastUpdated) {
		mHeaderUpdateTextView.setText(lastUpdated);
		mHeaderUpdateTextView.setVisibility(View.VISIBLE);
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		if (!mRefreshing) {
			setHeaderTop(-mHeaderHeight);
		}
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener headerRefreshListener) {
		mOnHeaderRefreshListener = headerRefreshListener;
	}

	/**
	 * 下拉刷新监听
	 */
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshViewTop view);
	}
}
