package com.lorlebex.ishunlu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.location.BDLocation;
import com.me.maxwin.view.PullToRefreshView;
import com.me.maxwin.view.RefreshListView;
import com.me.maxwin.view.WeekCalendar;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.adapter.LoveCommuteAdapter;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.bean.MyMKPoint;
import com.lorlebex.ishunlu.map.LocatManager;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.netUtil.CommuteUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 爱心顺路：按位置和日期分页加载爱心线路
 */
public class LoveLineActivity extends BaseActivity implements RefreshListView.OnRefreshListener,
		RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener, LocatManager.ILocationListener {

	private WeekCalendar weekdate;
	private PullToRefreshView pull_listview_c;
	private LoveCommuteAdapter adapter;
	private List<Line> list = new ArrayList<Line>();

	private MyMKPoint locPoint;
	private String startTime = "";
	private int page = 1;
	private int lineType = 2;

	private LocatManager locatManager = LocatManager.getLocatManager();

	@Override
	protected int getLayout() {
		return R.layout.activity_love_line;
	}

	@Override
	protected void initComponent() {
		setTitle("爱心顺路");
		showTitleBackButton();
		lineType = getIntent().getIntExtra("LINE_TYPE", 2);

		weekdate = (WeekCalendar) findViewById(R.id.layout_day);
		startTime = DateUtils.getCurrentDateFormat("yyyy-MM-dd");

		pull_listview_c = (PullToRefreshView) findViewById(R.id.pull_listview_c);
		adapter = new LoveCommuteAdapter(context, list);
		pull_listview_c.setAdapter(adapter);
		pull_listview_c.setOnHeaderRefreshListener(this);
		pull_listview_c.setOnFooterRefreshListener(this);
		pull_listview_c.getListView().setOnItemClickListener(this);
		pull_listview_c.setEmptyView(R.layout.error_no_data_layout);

		// 调用者给了位置就直接加载，否则定位成功后加载
		if (getIntent().getSerializableExtra("LOCATION") != null) {
			locPoint = (MyMKPoint) getIntent().getSerializableExtra("LOCATION");
			pull_listview_c.headerRefreshing();
		} else {
			locatManager.requestLocation(context, this);
		}
	}

	@Override
	protected void registerListener() {
		weekdate.setOnweekCaListener(new WeekCalendar.CusWeekCalendaListener() {
			@Override
			public void onYearAndMouthChange(int value, int day) {}
			@Override
			public void onConfirmClick(String dateStr, int dayNum,
					int selectionPostion, String weekStr) {
				startTime = DateUtils.strFormatToOtherFormat(dateStr,
						"yyyy年M月d日", "yyyy-MM-dd");
				pull_listview_c.headerRefreshing();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 第 0 行是列表头
		Line line = list.get(position - 1);
		Intent intent = new Intent();
		/** 乘客线路看乘客详情，其余看车主详情 */
		if (Integer.valueOf(Line.BELONG_TYPE_PASSENGER).equals(line.getBelongType())) {
			intent.setClass(context, PasDetailActivity.class);
		} else {
			intent.setClass(context, CarDetailActivity.class);
		}
		intent.putExtra("LINE_ID", line.getId());
		intent.putExtra("USER_ID", line.getUser().getId());
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		page = 1;
		loveLines(10001);
	}

	@Override
	public void onLoadMore() {
		page += 1;
		loveLines(10002);
	}

	/**
	 * 停止下拉刷新（10001）或加载更多（10002）
	 */
	private void refreshComplete(int state, boolean isSuccess) {
		if (state == 10001) {
			pull_listview_c.stopRefresh();
		} else if (state == 10002) {
			pull_listview_c.stopLoadMore();
		}
		if (!isSuccess) {
			page = (page == 1) ? 1 : (page - 1);
		}
	}

	/**
	 * 获取爱心线路
	 */
	private void loveLines(final int state) {
		if (locPoint == null) {
			locatManager.requestLocation(context, this);
			CustomToast.showToast(context, "请重新定位");
			refreshComplete(state, false);
			return;
		}
		CommuteUtil.getCommuteUtil().loveLines(page, lineType, locPoint, startTime, "", false,
				new CusRequestCallback<Line>() {
					@Override
					public void onSuccess(List<Line> lines) {
						if (state == 10001) {
							list.clear();
						}
						list.addAll(lines);
						refreshComplete(state, !lines.isEmpty());
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						refreshComplete(state, false);
					}
				});
	}

	@Override
	public void LocationResponseSucessEvent(BDLocation location) {
		if (locPoint == null) {
			locPoint = new MyMKPoint();
		}
		locPoint.setMKPoint(location);
		pull_listview_c.headerRefreshing();
	}

	@Override
	public void LocationResponseFailureEvent(String message) {
	}
}
