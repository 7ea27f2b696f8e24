/*
 * Shows the signed-in user's published journeys in a pull-to-refresh list and routes taps to the
 * matching journey screen. Pull-down calls onRefresh and scroll-to-end calls onLoadMore; both
 * fetch one page through myNewLines, which fills listLine (the list shared with the adapter) and
 * then calls refreshComplete to stop the indicators and correct the page counter. Composer-button
 * clicks are posted to a Handler and, after a delay, open the line-release map screen. The title's
 * right button opens history, and the rlayout_end view opens SetWorkLines for a result.
 */
package com.lorlebex.ishunlu.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.me.maxwin.view.ComposerLayout;
import com.me.maxwin.view.PullToRefreshView;
import com.me.maxwin.view.RefreshListView;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.adapter.MineLineAdapter;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.map.ReleaseLineOMap;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.netUtil.CommuteUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.PerfectInforUtil;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MineJourneyActivity extends BaseActivity implements View.OnClickListener
, RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

	private PullToRefreshView pullview;
	private MineLineAdapter adapter;
	private ComposerLayout btn_compos;
	
	private List<Line> listLine = new ArrayList<Line>();
	/**
	 * Page number sent with each request, starting at 1: onRefresh resets it, onLoadMore
	 * increments it before requesting, and refreshComplete steps it back when a request fails or
	 * returns nothing.
	 */
	private int page = 1;
	// msg.what is the id of the composer button that was clicked
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = null;
			switch (msg.what) {
			case 101:
				if(PerfectInforUtil.getJudgePerfectInfor(context, 1,1033)){
					intent = new Intent(context, ReleaseLineOMap.class);
					intent.putExtra("LINE_TYPE", 2);
					intent.putExtra("WORK_DAY_TYPE", 1);
					if(null != app.location){
						intent.putExtra("LOCATION", app.location);
					}
					startActivity(intent);
				}
				break;
			case 102:
				if(PerfectInforUtil.getJudgePerfectInfor(context, 2,1044)){
					intent = new Intent(context, ReleaseLineOMap.class);
					intent.putExtra("LINE_TYPE", 1);
					intent.putExtra("WORK_DAY_TYPE", 1);
					if(null != app.location){
						intent.putExtra("LOCATION", app.location);
					}
					startActivity(intent);
				}
				break;
			}
		};
	};

	@Override
	protected int getLayout() {
		return R.layout.mine_line_lay;
	}

	@Override
	protected void initComponent() {
		setTitle("我的行程");
		showTitleBackButton();
		showTitleRightButton("历史行程", this);
		pullview = (PullToRefreshView) findViewById(R.id.pull_listview);
		pullview.setEmptyView(R.layout.error_no_data_layout,"没有找到您发布的线路,赶紧发布一条吧");
		pullview.getListView().setDividerHeight(2);
		adapter = new MineLineAdapter(context, listLine);
		pullview.setAdapter(adapter);
		pullview.setOnHeaderRefreshListener(this);
		pullview.setOnFooterRefreshListener(this);
		pullview.getListView().setOnItemClickListener(this);
		
		btn_compos = (ComposerLayout) findViewById(R.id.btn_compos);
		int[] btnres = {R.drawable.shape_circle_trance, R.drawable.icon_cc,R.drawable.icon_kc, R.drawable.shape_circle_trance};
		btn_compos.init(btnres, R.drawable.icon_fb, R.drawable.icon_fb, 
				ComposerLayout.CENTERBOTTOM, 120, 250);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(null!=pullview){
			// Starts a header refresh on every resume, including returns from screens this
			// activity opened, so the list is fetched again each time.
			pullview.headerRefreshing();
		}
	};

	@Override
	protected void registerListener() {
		btn_compos.setButtonsOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turns the click into a message whose what is the button's view id, delivered to
				// the handler 400 ms later.
				handler.sendMessageDelayed(handler.obtainMessage(v.getId()), 400);
			}
		});
		findViewById(R.id.rlayout_end).setOnClickListener(this);
	}
	
	/**
	 * A state of 10001 means refresh, which replaces the list; 10002 means load more, which
	 * appends. Either way the current value of page is requested.
	 */
	private void myNewLines(final int state) {
		CommuteUtil.getCommuteUtil().myNewLines(page, new CusRequestCallback<Line>() {

			@Override
			public void onSuccess(List<Line> t) {
				showContent();
				if(state == 10001){
					// Only a refresh clears the list, so load-more rows accumulate below the rows
					// already shown.
					listLine.clear();
				}
				listLine.addAll(t);
				// An empty page counts as unsuccessful. For example, if load more asks for page 4
				// and gets no rows, page drops back to 3, and the next load more asks for 4 again.
				refreshComplete(state, !t.isEmpty());
			}
			
			@Override
			public void onStart() {}
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				showContent();
				// A failure also rolls the page back, then shows the server message or, when that
				// is empty, the generic failure toast.
				refreshComplete(state, false);
				if(StringUtils.isEmpty(strMsg)){
					CustomToast.showFalseToast(context);
				} else {
					CustomToast.showToast(context, strMsg);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The click position is offset by one, so list position 1 maps to adapter item 0.
		Line line = adapter.getItem(position - 1);
		// PID is added only when rows is at least 1: 2 for a line with belongType 1, and 1
		// otherwise.
		if(null != line.getRows() && line.getRows() >= 1){//有对应的线路时
			intent.putExtra("PID", (line.getBelongType() == 1 ? 2 : 1));
		}
		if (line.getBelongType() == 1) {// 司机线路
			if (null == line.getTraceStatus() || line.getTraceStatus() == 1) {// 未结束
				// An unfinished driver line whose start time has already passed goes to the end
				// screen, like a finished one; only a future start opens DriverJourneyActivity.
				if(DateUtils.compareCurrentDate(line.getStartTime(), "yyyy-MM-dd HH:mm:ss") < 0){//开始时间小于当前时间
					intent.putExtra("LINE_ID", line.getId());
					intent.putExtra("LINE_TYPE", 1);
					intent.setClass(context, JourneyEndActivity.class);
				} else {
					intent.putExtra("LINE_ID", line.getId());
					intent.setClass(context, DriverJourneyActivity.class);
				}
			} else {// 行程完成
				intent.putExtra("LINE_ID", line.getId());
				intent.putExtra("LINE_TYPE", 1);
				intent.setClass(context, JourneyEndActivity.class);
			}
		} else if (line.getBelongType() == 2) {// 乘客线路
			if(null != line.getTraceStatus()){
				if (line.getTraceStatus() == 1) {// 未开始
					intent.putExtra("LINE_ID", line.getId());
					intent.setClass(context, PasJourneyActivity.class);
				} else {// 行程完成
					// A finished passenger journey passes the line model id as LINE_ID and its own
					// id as req_id.
					intent.putExtra("LINE_ID", line.getLineModelId());
					intent.putExtra("req_id", line.getId());
					intent.putExtra("LINE_TYPE", 2);
					intent.setClass(context, JourneyEndActivity.class);
				}
			} else {
				intent.putExtra("LINE_ID", line.getId());
				intent.setClass(context, PasJourneyActivity.class);
			}
		} 
		startActivity(intent);
	}

	@Override
	public void onLoadMore() {
		page ++;
		myNewLines(10002);
	}

	@Override
	public void onRefresh() {
		page = 1;
		myNewLines(10001);
	}
	
	private void refreshComplete(int state, boolean issuccess) {
		// Both indicators are stopped whichever request ran, so one method serves refresh and load
		// more.
		pullview.stopRefresh();
		pullview.stopLoadMore();
		if (!issuccess) {
			// Rolls back one page but never below 1; for example, a failed page 1 refresh stays on
			// page 1.
			page = page == 1 ? 1 : page - 1;
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.common_title_right://历史行程
			intent = new Intent(context, HistoryLineActivity.class);
			startActivity(intent);
			break;
		case R.id.rlayout_end://自动发布
			intent = new Intent(context, SetWorkLines.class);
			startActivityForResult(intent, 1000);
			break;
		}
	}

	
}
