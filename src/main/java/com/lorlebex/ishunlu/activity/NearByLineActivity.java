/*
 * Shows two paged lists of nearby commute lines, one for the 顺路当车 tab and one for the 顺路当乘客 tab,
 * switched by a radio group and loaded through CommuteUtil around a location point. Index 0 means
 * the car list and 1 the passenger list in `current`, `page` and `pullviews`, so these must stay
 * in the same order. A pull-to-refresh, a load-more, a confirmed calendar day, a destination
 * search result, the clear icon or a fresh location fix calls getNearbyLines. Its callback clears
 * (state 10001) or appends to the list for that index, and refreshComplete then stops the spinners
 * and rolls paging back when nothing came in. The location comes from app.location or, if that is
 * null, from LocatManager with this activity as listener; a composer menu posts button ids to a
 * handler that opens the line-release screen.
 */
package com.lorlebex.ishunlu.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.me.maxwin.view.ComposerLayout;
import com.me.maxwin.view.PullToRefreshView;
import com.me.maxwin.view.RefreshListView;
import com.me.maxwin.view.WeekCalendar;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.adapter.CommuteAdapter;
import com.lorlebex.ishunlu.adapter.CommuteCKAdapter;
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

public class NearByLineActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener,
		LocatManager.ILocationListener {

	/**
	 * Indexed by `current` (0 car list, 1 passenger list), so the calendar callback can start a
	 * header refresh on whichever list is showing.
	 */
	private PullToRefreshView[] pullviews = new PullToRefreshView[2];

	/**
	 * Both lists are handed to their adapters in initComponent and are only cleared or appended to
	 * afterwards, never reassigned.
	 */
	private List<Line> list_c = new ArrayList<Line>();
	private List<Line> list_k = new ArrayList<Line>();

	private CommuteAdapter adapter_c; // 顺路当车
	private CommuteCKAdapter adapter_k; // 顺路当乘客

	private LinearLayout layout_condition;
	private TextView txt_condition;

	private PullToRefreshView pull_listview_c; // 顺路当车
	private PullToRefreshView pull_listview_k; // 顺路当乘客
	private ComposerLayout btn_compos; // 顺路按钮

	private RadioGroup rg_shunlu;

	private WeekCalendar weekdate;

	// 需要请求的参数
	private MyMKPoint locPoint;// 本地定位值
	/**
	 * Date filter sent with every request, in yyyy-MM-dd; it starts as today and is replaced when
	 * a day is confirmed in the week calendar.
	 */
	private String startTime = "";

	private final int rows = 20;
	/**
	 * Page number per list, indexed like pullviews, so each tab keeps its own paging position when
	 * the user switches tabs.
	 */
	private int[] page = { 1, 1 };

	/**
	 * 0 while the car tab is checked, 1 for the passenger tab; set only in onCheckedChanged.
	 */
	private int current = 0;
	private ImageView btn_relealine;// 顺路按钮
	private View headview;
	private View layout_list;
	private LinearLayout common_title_ll;

	/**
	 * Destination filter: endName and isSearch are set together from a destination search result,
	 * and isSearch is cleared again by the clear icon.
	 */
	private String endName = "";
	private boolean isSearch = false;

	private LocatManager locatManager = LocatManager.getLocatManager();

	private View v_pop;// POP背景
	@Override
	protected int getLayout() {
		return R.layout.fragment_top;
	}

	@Override
	protected void initComponent() {
		showTitleRightImg(R.drawable.img_title_search_selector, this);
		showTitleBackButton();

		findViewById(R.id.common_title_ll).setVisibility(View.VISIBLE);
		layout_condition = (LinearLayout) findViewById(R.id.layout_condition);
		txt_condition = (TextView) findViewById(R.id.txt_condition);
		layout_condition.setVisibility(View.GONE);

		weekdate = (WeekCalendar) findViewById(R.id.layout_day);
		startTime = DateUtils.getCurrentDateFormat("yyyy-MM-dd");

		headview = findViewById(R.id.title);
		layout_list = findViewById(R.id.layout_list);
		common_title_ll = (LinearLayout) findViewById(R.id.common_title_ll);

		rg_shunlu = (RadioGroup) common_title_ll.findViewById(R.id.rg_shunlu);
		rg_shunlu.setOnCheckedChangeListener(this);

		pull_listview_c = (PullToRefreshView) findViewById(R.id.pull_listview_c);
		adapter_c = new CommuteAdapter(context, list_c);
		pull_listview_c.setAdapter(adapter_c);

		pull_listview_k = (PullToRefreshView) findViewById(R.id.pull_listview_k);
		adapter_k = new CommuteCKAdapter(context, list_k);
		pull_listview_k.setAdapter(adapter_k);

		pull_listview_c.setOnHeaderRefreshListener(this);
		pull_listview_c.setOnFooterRefreshListener(this);
		pull_listview_c.getListView().setOnItemClickListener(this);

		pull_listview_k.setOnHeaderRefreshListener(this);
		pull_listview_k.setOnFooterRefreshListener(this);
		pull_listview_k.getListView().setOnItemClickListener(this);

		pullviews[0] = pull_listview_c;
		pullviews[1] = pull_listview_k;

		pull_listview_c.setEmptyView(R.layout.error_no_data_layout);
		pull_listview_k.setEmptyView(R.layout.error_no_data_layout);
		btn_relealine = (ImageView) findViewById(R.id.btn_relealine);
		v_pop = findViewById(R.id.v_pop);
		btn_compos = (ComposerLayout) findViewById(R.id.btn_compos);
		btn_compos.init(new int[] { R.drawable.shape_circle_trance, R.drawable.icon_cc, R.drawable.icon_kc,
				R.drawable.shape_circle_trance }, R.drawable.icon_fb, R.drawable.icon_fb, ComposerLayout.CENTERBOTTOM,
				120, 250);

		// Reuses the cached location when there is one; otherwise loading waits for
		// LocationResponseSucessEvent, since getNearbyLines refuses to request without locPoint.
		if (app.location == null) {
			locatManager.requestLocation(context, this);
		} else {
			locPoint = app.location;
		}
		// LINE_TYPE 2 checks the passenger tab, and 1, a missing extra or any other value checks
		// the car tab. Because the group listener is already set, setChecked runs
		// onCheckedChanged, which shows that list and starts its first refresh while the list is
		// still empty.
		if (getIntent().getIntExtra("LINE_TYPE", 1) == 1)
			((RadioButton) rg_shunlu.findViewById(R.id.rb_slc)).setChecked(true);
		else if (getIntent().getIntExtra("LINE_TYPE", 1) == 2)
			((RadioButton) rg_shunlu.findViewById(R.id.rb_slk)).setChecked(true);
		else
			((RadioButton) rg_shunlu.findViewById(R.id.rb_slc)).setChecked(true);
	}

	@Override
	protected void registerListener() {
		btn_relealine.setOnClickListener(this);
		findViewById(R.id.img_account_empty).setOnClickListener(this);
		weekdate.setOnweekCaListener(new WeekCalendar.CusWeekCalendaListener() {

			@Override
			public void onConfirmClick(String day_simple, int position, int mouth_position, String day_detail) {
				// The calendar reports the day in the yyyy年M月d日 pattern; it is converted to the
				// request format and the visible list reloads for that day.
				startTime = DateUtils.strFormatToOtherFormat(day_simple, "yyyy年M月d日", "yyyy-MM-dd");
				pullviews[current].headerRefreshing();
			}

			@Override
			public void onYearAndMouthChange(int position, int mouth_position) {

			}
		});

		btn_compos.setButtonsOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clicked child's view id becomes the message code, so the handler below sees
				// 101 or 102 after a 400 ms delay.
				handler.sendMessageDelayed(handler.obtainMessage(v.getId()), 400);
			}
		});
	}

	// 按钮编号 101、102 由 ComposerLayout 的子按钮 id 决定
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:
				// Each branch opens the release screen only when PerfectInforUtil's check passes.
				// Button 101 sends LINE_TYPE 2 and 102 sends LINE_TYPE 1, both with WORK_DAY_TYPE
				// 1 and the current location if known.
				if (PerfectInforUtil.getJudgePerfectInfor(context, 1, 1033)) {
					Intent intent = new Intent(context, ReleaseLineOMap.class);
					intent.putExtra("LINE_TYPE", 2);
					intent.putExtra("WORK_DAY_TYPE", 1);
					if (locPoint != null) {
						intent.putExtra("LOCATION", locPoint);
					}
					startActivity(intent);
				}
				break;
			case 102:
				if (PerfectInforUtil.getJudgePerfectInfor(context, 2, 1044)) {
					Intent intent = new Intent(context, ReleaseLineOMap.class);
					intent.putExtra("LINE_TYPE", 1);
					intent.putExtra("WORK_DAY_TYPE", 1);
					if (locPoint != null) {
						intent.putExtra("LOCATION", locPoint);
					}
					startActivity(intent);
				}
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_account_empty:
			// The clear icon hides the match banner, drops the destination filter and reloads the
			// visible list from page 1.
			if (layout_condition.getVisibility() == View.VISIBLE) {
				layout_condition.setVisibility(View.GONE);
			}
			isSearch = false;
			// 10001 is the refresh state: the list is replaced from the first page.
			page[current] = 1;
			getNearbyLines(current, 10001);
			break;
		case R.id.btn_relealine: {// 顺路按钮
			Intent intent = new Intent(context, ReleaseLineOMap.class);
			if (locPoint != null) {
				intent.putExtra("LOCATION", locPoint);
			}

			startActivity(intent);
		}
			break;

		case R.id.common_title_right_img: {
			// 终点搜索
			Intent intent = new Intent(context, PoiSearch_new.class);
			intent.putExtra("LINE_TYPE", 2);
			// Request codes 1001 (destination) and 1000 (start point) are told apart in
			// onActivityResult.
			startActivityForResult(intent, 1001);
		}
			break;
		case R.id.rl_loc: {
			// 起点搜索
			Intent intent = new Intent(context, PoiSearch_new.class);
			intent.putExtra("LINE_TYPE", 1);
			startActivityForResult(intent, 1000);
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_slc:
			current = 0;
			pull_listview_k.setVisibility(View.GONE);
			pull_listview_c.setVisibility(View.VISIBLE);
			// Fetches only the first time a tab is shown; returning to a tab keeps its rows and
			// page.
			if (list_c.isEmpty()) {
				pull_listview_c.headerRefreshing();
			}
			break;
		case R.id.rb_slk:
			current = 1;
			pull_listview_c.setVisibility(View.GONE);
			pull_listview_k.setVisibility(View.VISIBLE);
			if (list_k.isEmpty()) {
				pull_listview_k.headerRefreshing();
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// The list view's parent is the PullToRefreshView, whose id tells which list was tapped.
		// Positions run one ahead of the data list, so position 1 reads element 0.
		switch (((PullToRefreshView) parent.getParent()).getId()) {
		case R.id.pull_listview_c:
			intent.setClass(context, CarDetailActivity.class);
			intent.putExtra("LINE_ID", list_c.get(position - 1).getId());
			intent.putExtra("USER_ID", list_c.get(position - 1).getUser().getId());
			startActivity(intent);
			break;
		case R.id.pull_listview_k:
			intent.setClass(context, PasDetailActivity.class);
			intent.putExtra("LINE_ID", list_k.get(position - 1).getId());
			intent.putExtra("USER_ID", list_k.get(position - 1).getUser().getId());
			startActivity(intent);
			break;
		}

	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request; refreshComplete steps it back if the load fails
		// or returns nothing.
		page[current]++;
		getNearbyLines(current, 10002);
	}

	@Override
	public void onRefresh() {
		page[current] = 1;
		getNearbyLines(current, 10001);
	}

	/**
	 * Both views have their spinner stopped whichever one is showing. On failure the page steps
	 * back by one but never below 1: a load-more of page 3 that returns nothing leaves page at 2,
	 * so the next load-more asks for 3 again.
	 */
	private void refreshComplete(int state, int current, boolean isSuccess) {
		if (state == 10001) {
			pull_listview_c.stopRefresh();
			pull_listview_k.stopRefresh();
		} else if (state == 10002) {
			pull_listview_c.stopLoadMore();
			pull_listview_k.stopLoadMore();
		}
		if (!isSuccess) {
			page[current] = (page[current] == 1 ? 1 : page[current] - 1);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// A start-point result only replaces the search centre and does not reload; a
			// destination result sets the filter and reloads page 1.
			if (requestCode == 1000 && data.getSerializableExtra("LOCATION") != null) {
				// 起点搜索
				MyMKPoint mkpoint = (MyMKPoint) data.getSerializableExtra("LOCATION");
				this.locPoint = mkpoint;

			} else if (requestCode == 1001 && data.getSerializableExtra("LOCATION") != null) {
				MyMKPoint mkpoint = (MyMKPoint) data.getSerializableExtra("LOCATION");
				// 终点搜索
				this.endName = mkpoint.getPointName();
				this.isSearch = true;
				page[current] = 1;
				getNearbyLines(current, 10001);
			}
		}
	}

	/**
	 * 请求数据
	 */
	private void getNearbyLines(final int cu, final int state) {
		// Without a location nothing is requested, and any refresh spinner already running is
		// stopped.
		if (locPoint == null) {
			CustomToast.showToast(context, "请重新定位");
			refreshComplete(state, cu, false);
			return;
		}
		// Line type sent to the server: 1 for tab 0, 2 for tab 1.
		int type;
		if (current == 0)
			type = 1;
		else
			type = 2;
		CommuteUtil.getCommuteUtil().getNearbyLines(context, page[cu], type, locPoint, startTime, endName, isSearch,
				new CusRequestCallback<Line>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(List<Line> commutelist) {
						// On a refresh the match banner is updated (only when searching) and the
						// list is cleared before appending, so a refresh replaces rows while a
						// load-more adds to them.
						if (state == 10001) {
							if (isSearch) {
								layout_condition.setVisibility(View.VISIBLE);
								if (commutelist.size() > 0)
									txt_condition.setText("已匹配到：" + "终点-" + endName);
								else {
									txt_condition.setText("未匹配到：" + "终点-" + endName);
									CustomToast.showToast(context, "未匹配到线路");
								}
							}
							if (cu == 0)
								list_c.clear();
							else
								list_k.clear();
						}
						if (cu == 0)
							list_c.addAll(commutelist);
						else
							list_k.addAll(commutelist);
						// An empty page counts as unsuccessful, which rolls the page number back.
						refreshComplete(state, cu, !commutelist.isEmpty() ? true : false);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						refreshComplete(state, cu, false);
					}
				});

	}

	@Override
	public void LocationResponseSucessEvent(BDLocation bdLocation) {
		// Updates the existing point or creates one, stores it in app.location so later screens
		// can skip the location request, then refreshes the visible list.
		if (locPoint == null) {
			locPoint = new MyMKPoint();
		}
		locPoint.setMKPoint(bdLocation);
		app.location = locPoint;
		getNearbyLines(current, 10001);
	}

	@Override
	public void LocationResponseFailureEvent(String message) {

	}
}
