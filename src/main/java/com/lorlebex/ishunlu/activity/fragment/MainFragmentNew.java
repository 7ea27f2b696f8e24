/*
 * A pull-to-refresh home screen that shows two nearby trip counts, the user's latest lines, a
 * count of friends' trips, a task list and a love-line count, and opens other screens on tap.
 * initComponent builds the views, asks for a location fix and loads tasks; onResume loads lines
 * and the friend count for a logged-in user. The location callback stores the fix in locPoint and
 * app.location, then reruns the nearby and friend counts, which wait for a fix. Three flags track
 * the nearby counts, the lines and the tasks, and the pull-down spinner closes only when all three
 * are set. Floating-button clicks reach the handler after a delay and open line release on a map.
 */
package com.lorlebex.ishunlu.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.me.maxwin.view.ComposerLayout;
import com.me.maxwin.view.CustomListview;
import com.me.maxwin.view.CustomTextView;
import com.me.maxwin.view.PullToRefreshBase;
import com.me.maxwin.view.PullToRefreshScrollView;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.BusLineActivity;
import com.lorlebex.ishunlu.activity.CircleFriendActivity;
import com.lorlebex.ishunlu.activity.DriverJourneyActivity;
import com.lorlebex.ishunlu.activity.HisDriverLineDetailActivity;
import com.lorlebex.ishunlu.activity.InvitationFriendActivity;
import com.lorlebex.ishunlu.activity.JourneyEndActivity;
import com.lorlebex.ishunlu.activity.Login;
import com.lorlebex.ishunlu.activity.LoveLineActivity;
import com.lorlebex.ishunlu.activity.MineJourneyActivity;
import com.lorlebex.ishunlu.activity.NearByLineActivity;
import com.lorlebex.ishunlu.activity.PasJourneyActivity;
import com.lorlebex.ishunlu.activity.SetWorkLines;
import com.lorlebex.ishunlu.activity.onClick.BackOnClick;
import com.lorlebex.ishunlu.adapter.LatestTripAdapter;
import com.lorlebex.ishunlu.adapter.TaskAdapter;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.bean.MyMKPoint;
import com.lorlebex.ishunlu.bean.NearNum;
import com.lorlebex.ishunlu.bean.Task;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.map.LocatManager;
import com.lorlebex.ishunlu.map.ReleaseLineOMap;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.netUtil.CommuteUtil;
import com.lorlebex.ishunlu.net.netUtil.LineListUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.PerfectInforUtil;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.UpdateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check on fragment constructors is silenced because a second constructor takes the menu
 * callback; a fragment rebuilt through the no-arg constructor has a null backOnClick, which
 * onClick checks.
 */
