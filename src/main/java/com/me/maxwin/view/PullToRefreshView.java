/*
 * Wraps a RefreshListView and a hidden empty-state panel in a RelativeLayout, with both added
 * during construction. Callers attach an adapter and refresh/load listeners, and the view forwards
 * them to the list. headerRefreshing forces the header into its refreshing state and fires the
 * refresh listener, and tapping the empty panel does the same. After data arrives, stopRefresh
 * swaps between the list and the panel based on the adapter count and two flags, while
 * stopLoadMore only refreshes the rows and resets the footer. setAdapter must come before either
 * stop call, since both use the stored adapter without a null check.
 */
package com.me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.utils.StringUtils;

/**
 * 带下拉刷新、上拉加载和空视图的ListView容器
 */
public class PullToRefreshView extends RelativeLayout{
	private Context context;

	private LayoutInflater mInflater;

	private RefreshListView listView;

	/**
	 * Holds the empty-state layout as its only child, which each setEmptyView overload clears and
	 * replaces.
	 */
	private RelativeLayout empetView;// 正常情况下空视图
	/**
	 * Both setEmptyView overloads set this back to true, so changing the empty layout undoes an
	 * earlier setEmpty_cancel(false).
	 */
	private boolean empty_cancel = true;// 数据为空时是否显示空视图
	private boolean isAutomatic = true;// 无数据时是否隐藏listview

	private RefreshListView.OnRefreshListener mOnHeaderRefreshListener;
	private RefreshListView.OnLoadMoreListener mOnFooterRefreshListener;

	// 适配器
	private BaseAdapter mAdapter;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(getContext());
		addListview();
		addEmptyView();

	}

	/**
	 * 添加ListView
	 */
	private void addListview() {
		listView = new RefreshListView(context);
		listView.setDividerHeight(0);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Added first, so in RelativeLayout drawing order the empty panel sits above the list.
		addView(listView, params);
	}

	/**
	 * 添加空视图
	 */
	private void addEmptyView() {
		empetView = new RelativeLayout(context);
		View view = mInflater
				.inflate(R.layout.pullview_empty_view, this, false);
		empetView.addView(view);
		// Starts hidden; only stopRefresh makes it visible.
		empetView.setVisibility(View.GONE);
		addView(empetView);
		empetView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				empetView.setVisibility(View.GONE);
				// The list's visibility is not restored here, so after an empty result it stays
				// GONE until a later stopRefresh finds rows.
				headerRefreshing();
			}
		});
	}

	/**
	 * 设置空视图(无数据时)
	 * 
	 * @param layout
	 *            空视图布局
	 */
	public void setEmptyView(int layout) {
		empetView.removeAllViews();
		empty_cancel = true;
		View view = mInflater.inflate(layout, this, false);
		empetView.addView(view, 0);
	}

	/**
	 * 设置空视图(网络错误时)
	 * 
	 * @param layout
	 *            空视图布局
	 * @param err
	 *            错误信息
	 */
	public void setEmptyView(int layout, String err) {
		empetView.removeAllViews();
		empty_cancel = true;
		View view = mInflater.inflate(layout, this, false);
		// When err is null or empty the layout's own text is kept; otherwise the layout must
		// contain a TextView with id tv_err.
		TextView tv_err = (TextView) view.findViewById(R.id.tv_err);
		if (!StringUtils.isEmpty(err)) {
			tv_err.setText(err);
		}
		empetView.addView(view, 0);
	}

	/**
	 * 自定义头部刷新事件
	 */
	public void headerRefreshing() {
		if (empetView.getVisibility() == View.VISIBLE) {
			empetView.setVisibility(View.GONE);
		}
		// With no header listener set, this call only hides the empty panel.
		if (mOnHeaderRefreshListener != null) {
			// 头部切换为刷新中状态
			getListView().setmHeadState(2);
			// The footer is hidden while refreshing, so a load-more cannot start during a header
			// refresh.
			getListView().changeHeaderViewByState();
			getListView().hideFootview();
			mOnHeaderRefreshListener.onRefresh();
		}
	}

	public RefreshListView getListView() {
		return listView;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.mAdapter = adapter;
		listView.setAdapter(adapter);
	}

	public void setOnFooterRefreshListener(RefreshListView.OnLoadMoreListener l) {
		this.mOnFooterRefreshListener = l;
		listView.setOnLoadListener(l);
	}

	public void setOnHeaderRefreshListener(RefreshListView.OnRefreshListener l) {
		this.mOnHeaderRefreshListener = l;
		listView.setOnRefreshListener(l);
	}

	/**
	 * 数据为空时是否显示空视图
	 * 
	 * @param empty_cancel
	 *            默认为true
	 */
	public void setEmpty_cancel(boolean empty_cancel) {
		this.empty_cancel = empty_cancel;
	}

	/**
	 * 是否为智能操作(数据为空时隐藏listview
	 * 
	 * @param isAutomatic
	 *            默认为true
	 */
	public void setAutomatic(boolean isAutomatic) {
		this.isAutomatic = isAutomatic;
	}

	/**
	 * 结束下拉刷新
	 */
	public void stopRefresh() {
		// 刷新组件状态
		mAdapter.notifyDataSetChanged();
		// 通知头部视图刷新完成
		listView.onRefreshComplete();
		// 隐藏主板视图或显示
		if (mAdapter.getCount() < 1 && isAutomatic) {
			// Traces: with count 0 and both flags true, the list hides and the panel shows; with
			// count 0 and empty_cancel false, neither view changes; with isAutomatic false, the
			// else branch always shows the list.
			if (empty_cancel) {
				listView.setVisibility(View.GONE);
				empetView.setVisibility(View.VISIBLE);
			}
		} else {
			empetView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 结束底部加载
	 */
	public void stopLoadMore() {
		mAdapter.notifyDataSetChanged();
		listView.onLoadMoreComplete();
	}


}
