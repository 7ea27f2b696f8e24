package com.me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 带下拉刷新头部（list_head）和加载更多底部（list_footer）的ListView。
 * 头部是唯一的 header 行，所以调用者点击行时用 position - 1。
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 松开刷新 */
	private static final int RELEASE_TO_REFRESH = 0;
	/** 下拉刷新 */
	private static final int PULL_TO_REFRESH = 1;
	/** 正在刷新 */
	private static final int REFRESHING = 2;
	/** 刷新完成 */
	private static final int DONE = 3;

	/** 手指移动距离与头部拉出距离之比 */
	private static final int RATIO = 3;

	private View headView;
	private ImageView head_arrowImageView;
	private ProgressBar head_progressBar;
	private TextView head_tipsTextView;
	private TextView head_lastUpdatedTextView;
	private int headContentHeight;

	private View footView;
	private View footContent;
	private ProgressBar foot_progressBar;
	private TextView foot_textView;

	/** 头部状态 */
	private int mHeadState = DONE;
	/** 本次触摸是否从列表顶部开始记录 */
	private boolean isRecord;
	private float startY;
	/** 是否正在加载更多 */
	private boolean isLoading;

	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadListener;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = inflater.inflate(R.layout.list_head, this, false);
		head_arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		head_progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		head_tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
		head_lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// 先测量头部高度，再用负的上内边距把它藏起来
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -headContentHeight, 0, 0);
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.list_footer, this, false);
		footContent = footView.findViewById(R.id.footview);
		foot_progressBar = (ProgressBar) footView.findViewById(R.id.pull_to_refresh_progress);
		foot_textView = (TextView) footView.findViewById(R.id.load_more);
		// 没有加载更多监听时不显示底部
		footContent.setVisibility(View.GONE);
		addFooterView(footView, null, false);

		setOnScrollListener(this);
		changeHeaderViewByState();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				isRecord = true;
				startY = event.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isRecord && getFirstVisiblePosition() == 0) {
				isRecord = true;
				startY = event.getY();
			}
			if (isRecord && mHeadState != REFRESHING && refreshListener != null) {
				int offset = (int) ((event.getY() - startY) / RATIO);
				if (offset > 0) {
					setSelection(0);
					mHeadState = offset >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH;
					changeHeaderViewByState();
					headView.setPadding(0, offset - headContentHeight, 0, 0);
				} else if (mHeadState != DONE) {
					mHeadState = DONE;
					changeHeaderViewByState();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mHeadState == RELEASE_TO_REFRESH) {
				mHeadState = REFRESHING;
				changeHeaderViewByState();
				hideFootview();
				refreshListener.onRefresh();
			} else if (mHeadState == PULL_TO_REFRESH) {
				mHeadState = DONE;
				changeHeaderViewByState();
			}
			isRecord = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 按当前状态重画头部（箭头、进度、提示文字、内边距）
	 */
	public void changeHeaderViewByState() {
		switch (mHeadState) {
		case RELEASE_TO_REFRESH:
			head_arrowImageView.setVisibility(View.VISIBLE);
			head_progressBar.setVisibility(View.GONE);
			head_tipsTextView.setText("松开刷新");
			break;
		case PULL_TO_REFRESH:
			head_arrowImageView.setVisibility(View.VISIBLE);
			head_progressBar.setVisibility(View.GONE);
			head_tipsTextView.setText("下拉刷新");
			break;
		case REFRESHING:
			headView.setPadding(0, 0, 0, 0);
			head_arrowImageView.setVisibility(View.GONE);
			head_progressBar.setVisibility(View.VISIBLE);
			head_tipsTextView.setText("正在刷新...");
			break;
		default:
			headView.setPadding(0, -headContentHeight, 0, 0);
			head_arrowImageView.setVisibility(View.VISIBLE);
			head_progressBar.setVisibility(View.GONE);
			head_tipsTextView.setText("下拉刷新");
			break;
		}
	}

	/**
	 * 设置头部状态（2 = 正在刷新）
	 */
	public void setmHeadState(int state) {
		this.mHeadState = state;
	}

	/**
	 * 头部刷新时隐藏加载更多底部
	 */
	public void hideFootview() {
		footContent.setVisibility(View.GONE);
	}

	/**
	 * 刷新完成：头部复位并记下更新时间，重新显示底部
	 */
	public void onRefreshComplete() {
		mHeadState = DONE;
		head_lastUpdatedTextView.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderViewByState();
		if (loadListener != null) {
			footContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 加载更多完成：底部复位
	 */
	public void onLoadMoreComplete() {
		isLoading = false;
		foot_progressBar.setVisibility(View.GONE);
		foot_textView.setText("加载更多");
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadMoreListener loadListener) {
		this.loadListener = loadListener;
		if (loadListener != null) {
			foot_progressBar.setVisibility(View.GONE);
			foot_textView.setText("加载更多");
			footContent.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 滚动停下且最后一行（底部）已出现时加载更多
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && loadListener != null && !isLoading
				&& mHeadState != REFRESHING && footContent.getVisibility() == View.VISIBLE
				&& getLastVisiblePosition() == getCount() - 1) {
			isLoading = true;
			foot_progressBar.setVisibility(View.VISIBLE);
			foot_textView.setText("正在加载...");
			loadListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 下拉刷新监听
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * 加载更多监听
	 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}
}
