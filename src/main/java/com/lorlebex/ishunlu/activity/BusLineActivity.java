/*
 * Lists bus lines for a start location and a departure date in a pull-to-refresh list, optionally
 * filtered by a destination name. The location comes from the intent or from LocatManager, the
 * date from the week calendar, and the destination from a POI search started for result. Every
 * load goes through lovelines, which passes the shared page, type, location, date and filter
 * fields to CommuteUtil.busLines. refreshComplete then stops the matching animation and rolls the
 * page back on failure. A pull-down refresh resets to page 1 and replaces the list, while
 * load-more increments page and appends.
 */
package com.lorlebex.ishunlu.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.me.maxwin.view.PullToRefreshView;
import com.me.maxwin.view.RefreshListView;
import com.me.maxwin.view.WeekCalendar;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.adapter.CommuteAdapter;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.bean.MyMKPoint;
import com.lorlebex.ishunlu.map.LocatManager;
import com.lorlebex.ishunlu.map.PoiSearch_new;
import com.lorlebex.ishunlu.map.ReleaseLineOMap;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.netUtil.CommuteUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.PerfectInforUtil;

import java.util.ArrayList;
import java.util.List;

public class BusLineActivity extends BaseActivity implements View.OnClickListener, RefreshListView.OnRefreshListener,
	RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener, LocatManager.ILocationListener {
	
	private ImageView btn_relealine; 
	private WeekCalendar weekdate;
	private LinearLayout layout_condition;
	private TextView txt_condition;
	
	private View headview;
	private View layout_list;
	private PullToRefreshView pull_listview_c;
	private CommuteAdapter adapter_c;
	/**
	 * Backing list shared with the adapter: lovelines clears it on a refresh (10001) and appends
	 * to it on load-more (10002).
	 */
	private List<Line> list_c = new ArrayList<Line>();
	
	/**
	 * Start point for queries; lovelines sends no request while it is null.
	 */
	private MyMKPoint locPoint;
	/**
	 * Departure date in yyyy-MM-dd form, set to today in initComponent and replaced when a date is
	 * picked on the week calendar.
	 */
	private String startTime = "";
	private final int rows = 20;
	/**
	 * 1-based page number; it is advanced before a request and rolled back by refreshComplete if
	 * the request fails.
	 */
	private int page = 1;
	/**
	 * Selects the line type sent to the server: 0 gives type 1, any other value gives type 2.
	 */
	private int current = 0;
	private String endName = "";
	/**
	 * Passed to busLines together with endName; it is set by a destination search result and
	 * cleared by the clear button.
	 */
	private boolean isSearch = false;
	
	@Override
	protected int getLayout() {
		return R.layout.activity_love_line;
	}
	
	private LocatManager locatManager = LocatManager.getLocatManager();
	@Override
	protected void initComponent() {
		setTitle("长途大巴-官方发布");
		showTitleBackButton();
		showTitleRightImg(R.drawable.img_title_search_selector, this);
		
		layout_condition = (LinearLayout) findViewById(R.id.layout_condition);
		txt_condition = (TextView) findViewById(R.id.txt_condition);
		layout_condition.setVisibility(View.GONE);
		
		weekdate = (WeekCalendar)findViewById(R.id.layout_day);
		startTime = DateUtils.getCurrentDateFormat("yyyy-MM-dd");
		headview = findViewById(R.id.title);
		layout_list = findViewById(R.id.layout_list);
		
		pull_listview_c = (PullToRefreshView)findViewById(R.id.pull_listview_c);
		adapter_c = new CommuteAdapter(context, list_c);
		pull_listview_c.setAdapter(adapter_c);
		pull_listview_c.setOnHeaderRefreshListener(this);
		pull_listview_c.setOnFooterRefreshListener(this);
		pull_listview_c.getListView().setOnItemClickListener(this);
		pull_listview_c.setEmptyView(R.layout.error_no_data_layout);
		
		btn_relealine = (ImageView) findViewById(R.id.btn_relealine);
		btn_relealine.setVisibility(View.GONE);
		// With no location in the intent, a location request starts here, and its success callback
		// fills locPoint and loads the list.
		if(getIntent().getSerializableExtra("LOCATION") != null){
			locPoint = (MyMKPoint) getIntent().getSerializableExtra("LOCATION");
		}else{
			locatManager.requestLocation(context, this);
		}
		pull_listview_c.headerRefreshing();
	}

	@Override
	protected void registerListener() {
		btn_relealine.setOnClickListener(this);
		findViewById(R.id.img_account_empty).setOnClickListener(this);
		
		weekdate.setOnweekCaListener(new WeekCalendar.CusWeekCalendaListener() {
			@Override
			public void onYearAndMouthChange(int value, int day) {}
			@Override
			public void onConfirmClick(String dateStr, int dayNum,
					int selectionPostion, String weekStr) {
				// The calendar reports dates in the yyyy年M月d日 form; they are converted to
				// yyyy-MM-dd to match startTime, and then the list is refreshed.
				startTime = DateUtils.strFormatToOtherFormat(dateStr,
						"yyyy年M月d日", "yyyy-MM-dd");
				pull_listview_c.headerRefreshing();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The clear button hides the match banner so that the unfiltered reload does not show the
		// old condition text.
		case R.id.img_account_empty:
			if(layout_condition.getVisibility() == View.VISIBLE){
				layout_condition.setVisibility(View.GONE);
			}
			isSearch = false;
			// Clears the destination filter and reloads from the first page.
			page = 1;
			lovelines(current, 10001);
			
			break;
		case R.id.btn_relealine:
			// The release screen opens only when the profile check passes.
			if (PerfectInforUtil.getJudgePerfectInfor(context, 2, 1044)) {
				Intent in = new Intent(context, ReleaseLineOMap.class); 
				in.putExtra("LINE_TYPE", 1);
				in.putExtra("WORK_DAY_TYPE", 2);
				if(locPoint != null){
					in.putExtra("LOCATION", locPoint);
				}
				startActivity(in);
			}
			break;
		case R.id.common_title_right_img:
			// Request code 1001 returns a destination point, which onActivityResult turns into a
			// search filter.
			Intent in = new Intent(context, PoiSearch_new.class); 
			in.putExtra("LINE_TYPE", 2);
			startActivityForResult(in, 1001);
			break;
		case R.id.rl_loc:// 更换地址
			// Request code 1000 returns a new start location, which replaces locPoint without
			// reloading.
			Intent intent = new Intent(context,PoiSearch_new.class);
			intent.putExtra("LINE_TYPE", 1);
			startActivityForResult(intent, 1000);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		intent.setClass(context, CarDetailActivity.class);
		// Adapter positions are one ahead of list_c indices, so position 1 maps to list_c index 0.
		intent.putExtra("LINE_ID", list_c.get(position-1).getId());
		intent.putExtra("USER_ID", list_c.get(position-1).getUser().getId());
		startActivity(intent);
	}

	@Override
	public void onLoadMore() {
		// The page is advanced first so that lovelines requests the next one; refreshComplete
		// undoes this if the request fails or returns nothing.
		page += 1;
		lovelines(current, 10002);
	}

	@Override
	public void onRefresh() {
		page = 1;
		lovelines(current, 10001);
	}
	
	/**
	 * 停止下拉刷新（10001）或加载更多（10002）
	 */
	private void refreshComplete(int state, int current, boolean isSuccess){
		// state tells which animation to stop: 10001 for pull-down refresh, 10002 for load-more.
		if (state == 10001) {
			pull_listview_c.stopRefresh();
		} else if (state == 10002) {
			pull_listview_c.stopLoadMore();
		}
		// Rolls back the page advanced by onLoadMore: after a failed or empty request for page 3,
		// page returns to 2, while page 1 stays at 1.
		if(!isSuccess){
			page = (page == 1)?1:(page - 1);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent rtnData) {
		super.onActivityResult(requestCode, resultCode, rtnData);
		// Any result other than RESULT_OK is ignored, so a cancelled search keeps the previous
		// location and filter.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 1000){
				if(rtnData.getSerializableExtra("LOCATION") != null){
					MyMKPoint mkpoint = (MyMKPoint) rtnData.getSerializableExtra("LOCATION");
					locPoint = mkpoint;
				}
			}else if(requestCode == 1001){
				if(rtnData.getSerializableExtra("LOCATION") != null){
					MyMKPoint mkpoint = (MyMKPoint) rtnData.getSerializableExtra("LOCATION");
					// The destination name becomes the filter, and the list reloads from page 1,
					// replacing it with matches for the new destination.
					endName = mkpoint.getPointName();
					isSearch = true;
					page = 1;
					lovelines(current, 10001);
				}
			}
		}
	}

	private void lovelines(final int currentIndex, final int state){
		// Without a location no request is sent: a new location request starts and the refresh or
		// load-more is ended as failed, which rolls the page back.
		if(locPoint == null){
			locatManager.requestLocation(context, this);
			CustomToast.showToast(context, "请重新定位");
			refreshComplete(state, currentIndex, false);
		}else{
			int lineType = 1;
			if(current == 0){
				lineType = 1;
			}else{
				lineType = 2;
			}
			CommuteUtil.getCommuteUtil().busLines(page, lineType, locPoint, startTime, endName, isSearch, new CusRequestCallback<Line>() {
				@Override
				public void onSuccess(List<Line> commutelist) {
					// On refresh the list is cleared only after a successful response, so a failed
					// refresh keeps the old rows; while a search is active, the banner reports
					// whether any line matched.
					if(state == 10001){
						if(isSearch){
							layout_condition.setVisibility(View.VISIBLE);
							if(commutelist.size() > 0){
								txt_condition.setText("已匹配到：终点-" + endName);
							}else{
								txt_condition.setText("未匹配到：终点-" + endName);
								CustomToast.showToast(context, "未匹配到线路");
							}
						}
						list_c.clear();
					}
					list_c.addAll(commutelist);
					// An empty result counts as unsuccessful, so a load-more past the last page
					// leaves page where it was.
					refreshComplete(state,currentIndex,commutelist.isEmpty()?false:true);
				}
				@Override
				public void onStart() {
				}
				@Override
				public void onFailure(Throwable t, String strMsg) {
					refreshComplete(state, currentIndex, false);
				}
			});
		}
	}

	@Override
	public void LocationResponseSucessEvent(BDLocation location) {
		// The point is created on the first fix and updated in place after that; the reload uses
		// the refresh state 10001, which replaces the list, but page is not reset here.
		if(locPoint == null){
			locPoint = new MyMKPoint();
		}
		locPoint.setMKPoint(location);
		lovelines(current, 10001);
	}

	@Override
	public void LocationResponseFailureEvent(String message) {
	}
}
