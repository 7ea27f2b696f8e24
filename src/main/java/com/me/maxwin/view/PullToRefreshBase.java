package com.me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新的基类：上面是刷新头部，下面是子类创建的可刷新View（T）。
 * 下拉松开回调 onPullDownToRefresh，允许上拉加载时上拉松开回调 onPullUpToRefresh，
 * 加载完调 onPullUpRefreshComplete 后才会再次加载。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 手指移动距离与头部拉出距离之比 */
	private static final int RATIO = 2;

	/** 可刷新的View */
	T mRefreshableView;

	private LinearLayout mHeaderLayout;
	private TextView mHeaderTextView;
	private TextView mLastUpdatedTextView;
	private int mHeaderHeight;

	private OnRefreshListener<T> mRefreshListener;
	/** 上拉加载是否可用 */
	private boolean mPullLoadEnabled = false;
	/** 滑到底部自动加载是否可用 */
	private boolean mScrollLoadEnabled = false;

	private int mTouchSlop;
	private float mDownY;
	/** 0 未拖动，1 下拉，-1 上拉 */
	private int mDragDirection;
	private boolean mPullRefreshing;
	/** 上拉加载中，到 onPullUpRefreshComplete 为止不再加载 */
	private boolean mPullLoading;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mHeaderLayout = new LinearLayout(context);
		mHeaderLayout.setOrientation(VERTICAL);
		mHeaderLayout.setGravity(Gravity.CENTER);
		mHeaderLayout.setPadding(0, pad, 0, pad);
		mHeaderTextView = new TextView(context);
		mHeaderTextView.setText("下拉刷新");
		mLastUpdatedTextView = new TextView(context);
		mLastUpdatedTextView.setVisibility(View.GONE);
		mHeaderLayout.addView(mHeaderTextView);
		mHeaderLayout.addView(mLastUpdatedTextView);
		mHeaderLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderLayout.getMeasuredHeight();
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		setHeaderTop(-mHeaderHeight);
	}

	/**
	 * 创建可刷新的View
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * 可刷新的View是否在顶部（可以下拉）
	 */
	protected abstract boolean isReadyForPullDown();

	/**
	 * 可刷新的View是否在底部（可以上拉）
	 */
	protected abstract boolean isReadyForPullUp();

	private void setHeaderTop(int top) {
		setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mDragDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mPullRefreshing) {
				break;
			}
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && isReadyForPullDown()) {
				mDragDirection = 1;
				return true;
			}
			if (dy < -mTouchSlop && mPullLoadEnabled && isReadyForPullUp()) {
				mDragDirection = -1;
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// 滑到底部自动加载
			if (mScrollLoadEnabled && !mPullRefreshing && !mPullLoading && mRefreshListener != null
					&& isReadyForPullUp()) {
				mPullLoading = true;
				mRefreshListener.onPullUpToRefresh(this);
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
			if (mDragDirection == 1) {
				int offset = (int) Math.max(0, (event.getY() - mDownY) / RATIO);
				setHeaderTop(offset - mHeaderHeight);
				mHeaderTextView.setText(offset >= mHeaderHeight ? "松开刷新" : "下拉刷新");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragDirection == 1) {
				if (getPaddingTop() >= 0 && mRefreshListener != null) {
					mPullRefreshing = true;
					setHeaderTop(0);
					mHeaderTextView.setText("正在刷新...");
					mRefreshListener.onPullDownToRefresh(this);
				} else {
					setHeaderTop(-mHeaderHeight);
					mHeaderTextView.setText("下拉刷新");
				}
			} else if (mDragDirection == -1 && !mPullLoading && mRefreshListener != null
					&& mDownY - event.getY() >= mHeaderHeight * RATIO) {
				mPullLoading = true;
				mRefreshListener.onPullUpToRefresh(this);
			}
			mDragDirection = 0;
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 得到可刷新的View
	 */
	public T getRefreshableView() {
		return mRefreshableView;
	}

	/**
	 * 下拉刷新结束，收起头部
	 */
	public void onPullDownRefreshComplete() {
		mPullRefreshing = false;
		setHeaderTop(-mHeaderHeight);
		mHeaderTextView.setText("下拉刷新");
	}

	/**
	 * 上拉加载结束，可以再次加载
	 */
	public void onPullUpRefreshComplete() {
		mPullLoading = false;
	}

	/**
	 * 设置最后更新时间的文字（为空时不显示）
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		mLastUpdatedTextView.setText(label);
		mLastUpdatedTextView.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
		mHeaderLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderLayout.getMeasuredHeight();
		if (!mPullRefreshing) {
			setHeaderTop(-mHeaderHeight);
		}
	}

	/**
	 * 上拉加载是否可用
	 */
	public void setPullLoadEnabled(boolean pullLoadEnabled) {
		mPullLoadEnabled = pullLoadEnabled;
	}

	/**
	 * 滑到底部自动加载是否可用
	 */
	public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
		mScrollLoadEnabled = scrollLoadEnabled;
	}

	public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
		mRefreshListener = refreshListener;
	}

	/**
	 * 刷新监听
	 */
	public interface OnRefreshListener<V extends View> {
		/**
		 * 下拉松手后回调
		 */
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/**
		 * 上拉加载时回调
		 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
