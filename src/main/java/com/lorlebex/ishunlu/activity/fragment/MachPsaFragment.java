/*
 * Shows the passengers' lines that match one given line, in a pull-to-refresh list. A header
 * refresh calls CommuteUtil.matchLinesCK, which fills the list shared with the adapter. Load-more
 * fetches nothing here: it closes the footer and opens DriverMathMore for the same line. Tapping a
 * row opens PasDetailActivity for that passenger's line. Each resume triggers a header refresh.
 */
package com.lorlebex.ishunlu.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.me.maxwin.view.PullToRefreshView;
import com.me.maxwin.view.RefreshListView;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.DriverMathMore;
import com.lorlebex.ishunlu.activity.PasDetailActivity;
import com.lorlebex.ishunlu.adapter.CommuteCKAdapter;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.net.netUtil.CommuteUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 匹配的乘客
 */
@SuppressLint("ValidFragment")
public class MachPsaFragment extends BaseFragment implements
		RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

	private PullToRefreshView pullview;
	private CommuteCKAdapter adapter;
	/**
	 * The adapter holds this same list instance, so results are cleared and appended in place
	 * rather than replacing the reference.
	 */
	private List<Line> list = new ArrayList<Line>();
	private int page = 1;
	/**
	 * Id of the line whose matches are shown, sent on as LINE_ID and REQ_LINE_ID; the no-argument
	 * constructor leaves it 0.
	 */
	private long id;

	public MachPsaFragment() {
	}

	@SuppressLint("ValidFragment")
	public MachPsaFragment(long id) {
		this.id = id;
	}

	public static MachPsaFragment newInstance(long id) {
		MachPsaFragment mainFragment = new MachPsaFragment(id);
		return mainFragment;
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_list;
	}

	public void refresh() {
		// The null check covers a call before initComponent has created the view.
		if (pullview != null) {
			pullview.headerRefreshing();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume brings the list up to date after returning from the screens
		// this fragment opens.
		refresh();
	}

	@Override
	protected void initComponent() {
		pullview = (PullToRefreshView) findViewById(R.id.pull_listview);
		pullview.setEmptyView(R.layout.error_no_data_layout);
		adapter = new CommuteCKAdapter(context, list);
		pullview.setAdapter(adapter);
		pullview.setOnHeaderRefreshListener(this);
		pullview.setOnFooterRefreshListener(this);
		pullview.getListView().setOnItemClickListener(this);
	}

	@Override
	protected void registerListener() {
	}

	@Override
	public void onRefresh() {
		// 10001 marks a header refresh, so the success callback replaces the list instead of
		// appending.
		getStartPointPas(10001);
	}

	/** 加载更多：打开本线路的匹配更多（起点和途经点匹配的乘客） */
	@Override
	public void onLoadMore() {
		// Passing true closes the footer without changing page.
		refreshComplete(10002, true);
		startActivity(new Intent(context, DriverMathMore.class).putExtra("LINE_ID", id));
	}

	private void getStartPointPas(final int state) {
		// The page argument is the literal 1, not the page field.
		CommuteUtil.getCommuteUtil().matchLinesCK(context, id, 1,
				new CommuteUtil.CommuteCallback() {

					@Override
					public void onCommuteStart() {

					}

					@Override
					public void onCommuteSuccess(List<Line> commutelist) {
						if (state == 10001) {
							list.clear();
						}
						list.addAll(commutelist);
						// An empty result counts as failure, so refreshComplete lowers page.
						refreshComplete(state, !commutelist.isEmpty());
					}

					@Override
					public void onCommuteFailure(String strMsg) {
						refreshComplete(state, false);
						if (StringUtils.isEmpty(strMsg)) {
							CustomToast.showFalseToast(context);
						} else {
							CustomToast.showToast(context, strMsg);
						}
					}
				});

	}

	// 10001: header refresh, 10002: load more
	private void refreshComplete(int state, boolean isSuccess) {
		if (state == 10001) {
			pullview.stopRefresh();
		} else if (state == 10002) {
			pullview.stopLoadMore();
		}
		if (!isSuccess) {
			// Steps page back one, with a floor of 1: for example, 3 becomes 2 and 1 stays 1.
			page = page == 1 ? 1 : page - 1;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one so that row position 1 maps to list index 0, on the basis that the list
		// view's position 0 is a header row.
		Line lineReq = list.get(position - 1);
		if (lineReq != null) {
			Intent intent = new Intent(context, PasDetailActivity.class);
			intent.putExtra("USER_ID", lineReq.getUser().getId())
					.putExtra("LINE_ID", lineReq.getId());
			// this.id is the field; the parameter named id is the clicked row's id and shadows it.
			intent.putExtra("REQ_LINE_ID", this.id);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			default:
				break;
			}
		}
	}

}