@SuppressLint("ValidFragment")
public class MainFragmentNew extends BaseFragment implements View.OnClickListener, LocatManager.ILocationListener,
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {
	private PullToRefreshScrollView pullToRefreshScrollView;
	/**
	 * Shared location manager; each requestLocation call reports back through the two
	 * Location*Event methods of this class.
	 */
	private LocatManager locatManager = LocatManager.getLocatManager();
	/**
	 * Stays null until the first successful fix; after that the same object is updated in place on
	 * each new fix.
	 */
	private MyMKPoint locPoint;
	private ComposerLayout btn_compos;// 悬浮按钮
	private TextView txt_kongwei, tv_pas, tv_car, tv_type, tv_statues, txt_need_time, task_no;
	private LatestTripAdapter adapterTrip;
	private View layout_release, linear_no_line;
	private ImageView txt_line, iv_friend_pic;
	private TextView tv_num, tv_mine_line, tv_stime, tv_etime, tv_showtime, tv_showdate;
	private CustomTextView tv_start, tv_end;
	private CustomListview latest_lv, task_lv;
	private List<Line> latestLine = new ArrayList<Line>();
	private List<Task> taskList = new ArrayList<Task>();
	private TaskAdapter adapter;
	private View rl_friend_line;
    /**
     * Delay in milliseconds between a floating-button click and the handler acting on it, so 400
     * ms pass before a release screen opens.
     */
    private static final int T=400;
	/**
	 * isRefresh1 covers the nearby counts, isRefresh2 the latest lines and isRefresh3 the tasks;
	 * each is cleared in a request's onStart and set again on success or failure, so a failed
	 * request still lets the spinner close.
	 */
	private boolean isRefresh1 = false;
	private boolean isRefresh2 = false;
	private boolean isRefresh3 = false;
	private ScrollView mScrollView;
	/**
	 * msg.what is the clicked composer button's view id (see registerListener), so only buttons
	 * with id 101 or 102 open anything; other ids fall through to default.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101:// 悬浮按钮
				// The release screen opens only if the profile check passes; case 101 sends
				// LINE_TYPE 2 and case 102 sends LINE_TYPE 1, both with WORK_DAY_TYPE 1.
				if (PerfectInforUtil.getJudgePerfectInfor(context, 1, 1033)) {
					Intent intent = new Intent(context, ReleaseLineOMap.class);
					intent.putExtra("LINE_TYPE", 2);
					intent.putExtra("WORK_DAY_TYPE", 1);
					// app.location is set only by the location callback, so before the first fix
					// the LOCATION extra is left out.
					if (app.location != null)
						intent.putExtra("LOCATION", app.location);
					startActivity(intent);
				}
				break;
			case 102:// 悬浮按钮
				if (PerfectInforUtil.getJudgePerfectInfor(context, 2, 1044)) {
					Intent intent = new Intent(context, ReleaseLineOMap.class);
					intent.putExtra("LINE_TYPE", 1);
					intent.putExtra("WORK_DAY_TYPE", 1);
					if (app.location != null)
						intent.putExtra("LOCATION", app.location);
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};
	private BackOnClick backOnClick;
	private TextView tv_love_num;

	public MainFragmentNew() {
		super();
	}

	/**
	 * Keeps the callback used by the title's menu button; the no-arg constructor leaves it null.
	 */
	public MainFragmentNew(BackOnClick backOnClick) {
		this.backOnClick = backOnClick;
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_main_new_2;
	}

	@Override
	protected void initComponent() {
		setTitleImageView();
		showTitleLeftImg(R.drawable.btn_menu, this);
		pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.main_pull_refresh_view);
		pullToRefreshScrollView.setLastUpdatedLabel("");
		// Pull-up and scroll loading are off, so only a pull-down starts a refresh and
		// onPullUpToRefresh never does anything.
		pullToRefreshScrollView.setPullLoadEnabled(false);
		pullToRefreshScrollView.setScrollLoadEnabled(false);
		pullToRefreshScrollView.setOnRefreshListener(this);
		mScrollView = pullToRefreshScrollView.getRefreshableView();
		View view = View.inflate(context, R.layout.main_new, null);
		// The main content layout is inflated into the scroll view that the pull-to-refresh
		// wrapper owns.
		mScrollView.addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layout_release = findViewById(R.id.layout_release);
		rl_friend_line = findViewById(R.id.rl_friend_line);
		linear_no_line = findViewById(R.id.linear_no_line);
		tv_mine_line = (TextView) findViewById(R.id.tv_mine_line);
		tv_stime = (TextView) findViewById(R.id.tv_stime);
		tv_etime = (TextView) findViewById(R.id.tv_etime);
		tv_start = (CustomTextView) findViewById(R.id.txt_start);
		tv_end = (CustomTextView) findViewById(R.id.txt_end);
		tv_showtime = (TextView) findViewById(R.id.tv_showtime);
		tv_showdate = (TextView) findViewById(R.id.tv_showdate);
		tv_num = (TextView) findViewById(R.id.tv_num);
		txt_need_time = (TextView) findViewById(R.id.txt_need_time);
		tv_pas = (TextView) findViewById(R.id.tv_pas);
		tv_car = (TextView) findViewById(R.id.tv_car);
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_statues = (TextView) findViewById(R.id.tv_statues);
		txt_line = (ImageView) findViewById(R.id.txt_line);
		latest_lv = (CustomListview) findViewById(R.id.list_line);
		adapterTrip = new LatestTripAdapter(context, latestLine);
		latest_lv.setAdapter(adapterTrip);
		latest_lv.setOnItemClickListener(this);
		
		tv_love_num = (TextView) findViewById(R.id.tv_love_num);
		// Placeholder until lovecountLs answers; if that request fails, the placeholder stays.
		tv_love_num.setText("99+");
		lovecountLs();
		txt_kongwei = (TextView) findViewById(R.id.txt_kongwei);
		txt_kongwei.setVisibility(View.INVISIBLE);
		iv_friend_pic = (ImageView) findViewById(R.id.iv_friend_pic);
		iv_friend_pic.setVisibility(View.GONE);
		// The friend count starts at 0 and is replaced once countFriendsLines gets a result.
		tv_num.setText(Html.fromHtml("<font color=" + "#333333" + ">" + 0 + "</font> 位朋友发布行程"));
		// First fix request; the result arrives in LocationResponseSucessEvent, which starts the
		// nearby and friend counts.
		locatManager.requestLocation(context, this);
		task_lv = (CustomListview) findViewById(R.id.task_list);
		task_no = (TextView) findViewById(R.id.task_no);
		adapter = new TaskAdapter(context, taskList);
		task_lv.setAdapter(adapter);
		btn_compos = (ComposerLayout) findViewById(R.id.btn_compos);// 悬浮按钮
		btn_compos.init(new int[] { R.drawable.shape_circle_trance, R.drawable.icon_cc, R.drawable.icon_kc,
				R.drawable.shape_circle_trance }, R.drawable.icon_fb, R.drawable.icon_fb, ComposerLayout.CENTERBOTTOM,
				120, 250);
		// Tasks load here, on pull-down and on the title's right button, but not in onResume.
		getTaskByOne();
	}
	
	/**
	 * Fills the single task card from one task; status 0 to 3 maps to four labels, and any other
	 * status leaves the label's earlier text. The local tv_type hides the field of the same name.
	 */
	private void initTask(Task task) {
		ImageView img_icon = (ImageView) findViewById(R.id.img_icon);
		TextView tv_mess = (TextView) findViewById(R.id.tv_mess);
		TextView tv_con = (TextView) findViewById(R.id.tv_con);
		TextView tv_type = (TextView) findViewById(R.id.tv_type);
		if (!StringUtils.isEmpty(task.getImgUrl())) {
			ImageLoaderHelper.displayImageAndSetFail(img_icon, Constant.PIC_URL + task.getImgUrl(), R.drawable.bg_rewu,
					90);
		}
		tv_mess.setText(task.getName());
		tv_con.setText(Html.fromHtml(task.getRewardDescr()));
		if (task.getStatus() == 0) {
			tv_type.setText("未领取");
		} else if (task.getStatus() == 1) {
			tv_type.setText("进行中");
		} else if (task.getStatus() == 2) {
			tv_type.setText("失败");
		} else if (task.getStatus() == 3) {
			tv_type.setText("完成");
		}
	}

	/**
	 * Each request calls this when it finishes; only the last one to finish closes the spinner.
	 * Example: nearby counts finish first, giving flags (true, false, false), so nothing happens;
	 * when the tasks finish last, all three are true and the spinner closes.
	 */
	private void headerRefreshComplete() {
		if (isRefresh1 && isRefresh2 && isRefresh3) {
			pullToRefreshScrollView.onPullDownRefreshComplete();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A user who is not logged in gets the release prompt instead of the line list, and no
		// line or friend requests are made.
		if (app.isLogin()) {
			getNewLines();
			countFriendsLines();
		} else {
			layout_release.setVisibility(View.VISIBLE);
			latest_lv.setVisibility(View.GONE);
		}
		// Without a fix the nearby counts wait; the location callback starts them once a point
		// exists.
		if (locPoint != null) {
			countNearby2();
		}
	}

	@Override
	protected void registerListener() {
		findViewById(R.id.layout_c).setOnClickListener(this);
		findViewById(R.id.layout_k).setOnClickListener(this);
		findViewById(R.id.rl_love_line).setOnClickListener(this);
		findViewById(R.id.rl_bus_line).setOnClickListener(this);
		tv_mine_line.setOnClickListener(this);
		layout_release.setOnClickListener(this);
		rl_friend_line.setOnClickListener(this);
		linear_no_line.setOnClickListener(this);
		btn_compos.setButtonsOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's view id becomes the message code that the handler switches on.
				handler.sendMessageDelayed(handler.obtainMessage(v.getId()), T);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Opens the menu through the callback; when no callback was given, the tap does nothing.
		case R.id.common_title_left_img:
			if (backOnClick != null) {
				backOnClick.OnBackClick();
			}
			break;
		// Manual refresh: nearby counts always, lines and tasks only for a logged-in user.
		case R.id.common_title_right:
			countNearby2();
			if (app.isLogin()) {
				getNewLines();
				getTaskByOne();
			}
			break;
		case R.id.tv_mine_line:
			// Logged-out users are sent to login and the switch returns at once.
			if (!app.isLogin()) {
				startActivity(new Intent(context, Login.class));
				return;
			}
			if (PerfectInforUtil.getJudgePerfectInfor(context, 1, -1)) {
				intent = new Intent(MainFragmentNew.this.getActivity(), MineJourneyActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_release:
			if (PerfectInforUtil.getJudgePerfectInfor(context, 1, -1)) {
				intent = new Intent(MainFragmentNew.this.getActivity(), SetWorkLines.class);
				if (locPoint != null)
					intent.putExtra("LOCATION", locPoint);
				startActivity(intent);
			}
			break;
		case R.id.rl_friend_line:
			if (!app.isLogin()) {
				startActivity(new Intent(context, Login.class));
				return;
			}
			intent = new Intent(MainFragmentNew.this.getActivity(), CircleFriendActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_no_line:
			intent = new Intent(MainFragmentNew.this.getActivity(), InvitationFriendActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_love_line:
			intent = new Intent(MainFragmentNew.this.getActivity(), LoveLineActivity.class);
			intent.putExtra("LINE_TYPE", 2);
			if (locPoint != null)
				intent.putExtra("LOCATION", locPoint);
			startActivity(intent);
			break;

		case R.id.rl_bus_line:
			intent = new Intent(MainFragmentNew.this.getActivity(), BusLineActivity.class);
			intent.putExtra("LINE_TYPE", 2);
			if (locPoint != null)
				intent.putExtra("LOCATION", locPoint);
			startActivity(intent);
			break;
		case R.id.layout_c:
			intent = new Intent(MainFragmentNew.this.getActivity(), NearByLineActivity.class);
			if (locPoint != null)
				intent.putExtra("LOCATION", locPoint);
			intent.putExtra("LINE_TYPE", 1);
			startActivity(intent);
			break;
		case R.id.layout_k:
			intent = new Intent(MainFragmentNew.this.getActivity(), NearByLineActivity.class);
			intent.putExtra("LINE_TYPE", 2);
			if (locPoint != null)
				intent.putExtra("LOCATION", locPoint);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Lines are requested only when the base audit status is 3; otherwise the request is skipped
	 * and its flag is set at once so the spinner can still close. Both outcomes then start
	 * countFriendsLines, so a friend count follows every line request.
	 */
	private void getNewLines() {
		if (app.user.getBaseAuditStatus() != 3) {
			isRefresh2 = true;
		} else {
			CommuteUtil.getCommuteUtil().lineAbstract(1, new CusRequestCallback<Line>() {

				@Override
				public void onStart() {
					isRefresh2 = false;
				}

				@Override
				public void onSuccess(List<Line> t) {
					// An empty result hides the list and shows the release prompt in its place.
					if (t.isEmpty()) {
						tv_mine_line.setText("我的行程");
						latest_lv.setVisibility(View.GONE);
						layout_release.setVisibility(View.VISIBLE);
					} else {
						// The adapter was built over latestLine, so the list is refilled in place
						// rather than replaced.
						latestLine.clear();
						latestLine.addAll(t);
						adapterTrip.notifyDataSetChanged();
						layout_release.setVisibility(View.GONE);
						latest_lv.setVisibility(View.VISIBLE);
					}
					isRefresh2 = true;
					headerRefreshComplete();
					countFriendsLines();
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// On failure the old lines are cleared and the release prompt is shown, the
					// same as for an empty result.
					latestLine.clear();
					tv_mine_line.setText("我的行程");
					adapterTrip.notifyDataSetChanged();
					latest_lv.setVisibility(View.GONE);
					layout_release.setVisibility(View.VISIBLE);
					isRefresh2 = true;
					headerRefreshComplete();
					if (!StringUtils.isEmpty(strMsg)) {
						CustomToast.showToast(context, strMsg);
					}
					countFriendsLines();
				}

			});
		}

	}

	private void getTaskByOne() {
		// The current app version is sent with the task request.
		CommuteUtil.getCommuteUtil().getTaskList(UpdateUtil.getUpdateManager().getCurrentVersion(context),
				new CusRequestCallback<Task>() {
					@Override
					public void onStart() {
						isRefresh3 = false;
					}

					@Override
					public void onSuccess(Task t) {
						// A single-task reply is appended to taskList without clearing it and is
						// shown in the task card instead of the list.
						taskList.add(t);
						initTask(t);
						isRefresh3 = true;
						headerRefreshComplete();
					}

					@Override
					public void onSuccess(List<Task> t) {
						// An empty list shows the no-task text and hides the list.
						if (t.isEmpty()) {
							task_no.setVisibility(View.VISIBLE);
							task_lv.setVisibility(View.GONE);
						} else {
							task_no.setVisibility(View.GONE);
							taskList.clear();
							taskList.addAll(t);
							task_lv.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
							// After the list grows, the scroll view is moved back to the top 200
							// ms later.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									mScrollView.scrollTo(0, 0);
								}
							}, 200);

						}
						isRefresh3 = true;
						headerRefreshComplete();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						isRefresh3 = true;
						headerRefreshComplete();
						task_no.setVisibility(View.VISIBLE);
						task_lv.setVisibility(View.GONE);
						// With no server message a generic failure toast is shown.
						if (StringUtils.isEmpty(strMsg)) {
							CustomToast.showFalseToast(context);
						} else {
							CustomToast.showToast(context, strMsg);
						}
					}
				});
	}

	private void countFriendsLines() {
		if (app.isLogin()) {
			// Without a location, this only asks for a fix. The location callback then runs this
			// method again.
			if (locPoint == null) {
				locatManager.requestLocation(context, this);
			} else {
				// The count is requested for the current fix; on success the friend row shows t,
				// and on failure it shows 0.
				LineListUtil.getLineListUtil().countFriendsLines(locPoint, new CusRequestCallback<Integer>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onSuccess(Integer t) {
						rl_friend_line.setVisibility(View.VISIBLE);
						linear_no_line.setVisibility(View.GONE);
						iv_friend_pic.setVisibility(View.GONE);
						tv_num.setText(Html.fromHtml("<font color=" + "#333333" + ">" + t + "</font> 位朋友发布行程"));
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						rl_friend_line.setVisibility(View.VISIBLE);
						linear_no_line.setVisibility(View.GONE);
						iv_friend_pic.setVisibility(View.GONE);
						tv_num.setText(Html.fromHtml("<font color=" + "#333333" + ">" + 0 + "</font> 位朋友发布行程"));
						if (!StringUtils.isEmpty(strMsg)) {
							CustomToast.showToast(context, strMsg);
						}
					}

				});
			}

		}
	}

	/**
	 * Without a fix this only requests one, and isRefresh1 keeps its value until a location
	 * callback or this request finishes.
	 */
	private void countNearby2() {
		if (locPoint == null) {
			locatManager.requestLocation(context, this);
		} else {
			CommuteUtil.getCommuteUtil().countNearby2(locPoint, new CusRequestCallback<NearNum>() {
				@Override
				public void onStart() {
					isRefresh1 = false;
				}

				@Override
				public void onSuccess(NearNum t) {
					// A null count leaves that field's earlier text.
					if (t.getOls() != null)
						tv_car.setText("" + t.getOls());
					if (t.getPls() != null)
						tv_pas.setText("" + t.getPls());
					isRefresh1 = true;
					headerRefreshComplete();
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					isRefresh1 = true;
					headerRefreshComplete();
					if (StringUtils.isEmpty(strMsg)) {
						CustomToast.showFalseToast(context);
					} else {
						CustomToast.showToast(context, strMsg);
					}
				}

			});
		}
	}
	/**
	 * Fetches the love-line count; failure is ignored, so "99+" remains.
	 */
	private void lovecountLs() {
		CommuteUtil.getCommuteUtil().lovecountLs( new CusRequestCallback<String>() {
			
			@Override
			public void onSuccess(String t) {
				tv_love_num.setText(StringUtils.getContent(t));
			}
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				
			}
		});
	}
	/**
	 * The point is created once and then updated; publishing it to app.location lets the handler
	 * pass it to release screens. Because locPoint is set before the two calls, they send requests
	 * instead of asking for another fix.
	 */
	@Override
	public void LocationResponseSucessEvent(BDLocation object) {
		if (locPoint == null)
			locPoint = new MyMKPoint();
		locPoint.setMKPoint(object);
		app.location = locPoint;
		countNearby2();
		countFriendsLines();
	}

	@Override
	public void LocationResponseFailureEvent(String message) {
		// A failed fix ends the nearby-count part of the refresh so the spinner can close.
		isRefresh1 = true;
		headerRefreshComplete();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Line line = latestLine.get(arg2);
		Intent intent = new Intent();
		// A line with rows of 1 or more adds PID, which is 2 for belongType 1 and 1 otherwise.
		if (line.getRows() != null && line.getRows() >= 1) {
			int pid = line.getBelongType() == 1 ? 2 : 1;
			intent.putExtra("PID", pid);
		}
		if (line.getBelongType() == 1) {
			if (line.getTraceStatus() != null) {
				if (line.getTraceStatus() == 1) {
					// The start time is compared with the current date in the given pattern; a
					// negative result opens the journey-end screen with LINE_TYPE 1, otherwise the
					// driver journey screen opens.
					int temp = DateUtils.compareCurrentDate(line.getStartTime(), "yyyy-MM-dd HH:mm:ss");
					if (temp < 0) {
						intent.putExtra("LINE_ID", line.getId());
						intent.putExtra("LINE_TYPE", 1);
						intent.setClass(context, JourneyEndActivity.class);
					} else {
						intent.putExtra("LINE_ID", line.getId());
						intent.setClass(context, DriverJourneyActivity.class);
					}
				} else {
					intent.putExtra("LINE_ID", line.getId());
					intent.putExtra("LINE_TYPE", 1);
					intent.setClass(context, JourneyEndActivity.class);
				}
			} else {
				// Without a traceStatus, belongType 1 opens the detail screen, which takes its id
				// under "LineID" and also gets "BelongType".
				intent.putExtra("LineID", line.getId());
				intent.putExtra("BelongType", line.getBelongType());
				intent.setClass(context, HisDriverLineDetailActivity.class);
			}
		} else if (line.getBelongType() == 2) {
			// For belongType 2 outside traceStatus 1, LINE_ID carries the line model id and req_id
			// carries this line's own id. A null traceStatus opens the journey like status 1.
			if (line.getTraceStatus() == null || line.getTraceStatus() == 1) {
				intent.putExtra("LINE_ID", line.getId());
				intent.setClass(context, PasJourneyActivity.class);

			} else {
				// For belongType 2 outside traceStatus 1, LINE_ID carries the line model id and
				// req_id carries this line's own id; a null traceStatus opens the journey as
				// status 1 does.
				intent.putExtra("LINE_ID", line.getLineModelId());
				intent.putExtra("req_id", line.getId());
				intent.putExtra("LINE_TYPE", 2);

				intent.setClass(context, JourneyEndActivity.class);
			}
		}
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		countNearby2();
		if (app.isLogin()) {
			getNewLines();
			getTaskByOne();
		} else {
			// A logged-out refresh skips lines and tasks, so their flags are set here and only the
			// nearby counts hold the spinner open.
			isRefresh2 = true;
			isRefresh3 = true;
			headerRefreshComplete();
		}
	}

	/**
	 * Never called, since pull-up loading is turned off in initComponent.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}

}
