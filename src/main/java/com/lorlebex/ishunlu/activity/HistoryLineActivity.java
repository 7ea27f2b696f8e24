package com.lorlebex.ishunlu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.me.maxwin.view.PullToRefreshView;
import com.me.maxwin.view.RefreshListView;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.adapter.HisLineAdapter;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.bean.LineOrder;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.netUtil.LineListUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史行程：分页显示我的历史订单
 */
public class HistoryLineActivity extends BaseActivity implements RefreshListView.OnRefreshListener,
		RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

	private PullToRefreshView pullview;
	private HisLineAdapter adapter;
	private List<LineOrder> list = new ArrayList<LineOrder>();
	private int page = 1;

	@Override
	protected int getLayout() {
		return R.layout.layout_pull_listview;
	}

	@Override
	protected void initComponent() {
		setTitle("历史行程");
		showTitleBackButton();
		pullview = (PullToRefreshView) findViewById(R.id.pull_listview);
		pullview.setEmptyView(R.layout.error_no_data_layout);
		adapter = new HisLineAdapter(context, list);
		pullview.setAdapter(adapter);
		pullview.setOnHeaderRefreshListener(this);
		pullview.setOnFooterRefreshListener(this);
		pullview.getListView().setOnItemClickListener(this);
		pullview.headerRefreshing();
	}

	@Override
	protected void registerListener() {
	}

	@Override
	public void onRefresh() {
		page = 1;
		myHist(10001);
	}

	@Override
	public void onLoadMore() {
		page += 1;
		myHist(10002);
	}

	/**
	 * 停止下拉刷新（10001）或加载更多（10002）
	 */
	private void refreshComplete(int state, boolean isSuccess) {
		if (state == 10001) {
			pullview.stopRefresh();
		} else if (state == 10002) {
			pullview.stopLoadMore();
		}
		if (!isSuccess) {
			page = (page == 1) ? 1 : (page - 1);
		}
	}

	/**
	 * 获取历史订单
	 */
	private void myHist(final int state) {
		LineListUtil.getLineListUtil().myHist(page, new CusRequestCallback<LineOrder>() {
			@Override
			public void onSuccess(List<LineOrder> orders) {
				if (state == 10001) {
					list.clear();
				}
				list.addAll(orders);
				refreshComplete(state, !orders.isEmpty());
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				refreshComplete(state, false);
				if (StringUtils.isEmpty(strMsg)) {
					CustomToast.showFalseToast(context);
				} else {
					CustomToast.showToast(context, strMsg);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 第 0 行是列表头
		LineOrder order = list.get(position - 1);
		Line reqLine = order.getReqLine();
		Intent intent = new Intent();
		/** 车主的订单看车主订单详情，乘客的看乘客订单详情 */
		if (reqLine != null && Integer.valueOf(Line.BELONG_TYPE_OWNER).equals(reqLine.getBelongType())) {
			intent.putExtra("LineID", order.getLineId());
			intent.putExtra("BelongType", reqLine.getBelongType());
			intent.setClass(context, HisDriverLineDetailActivity.class);
		} else {
			intent.putExtra("LineOrder", order.getId());
			intent.putExtra("LineID", order.getLineId());
			intent.putExtra("refLineId", order.getRefLineId());
			intent.setClass(context, HisPasLineDetailActivity.class);
		}
		startActivity(intent);
	}
}
