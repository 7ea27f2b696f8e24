/*
 * Shows one carpool line's details (driver card, route pager, seat grid, cost panel and action
 * buttons) and drives the request, accept, refuse and cancel actions for it. initComponent reads
 * the intent extras, then loads the driver overview and the list of valid line ids; that id list
 * fills the pager with empty Line slots, and showing a page loads its detail through olDetail,
 * after which setData redraws every section from the field line. setBtnVisibility picks one of
 * four bottom-button states and stores that state as the tag of btn_no and btn_ok, which onClick
 * dispatches on. Any paid action first sets the field type and then calls toReqPay, which fetches
 * the balance, may switch type to recharge, and lets showAccountDialog run the chosen action. The
 * fields line, index, price, insurancePrice, couponIssued and type are shared across these
 * callbacks, so each flow assumes the detail has loaded first.
 */
package com.lorlebex.ishunlu.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.me.maxwin.view.QCDialog;
import com.me.maxwin.view.ScrollViewCustom;
import com.me.maxwin.view.TextPop;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.adapter.CardAdapter;
import com.lorlebex.ishunlu.adapter.PasListAdapter;
import com.lorlebex.ishunlu.adapter.PathPagerAdapter;
import com.lorlebex.ishunlu.bean.Account;
import com.lorlebex.ishunlu.bean.CouponIssued;
import com.lorlebex.ishunlu.bean.Driver;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.bean.LinePrice;
import com.lorlebex.ishunlu.bean.LineReq;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.map.BMapUtil;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.net.netUtil.AccountInfoUtil;
import com.lorlebex.ishunlu.net.netUtil.AccountInfoUtil.AccountInfoCallback;
import com.lorlebex.ishunlu.net.netUtil.HXInfoUtil;
import com.lorlebex.ishunlu.net.netUtil.LineDetailUtil;
import com.lorlebex.ishunlu.net.netUtil.LineDetailUtil.OlDetailCallback;
import com.lorlebex.ishunlu.net.netUtil.LineListUtil;
import com.lorlebex.ishunlu.net.netUtil.LineListUtil.CouponIssuedCallback;
import com.lorlebex.ishunlu.net.netUtil.LineReqUtil;
import com.lorlebex.ishunlu.net.netUtil.UserCountInfoUtil;
import com.lorlebex.ishunlu.net.netUtil.UserCountInfoUtil.UserOverviewCallback;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.DisplayUtil;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.NumberUtil;
import com.lorlebex.ishunlu.utils.PerfectInforUtil;
import com.lorlebex.ishunlu.utils.ShareUtil;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

/**
 * 拼车详情
 */
public class CarDetailActivity extends BaseActivity implements OnClickListener,
		OnTouchListener, OnItemClickListener, OnPageChangeListener {

	/**
	 * "聊天" title button; it stays hidden until setBtnData shows it, and it is hidden again
	 * whenever the sms and call buttons are shown.
	 */
	private Button common_title_right;
	/**
	 * SMS button in the title bar; it is always shown or hidden together with imgBtn2 through
	 * setRightBtnVisi.
	 */
	private ImageButton imgBtn1;
	private ImageButton imgBtn2;

	private RelativeLayout ll_driver;
	private ImageView img_photo;
	private TextView txt_friend;
	private TextView txt_driver_name;
	private TextView txt_credit;
	private TextView txt_love;
	private TextView txt_residueCar;
	private TextView tv_rz;

	private TextView txt_car_type;
	private LinearLayout ll_pas_list;
	private TextView txt_residue;
	private ScrollViewCustom svc_pas_list;
	private GridView gv_pas_list;
	private TextView txt_paslist_line;

	private TextView txt_line_bom;
	private LinearLayout ll_bom;
	private TextView txt_residue_cost;
	private TextView txt_all_cost;
	private TextView txt_2_cost;
	private TextView txt_need_cost;
	private TextView txt_bom_distance;
	private TextView txt_select_licheng_card;
	private TextView txt_licheng_card;
	private LinearLayout ll_licheng_card;
	private TextView txt_hint;
	private LinearLayout layout_two_btn;
	private Button btn_commit;
	private TextView txt_ok_remind;
	private TextView txt_invite_remind;
	private TextView txt_line_two_btn;
	private View view_height;
	private Button btn_no;
	private Button btn_ok;

	/**
	 * Dim backdrop shared by both bottom popups; a tap on it hides whichever popup is open.
	 */
	private View bg_view;
	// 类似行程选择弹窗
	private View ll_list_bom;
	private TextView txt_line_content;
	private Button layout_list_bom_btn_1;
	private Button layout_list_bom_btn_2;
	// 选择里程卡弹窗
	private View ll_card_bom;
	private TextView txt_count;
	private GridView gv_card_list;

	/**
	 * Holds the same couponIssuedList instance, so the list is changed in place and then
	 * notifyDataSetChanged is called.
	 */
	private CardAdapter cardAdapter;

	/**
	 * From the "apply_me" extra: 0 means a request is pending (state 1), 1 means a request must be
	 * handled (state 3), any other value means the default state; it is reset to -1 after refuse,
	 * accept or cancel succeeds, so setBtnData then works from the line's own data.
	 */
	private int applyMe = -1;
	/**
	 * Id the screen was opened with; setBtnData uses applyMe only while the shown line has this
	 * id, so paging to another line does not bring up the pending or handle-request buttons.
	 */
	private long oldId = -1;

	private PasListAdapter pasListAdapter;

	private ViewPager viewPager;
	private PathPagerAdapter pathPagerAdapter;
	/**
	 * Parallel to idList: each position starts as an empty Line and is replaced by setPathData
	 * once that page's detail has loaded.
	 */
	private List<Line> lineList = new ArrayList<Line>();
	private List<Long> idList = new ArrayList<Long>();

	/**
	 * Id of the line on screen; onPageSelected changes it before olDetail runs, because olDetail
	 * reads this field.
	 */
	private long id;
	/**
	 * Request id used by accept and refuse; -1 means it was not passed, and both methods then only
	 * show an error toast.
	 */
	private long reqId;
	/**
	 * When not -1, submitting skips the similar-line lookup and applies with this id.
	 */
	private long reqLineId;
	private int totalSpace = 0;
	private long userId;

	private Driver driver;
	private Line line;
	private Line myLine;

	/**
	 * Scale factor for seat-grid cell widths; setPasListData caps it at 1.2 when it is above 1.
	 */
	float sc = 1;
	private List<User> userList = new ArrayList<User>();

	private String remind1 = "已向车主发出请求，请耐心等待...";
	private String remind2 = "现在还有空位，赶紧邀请朋友一起顺路吧";
	/**
	 * The compensation amount is appended after this prefix in the cancel dialog.
	 */
	private String remind3 = "如果您取消行程需要补偿对方 ";
	/**
	 * Selected mileage card, or null when none is chosen; req sends its id, or -1 when it is null.
	 */
	private CouponIssued couponIssued;
	/**
	 * Either 2 or 3, from getInsurancePrice; it is added to the fare, and the value also chooses
	 * which explanation popup rl_calculate opens.
	 */
	private int insurancePrice = 0;
	/**
	 * Action for the payment dialog: 0 accept, 1 apply, 2 recharge, 3 cancel the trip; callers set
	 * it before toReqPay, and toReqPay changes it to 2 when the balance is too low.
	 */
	private int type = -1;
	/**
	 * Current pager position; setPathData writes the loaded line into lineList at this slot.
	 */
	private int index = 0;

	private List<CouponIssued> couponIssuedList = new ArrayList<CouponIssued>();

	/**
	 * Passed to DriverDetailActivity as "isorder"; once set to true it is never cleared in this
	 * class.
	 */
	private boolean isReady = false;
	private TextPop textPop1;
	private TextPop textPop2;

	/**
	 * Amount to pay, equal to the fare (or the fare left after a mileage card) plus
	 * insurancePrice; toReqPay compares it against the balance.
	 */
	private double price;
	/**
	 * Cancellation penalty shown in the dialog; it starts at 2 and penaltyValue replaces it with
	 * the server value.
	 */
	private double compensation = 2;
	/**
	 * Taken from the intent and may be null; when it is non-empty it replaces the driver's display
	 * name and makes setBtnData show the sms and call buttons.
	 */
	private String friendName = "";

	@Override
	protected int getLayout() {
		return R.layout.activity_car_detail;
	}

	/**
	 * Order matters: initView runs before the extras are read because setBtnVisibility touches
	 * those views, and both ids must be present before any network call.
	 */
	@Override
	protected void initComponent() {
		setTitle("线路详情");
		showTitleBackButton();
		common_title_right = showTitleRightButton("聊天", this);
		common_title_right.setVisibility(View.GONE);
		initView();

		userId = getIntent().getLongExtra("USER_ID", -1);
		id = getIntent().getLongExtra("LINE_ID", -1);
		reqId = getIntent().getLongExtra("req_id", -1);
		reqLineId = getIntent().getLongExtra("REQ_LINE_ID", -1);
		applyMe = getIntent().getIntExtra("apply_me", -1);
		friendName = getIntent().getStringExtra("FRIEND_NAME");
		oldId = id;

		// Shows the button state matching applyMe as early as possible; setBtnData picks the state
		// again once the detail arrives.
		if (applyMe == 0) {
			setBtnVisibility(1);
		} else if (1 == applyMe) {
			setBtnVisibility(3);
		} else {
			setBtnVisibility(0);
			// Default state keeps the submit button disabled until setBtnData has a loaded line
			// and can decide whether any seat is left.
			btn_commit.setEnabled(false);
		}
		// Whatever state was chosen above, the cost section stays hidden until setCostData makes
		// ll_bom visible.
		txt_line_bom.setVisibility(View.GONE);
		ll_bom.setVisibility(View.INVISIBLE);

		// USER_ID is needed by the overview call, the id list call and the sellerId of the cancel
		// calls, so without it the screen closes.
		if (-1 == userId || -1 == id) {
			finish();
		} else {
			// The two requests run independently, so the driver card and the line detail can
			// arrive in either order.
			getUserOverview();
			validLinesIds();
		}

	}

	/**
	 * Binds every view; the driver card, seat list and its divider start invisible and are shown
	 * only by setUserData and setPasListData.
	 */
	private void initView() {
		imgBtn1 = (ImageButton) findViewById(R.id.common_title_right_img);
		imgBtn2 = (ImageButton) findViewById(R.id.common_title_right_img2);
		imgBtn1.setImageResource(R.drawable.btn_sms);
		imgBtn2.setImageResource(R.drawable.btn_call);
		setRightBtnVisi(false);

		ll_driver = (RelativeLayout) findViewById(R.id.ll_driver);
		img_photo = (ImageView) ll_driver.findViewById(R.id.img_photo);
		txt_friend = (TextView) ll_driver.findViewById(R.id.txt_friend);
		txt_driver_name = (TextView) ll_driver
				.findViewById(R.id.txt_driver_name);
		txt_credit = (TextView) ll_driver.findViewById(R.id.txt_credit);
		txt_love = (TextView) ll_driver.findViewById(R.id.txt_love);
		txt_residueCar = (TextView) ll_driver.findViewById(R.id.txt_residueCar);
		txt_car_type = (TextView) ll_driver.findViewById(R.id.txt_car_type);
		tv_rz = (TextView) ll_driver.findViewById(R.id.tv_rz);
		ll_driver.setVisibility(View.INVISIBLE);

		ll_pas_list = (LinearLayout) findViewById(R.id.ll_pas_list);
		txt_residue = (TextView) ll_pas_list.findViewById(R.id.txt_residue);
		svc_pas_list = (ScrollViewCustom) ll_pas_list
				.findViewById(R.id.svc_pas_list);
		gv_pas_list = (GridView) ll_pas_list.findViewById(R.id.gv_pas_list);
		initGridView();
		ll_pas_list.setVisibility(View.INVISIBLE);

		txt_paslist_line = (TextView) findViewById(R.id.txt_paslist_line);
		txt_paslist_line.setVisibility(View.INVISIBLE);

		txt_line_bom = (TextView) findViewById(R.id.txt_line_bom);
		ll_bom = (LinearLayout) findViewById(R.id.ll_bom);
		txt_residue_cost = (TextView) ll_bom
				.findViewById(R.id.txt_residue_cost);
		txt_all_cost = (TextView) ll_bom.findViewById(R.id.txt_all_cost);
		txt_2_cost = (TextView) ll_bom.findViewById(R.id.txt_2_cost);
		txt_need_cost = (TextView) ll_bom.findViewById(R.id.txt_need_cost);
		txt_bom_distance = (TextView) ll_bom
				.findViewById(R.id.txt_bom_distance);
		txt_select_licheng_card = (TextView) ll_bom
				.findViewById(R.id.txt_select_licheng_card);
		txt_licheng_card = (TextView) ll_bom.findViewById(R.id.txt_licheng_card);
		ll_licheng_card = (LinearLayout) ll_bom.findViewById(R.id.ll_licheng_card);
		txt_hint = (TextView) findViewById(R.id.txt_hint);
		layout_two_btn = (LinearLayout) findViewById(R.id.layout_two_btn);
		btn_commit = (Button) findViewById(R.id.btn_commit);
		txt_ok_remind = (TextView) layout_two_btn
				.findViewById(R.id.txt_ok_remind);
		txt_invite_remind = (TextView) layout_two_btn
				.findViewById(R.id.txt_invite_remind);
		txt_line_two_btn = (TextView) layout_two_btn
				.findViewById(R.id.txt_line_two_btn);
		view_height = (View) layout_two_btn.findViewById(R.id.view_height);
		btn_no = (Button) layout_two_btn.findViewById(R.id.btn_no);
		btn_ok = (Button) layout_two_btn.findViewById(R.id.btn_ok);

		bg_view = (View) findViewById(R.id.bg_view);
		ll_list_bom = (View) findViewById(R.id.ll_list_bom);
		txt_line_content = (TextView) ll_list_bom
				.findViewById(R.id.txt_line_content);
		layout_list_bom_btn_1 = (Button) ll_list_bom
				.findViewById(R.id.layout_list_bom_btn_1);
		layout_list_bom_btn_2 = (Button) ll_list_bom
				.findViewById(R.id.layout_list_bom_btn_2);
		ll_card_bom = (View) findViewById(R.id.ll_card_bom);
		txt_count = (TextView) ll_card_bom.findViewById(R.id.txt_count);
		gv_card_list = (GridView) ll_card_bom.findViewById(R.id.gv_card_list);
		cardAdapter = new CardAdapter(context, couponIssuedList);
		gv_card_list.setAdapter(cardAdapter);
	}

	/**
	 * Runs once the id list has arrived; if the launch id is not found, index stays 0.
	 */
	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pathPagerAdapter = new PathPagerAdapter(this, lineList);
		viewPager.setAdapter(pathPagerAdapter);
		viewPager.setOnPageChangeListener(this);
		for (int i = 0; i < idList.size(); i++) {
			if (id == idList.get(i)) {
				index = i;
				break;
			}
		}
		// Moving to a position above 0 fires onPageSelected, which loads that page, but position 0
		// is already current and fires no page change, so it is loaded directly here.
		viewPager.setCurrentItem(index);
		if (index == 0) {
			olDetail();
		}
	}

	/**
	 * Cells are 45dp scaled by sc; the adapter starts with totalSpace 0 and setPasListData later
	 * gives it the real seat count.
	 */
	private void initGridView() {
		gv_pas_list.setColumnWidth((int) (sc * DisplayUtil.getDspUtil(this)
				.dip2px(45)));
		gv_pas_list.setStretchMode(GridView.NO_STRETCH);
		pasListAdapter = new PasListAdapter(userList, totalSpace, context);
		gv_pas_list.setAdapter(pasListAdapter);
		svc_pas_list.setOnTouchListener(this);
		gv_pas_list.setOnItemClickListener(this);
	}

	@Override
	protected void registerListener() {
		imgBtn1.setOnClickListener(this);
		imgBtn2.setOnClickListener(this);
		ll_driver.setOnClickListener(this);
		ll_pas_list.setOnClickListener(this);
		// The calculate row opens the insurance explanation that matches insurancePrice.
		ll_bom.findViewById(R.id.rl_calculate).setOnClickListener(this);
		ll_licheng_card.setOnClickListener(this);
		btn_commit.setOnClickListener(this);
		btn_no.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		bg_view.setOnClickListener(this);
		gv_card_list.setOnItemClickListener(this);

		layout_list_bom_btn_1.setOnClickListener(this);
		layout_list_bom_btn_2.setOnClickListener(this);
		ll_list_bom.findViewById(R.id.layout_list_bom_btn_3).setOnClickListener(
				this);

	}

	/**
	 * Hides both bottom popups, used by the backdrop tap and the back key.
	 */
	private void setViewVisibilityGone() {
		setListVisibility(false);
		setCardVisibility(false);
	}

	/**
	 * 设置类似行程选择弹窗的可见性
	 * 
	 * @param setVisible
	 *            ——可见性，true->可见的，false->隐藏的
	 */
	private void setListVisibility(boolean setVisible) {
		// The visibility checks stop the animation from replaying and stop the shared backdrop
		// from being toggled when the popup is already in the target state.
		if (setVisible) {
			if (ll_list_bom.getVisibility() == View.GONE) {
				bg_view.setVisibility(View.VISIBLE);
				ll_list_bom.setVisibility(View.VISIBLE);
				ll_list_bom.startAnimation(AnimationUtils.loadAnimation(
						context, R.anim.down_up_in));
			}
		} else {
			if (ll_list_bom.getVisibility() == View.VISIBLE) {
				bg_view.setVisibility(View.GONE);
				ll_list_bom.setVisibility(View.GONE);
				ll_list_bom.startAnimation(AnimationUtils.loadAnimation(
						context, R.anim.up_down_out));
			}
		}
	}

	/**
	 * 设置选择里程卡弹窗的可见性
	 * 
	 * @param setVisible
	 *            ——可见性，true->可见的，false->隐藏的
	 */
	private void setCardVisibility(boolean setVisible) {
		if (setVisible) {
			if (ll_card_bom.getVisibility() == View.GONE) {
				bg_view.setVisibility(View.VISIBLE);
				ll_card_bom.setVisibility(View.VISIBLE);
				ll_card_bom.startAnimation(AnimationUtils.loadAnimation(
						context, R.anim.down_up_in));
			}
		} else {
			// Hiding either popup also hides the shared backdrop.
			if (ll_card_bom.getVisibility() == View.VISIBLE) {
				bg_view.setVisibility(View.GONE);
				ll_card_bom.setVisibility(View.GONE);
				ll_card_bom.startAnimation(AnimationUtils.loadAnimation(
						context, R.anim.up_down_out));
			}
		}
	}

	/**
	 * 设置顺路按钮的可见性
	 * 
	 * @param type
	 *            ——详情类型，0->提交申请，1->申请中，2->开始顺路，3->处理申请
	 */
	private void setBtnVisibility(int type) {
		// Each case also writes its number into the tags of btn_no and btn_ok, so onClick knows
		// which action those two buttons stand for.
		switch (type) {
		case 0:
			// State 0 leaves the remind texts and spacer as they were, because layout_two_btn,
			// which contains them, is hidden.
			txt_line_bom.setVisibility(View.VISIBLE);
			ll_bom.setVisibility(View.VISIBLE);
			btn_commit.setVisibility(View.VISIBLE);
			btn_commit.setEnabled(true);
			layout_two_btn.setVisibility(View.GONE);
			break;
		case 1:
			txt_line_bom.setVisibility(View.GONE);
			ll_bom.setVisibility(View.GONE);
			btn_commit.setVisibility(View.GONE);
			view_height.setVisibility(View.VISIBLE);
			txt_ok_remind.setVisibility(View.GONE);
			txt_invite_remind.setText(remind1);
			txt_invite_remind.setVisibility(View.VISIBLE);
			txt_line_two_btn.setVisibility(View.VISIBLE);
			layout_two_btn.setVisibility(View.VISIBLE);
			btn_no.setText("取消申请");
			btn_no.setTag(1);
			btn_ok.setText("邀请好友");
			btn_ok.setTag(1);
			break;
		case 2:
			txt_line_bom.setVisibility(View.GONE);
			ll_bom.setVisibility(View.GONE);
			btn_commit.setVisibility(View.GONE);
			view_height.setVisibility(View.VISIBLE);
			txt_ok_remind.setVisibility(View.VISIBLE);
			// State 2 reads line, so it may be chosen only after the detail has loaded; the invite
			// hint shows only while seats are left.
			if (line.getLeftSpace() > 0) {
				txt_invite_remind.setText(remind2);
				txt_invite_remind.setVisibility(View.VISIBLE);
			} else {
				txt_invite_remind.setVisibility(View.GONE);
			}
			txt_line_two_btn.setVisibility(View.VISIBLE);
			layout_two_btn.setVisibility(View.VISIBLE);
			btn_no.setText("取消行程");
			btn_no.setTag(2);
			btn_ok.setText("邀请好友");
			btn_ok.setTag(2);
			break;
		case 3:
			txt_line_bom.setVisibility(View.VISIBLE);
			ll_bom.setVisibility(View.VISIBLE);
			btn_commit.setVisibility(View.GONE);
			view_height.setVisibility(View.GONE);
			txt_ok_remind.setVisibility(View.GONE);
			txt_invite_remind.setVisibility(View.GONE);
			txt_line_two_btn.setVisibility(View.GONE);
			layout_two_btn.setVisibility(View.VISIBLE);
			btn_no.setText("拒绝");
			btn_no.setTag(3);
			btn_ok.setText("接受并支付");
			btn_ok.setTag(3);
			break;
		}

	}

	/**
	 * 获取详细信息
	 */
	private void getUserOverview() {
		// On success stores the driver and fills the driver card; the progress view is shown and
		// hidden around the call.
		UserCountInfoUtil.getUserCountInfoUtil().getUserOverview(context,
				userId, new UserOverviewCallback() {

					@Override
					public void onUserOverviewStart() {
						showProgress();
					}

					@Override
					public void onUserOverviewSuccess(Driver netDriver) {
						showContent();
						driver = netDriver;
						setUserData();
					}

					@Override
					public void onUserOverviewFailure(String strMsg) {
						showContent();
						if (StringUtils.isEmpty(strMsg)) {
							CustomToast.showToast(context, "获取用户信息失败");
						} else {
							CustomToast.showToast(context, strMsg);
						}
					}
				});
	}

	/**
	 * 获取线路详情
	 */
	private void olDetail() {
		// Requests the line whose id is in the field id at call time; on success it replaces line
		// and redraws through setData, and accept and cancelAll call it again to refresh.
		LineDetailUtil.getLineDetailUtil().olDetail(id,
				new OlDetailCallback() {

					@Override
					public void onOlDetailStart() {
						showProgress();
					}

					@Override
					public void onOlDetailSuccess(Line netLine) {
						showContent();
						line = netLine;
						setData();
					}

					@Override
					public void onOlDetailFailure(String strMsg) {
						showContent();
						if (StringUtils.isEmpty(strMsg)) {
							CustomToast.showToast(context, "获取详情失败");
						} else {
							CustomToast.showToast(context, strMsg);
						}
					}
				});
	}
	
	/**
	 * Posts the user id and expects a list of line ids; each id gets an empty Line placeholder so
	 * the pager's page count matches idList before any detail loads.
	 */
	public void validLinesIds() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", String.valueOf(userId));
		String methodName = "line/anon/validLinesIds.do";
		CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<Long>(true,
				Long.class) {

			@Override
			public void onStart() {
				showProgress();
			}

			@Override
			public void onSuccess(NetResult t, Long obj, List<Long> list,
					boolean refreshToken) {
				showContent();
				if (t.isSuccess()) {
					if (list != null) {
						// Both lists are appended to, not cleared; initComponent is the only
						// caller and runs it once.
						idList.addAll(list);
						for (int i = 0; i < list.size(); i++) {
							lineList.add(new Line());
						}
						initViewPager();
					} else {
						// A successful result without a list is reported like a failure, using the
						// result's message.
						onFailure(null, t == null ? "" : t.getMsg());
					}
				} else {
					onFailure(null, t == null ? "" : t.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				showContent();
				if (StringUtils.isEmpty(strMsg)) {
					CustomToast.showFalseToast(context);
				} else {
					CustomToast.showToast(context, strMsg);
				}
			}
		});
	}

	/**
	 * 车主拒绝申请
	 */
	public void refuse() {
		if (-1 == reqId) {
			CustomToast.showToast(context, "数据出错啦");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(reqId));
			String methodName = "line/req/refuse.do";
			CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<Object>(
					true, Object.class) {

				@Override
				public void onStart() {
					showProgress();
				}

				@Override
				public void onSuccess(NetResult t, Object obj,
						List<Object> list, boolean refreshToken) {
					showContent();
					if (t.isSuccess()) {
						CustomToast.showToast(context, "拒绝申请成功");
						applyMe = -1;
						setBtnVisibility(0);
					} else {
						onFailure(null, t == null ? "" : t.getMsg());
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					showContent();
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
	 * 车主同意申请
	 */
	public void accept() {
		if (-1 == reqId) {
			CustomToast.showToast(context, "数据出错啦");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(reqId));
			String methodName = "line/req/accept.do";
			CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<Object>(
					true, Object.class) {

				@Override
				public void onStart() {
					showProgress();
				}

				@Override
				public void onSuccess(NetResult t, Object obj,
						List<Object> list, boolean refreshToken) {
					showContent();
					if (t.isSuccess()) {
						CustomToast.showToast(context, "同意申请成功");
						applyMe = -1;
						// After accepting, the trip is in progress: state 2, sms and call shown
						// instead of chat, and the detail is reloaded so seats and passengers
						// update.
						setBtnVisibility(2);
						setRightBtnVisi(true);
						common_title_right.setVisibility(View.GONE);
						olDetail();
					} else {
						onFailure(null, t == null ? "" : t.getMsg());
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					showContent();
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
	 * 乘客取消申请
	 */
	public void cancel() {
		if (line != null && line.getLineReq() != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", String.valueOf(line.getLineReq().getId()));
			String methodName = "line/req/cancel.do";
			CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<Object>(
					true, Object.class) {

				@Override
				public void onStart() {
					showProgress();
				}

				@Override
				public void onSuccess(NetResult t, Object obj,
						List<Object> list, boolean refreshToken) {
					showContent();
					if (t.isSuccess()) {
						CustomToast.showToast(context, "取消申请成功");
						applyMe = -1;
						setBtnVisibility(0);
					} else {
						onFailure(null, t == null ? "" : t.getMsg());
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					showContent();
					if (StringUtils.isEmpty(strMsg)) {
						CustomToast.showFalseToast(context);
					} else {
						CustomToast.showToast(context, strMsg);
					}
				}
			});
		} else {
			CustomToast.showToast(context, "数据出错啦");
		}
	}

	/**
	 * 取消行程
	 */
	public void cancelAll() {
		if (line == null) {
			CustomToast.showToast(context, "数据出错啦");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("lineId", String.valueOf(line.getId()));
			map.put("sellerId", String.valueOf(userId));
			String methodName = "line/order/vp/cancel.do";
			CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<Object>(
					true, Object.class) {

				@Override
				public void onStart() {
					showProgress();
				}

				@Override
				public void onSuccess(NetResult t, Object obj,
						List<Object> list, boolean refreshToken) {
					showContent();
					if (t.isSuccess()) {
						CustomToast.showToast(context, "操作成功");
						// Shows the submit state at once, then reloads the detail so setBtnData
						// can pick the final state.
						setBtnVisibility(0);
						olDetail();
					} else {
						onFailure(null, t == null ? "" : t.getMsg());
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					showContent();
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
	 * 获取乘客类似行程
	 */
	private void mySimilarLines() {
		LineDetailUtil.getLineDetailUtil().mySimilarLines(line.getId(),
				new OlDetailCallback() {

					@Override
					public void onOlDetailStart() {
						showProgress();
					}

					@Override
					public void onOlDetailSuccess(Line netLine) {
						showContent();
						myLine = netLine;
						if (netLine == null) {
							type = 1;
							toReqPay(false, false, false);
						} else {
							txt_line_content.setText("类似行程："
									+ DateUtils.dateToString(netLine
											.getStartTime())
									+ DateUtils.dateToStringHours(netLine
											.getStartTime()) + "，我要乘车" + "\n起："
									+ netLine.getStartName() + " ——> "
									+ "终：" + netLine.getEndName());

							// When the similar trip starts inside this line's time window, the
							// option with hasLine false is hidden, leaving join or dismiss.
							if (compareTime(netLine)) {
								layout_list_bom_btn_2.setVisibility(View.GONE);
							} else {
								layout_list_bom_btn_2
										.setVisibility(View.VISIBLE);
							}
							setListVisibility(true);
						}
					}

					@Override
					public void onOlDetailFailure(String strMsg) {
						showContent();
						if (StringUtils.isEmpty(strMsg)) {
							CustomToast.showFalseToast(context);
						} else {
							CustomToast.showToast(context, strMsg);
						}
					}

				});
	}

	/**
	 * 判断类似行程的出发时间是否在本行程的出发与到达时间之间
	 * 
	 * @param netLine
	 *            ——乘客类似线路，用于比较
	 * @return 在时间范围内返回true
	 */
	private boolean compareTime(Line netLine) {
		return DateUtils.compareDateToDate(netLine.getStartTime(),
				line.getStartTime(), "yyyy-MM-dd HH:mm:ss") >= 0
				&& DateUtils.compareDateToDate(netLine.getStartTime(),
						line.getEtaTime(), "yyyy-MM-dd HH:mm:ss") <= 0;
	}

	/**
	 * 乘客发起申请
	 */
	private void req(boolean hasLine, long id) {
		LineReqUtil.getLineReqUtil().req(
				couponIssued == null ? -1 : couponIssued.getId(), hasLine,
				true, line.getId(), id, new CusRequestCallback<LineReq>() {

					@Override
					public void onSuccess(List<LineReq> t) {
					}

					@Override
					public void onStart() {
						showProgress();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						showContent();
						if (StringUtils.isEmpty(strMsg)) {
							CustomToast.showFalseToast(context);
						} else {
							CustomToast.showToast(context, strMsg);
						}
					}

					@Override
					public void onSuccess(LineReq obj) {
						showContent();
						CustomToast.showToast(context, "申请成功");
						setListVisibility(false);
						// Storing the returned request on line gives cancel the request id it
						// needs later.
						line.setLineReq(obj);
						setBtnVisibility(1);
					}
				});
	}

	/**
	 * 从后台获取取消行程需补偿的价格
	 */
	public void penaltyValue() {
		if (line == null) {
			CustomToast.showToast(context, "数据出错啦");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("lineId", String.valueOf(line.getId()));
			map.put("sellerId", String.valueOf(userId));
			String methodName = "line/order/vp/penaltyValue.do";
			CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<String>(
					true, String.class) {

				@Override
				public void onStart() {
					showProgress();
				}

				@Override
				public void onSuccess(NetResult t, String obj,
						List<String> list, boolean refreshToken) {
					showContent();
					if (t.isSuccess()) {
						if (obj != null) {
							compensation = Double.valueOf(obj);
							type = 3;
							toReqPay(false, true, false);
						} else {
							onFailure(null, t == null ? "" : t.getMsg());
						}
					} else {
						onFailure(null, t == null ? "" : t.getMsg());
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					showContent();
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
	 * 使用里程卡，计算价格
	 */
	private void linePrice() {
		long shortage = line.getLength() - (long) couponIssued.getValue() * 1000;
		// Only a negative shortage is free; a shortage of exactly 0 still asks the server for a
		// price.
		if (shortage < 0) {
			txt_select_licheng_card.setText((int) couponIssued.getValue()
					+ "KM里程卡");
			txt_licheng_card.setText((int) couponIssued.getValue()
					+ "KM里程卡");
			txt_bom_distance.setText("全程"
					+ NumberUtil.getDistance(line.getLength(), 2) + "-"
					+ (int) couponIssued.getValue() + "km");
			// A fully covered trip costs only the insurance, so the fare shown is 0.
			price = insurancePrice + 0;
			txt_all_cost.setText(NumberUtil.DoubleToStr(price, 0));
			txt_need_cost.setText(String.valueOf(0));
		} else {
			LineReqUtil.getLineReqUtil().linePrice(shortage,
					line.getBusinessType(), new CusRequestCallback<LinePrice>() {

						@Override
						public void onSuccess(LinePrice linePrice) {
							showContent();
							txt_select_licheng_card
									.setText((int) couponIssued.getValue()
											+ "KM里程卡");
							txt_licheng_card.setText((int) couponIssued.getValue()
									+ "KM里程卡");
							txt_bom_distance.setText("全程"
									+ NumberUtil.getDistance(line.getLength(),
											2) + "-"
									+ (int) couponIssued.getValue() + "km");
							// The server total is cut to an int before insurance is added; for
							// example 8.6 plus 3 gives a price of 11.
							price = linePrice.getTotal().intValue() + insurancePrice;
							txt_all_cost.setText(NumberUtil.DoubleToStr(price, 0));
							txt_need_cost.setText(NumberUtil.DoubleToStr(linePrice.getTotal().intValue(), 0));
						}

						@Override
						public void onStart() {
							showProgress();
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							showContent();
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
	 * 初始化行程显示
	 */
	private void setData() {
		if (line != null) {
			setLongData();
			setPathData();
			setPasListData();
			setHintData();
			setCostData();
			setBtnData();
		}
	}

	/**
	 * 若为长途，行程卡片的手动默认设置
	 */
	private void setLongData(){
		if (line != null && 3 == line.getBusinessType()) {
			txt_car_type.setText("长途大巴");
			if (driver != null && driver.getDriveAge() == 0) {
				txt_residueCar.setText("驾龄: 3 年以上");
			}
		}
	}

	/**
	 * 设置显示用户信息
	 */
	private void setUserData() {
		if (driver != null) {
			if (!StringUtils.isEmpty(driver.getAvatarPd())) {
				ImageLoaderHelper.displayImageAndSetFail(img_photo, Constant.PIC_URL
						+ driver.getAvatarPd(), R.drawable.user_mrtx, 0);
			}
			if (!StringUtils.isEmpty(friendName)) {
				txt_driver_name.setText(friendName);
			} else {
				txt_driver_name.setText(StringUtils.getNewName2NameAndSex(driver
						.getLastName(), driver.getSex()));
			}
			if (PerfectInforUtil.isDriverRoved(context, driver, false)) {
				tv_rz.setText("已认证");
			} else {
				tv_rz.setText("未认证");
			}
			txt_residueCar.setText("驾龄: "
					+ String.valueOf(driver.getDriveAge()) + " 年");
			txt_credit.setText("准点率: "
					+ String.valueOf(driver.getOwnerCredit()) + "%");
			txt_love.setText(String.valueOf(driver.getLove()));
			if (driver.getUserCar() != null
					&& driver.getUserCar().getCarModel() != null) {
				txt_car_type
						.setText(StringUtils.getCarTypeName2Mode(driver.getUserCar().getCarModel()));
			}
			if (!StringUtils.isEmpty(driver.getName())) {
				txt_friend.setText(driver.getName() + "的朋友");
				txt_friend.setVisibility(View.VISIBLE);
			} else {
				txt_friend.setVisibility(View.GONE);
			}
			ll_driver.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置显示行程
	 */
	private void setPathData() {
		txt_bom_distance.setText("全程"
				+ NumberUtil.getDistance(line.getLength(), 2));
		if (lineList == null) {
			lineList = new ArrayList<Line>();
		}
		if (!lineList.isEmpty()) {
			// Removing and inserting at the same index keeps lineList the same size as idList.
			lineList.remove(index);
			lineList.add(index, line);
		} else {
			lineList.add(line);
		}
		pathPagerAdapter.notifyDataSetChanged();
		// Setting the same index again keeps the pager on the current page after the refresh.
		viewPager.setCurrentItem(index);
	}

	/**
	 * 设置显示车位数据
	 */
	private void setPasListData() {
		txt_residue.setText(String.valueOf(line.getLeftSpace()));
		userList.clear();
		if (line.getUsers() != null) {
			userList.addAll(line.getUsers());
		}
		totalSpace = line.getTotalSpace();
		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gv_pas_list
				.getLayoutParams();
		// Caps sc at 1.2 when it is above 1, before it is used for the widths.
		if (sc > 1) {
			sc = (float) 1.2;
		}
		linearParams.width = (int) (totalSpace * (sc * DisplayUtil.getDspUtil(
				this).dip2px(51)));
		gv_pas_list.setLayoutParams(linearParams);

		gv_pas_list.setNumColumns(totalSpace);
		pasListAdapter.setTotalSpace(totalSpace);
		pasListAdapter.notifyDataSetChanged();
		gv_pas_list.setSelection(0);
		ll_pas_list.setVisibility(View.VISIBLE);
		txt_paslist_line.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置显示车主提醒
	 */
	private void setHintData() {
		// An empty remark is shown as "暂无".
		if (StringUtils.isEmpty(line.getRemark())) {
			txt_hint.setText("车主提醒：暂无");
		} else {
			txt_hint.setText("车主提醒："
					+ StringUtils.getContent(line.getRemark()));
		}
	}

	/**
	 * 设置显示行程价格
	 */
	private void setCostData() {
		if (app.isLogin() && app.user.getAccount() != null) {
			txt_residue_cost.setText(NumberUtil.DoubleToStr(app.user.getAccount().getPoint(), 0));
		} else {
			if (line.getUser() != null && line.getUser().getAccount() != null) {
				txt_residue_cost
				.setText(NumberUtil.DoubleToStr(line.getUser().getAccount().getPoint(), 0));
			}
		}
		setLiBeiCardVisi();
		insurancePrice = getInsurancePrice();
		price = line.getPrice() + insurancePrice;
		txt_all_cost.setText(NumberUtil.DoubleToStr(price, 0));
		txt_2_cost.setText(String.valueOf(insurancePrice));
		txt_need_cost.setText(NumberUtil.DoubleToStr(line.getPrice(), 0));
		ll_bom.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置里程卡显示状态
	 */
	private void setLiBeiCardVisi() {
		if (line != null) {
			if (3 == line.getBusinessType()) {
				ll_licheng_card.setVisibility(View.GONE);
			} else {
				ll_licheng_card.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 获取保险价格
	 * 
	 * @return 无行程或业务类型为1时为2，否则为3
	 */
	private int getInsurancePrice() {
		if (line == null || 1 == line.getBusinessType()) {
			return 2;
		} else {
			return 3;
		}
	}

	/**
	 * 设置显示按钮
	 */
	private void setBtnData() {
		common_title_right.setVisibility(View.VISIBLE);
		if (applyMe == 0 && oldId == line.getId()) {// 申请中
			setBtnVisibility(1);
		} else if (1 == applyMe && oldId == line.getId()) {// 处理申请
			setBtnVisibility(3);
		} else {
			if (line.getTraceStatus() != null
					&& 11 == line.getTraceStatus()) {// 开始顺路
				setBtnVisibility(2);
				if (!isReady) {
					isReady = true;
				}
				setRightBtnVisi(true);
				common_title_right.setVisibility(View.GONE);
			} else {
				if (line.getLineReq() == null) {
					if (app.isLogin() && line.getUsers() != null) {
							boolean hasUser = false;
							for (User user : line.getUsers()) {
								// Ids are compared with equals, so boxed ids compare by value.
								if (user.getId().equals(app.user.getId())) {
									hasUser = true;
									setBtnVisibility(2);
									setRightBtnVisi(true);
									common_title_right.setVisibility(View.GONE);
									break;
								}
							}
							if (!hasUser) {
								setBtnVisibility(0);
								// Default state with no seats left keeps the submit button visible
								// but disabled.
								if (line.getLeftSpace() == 0) {
									btn_commit.setEnabled(false);
								}
							}
					} else {
						setBtnVisibility(0);
						if (line.getLeftSpace() == 0) {
							btn_commit.setEnabled(false);
						}
					}
				} else {
					// A request with status 1 counts as pending; any other status lets the user
					// apply again.
					if (1 == line.getLineReq().getStatus()) {
						setBtnVisibility(1);
					} else {
						setBtnVisibility(0);
					}
				}
			}
		}
		if(!StringUtils.isEmpty(friendName)){
			if (!isReady) {
				isReady = true;
			}
			setRightBtnVisi(true);
			common_title_right.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题右边按钮显示状态
	 * 
	 * @param isVisi
	 *            -true：表示可见的 ，false：表示不可见的
	 */
	private void setRightBtnVisi(boolean isVisi) {
		if (isVisi) {
			imgBtn1.setVisibility(View.VISIBLE);
			imgBtn2.setVisibility(View.VISIBLE);
		} else {
			imgBtn1.setVisibility(View.GONE);
			imgBtn2.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置默认行程显示
	 */
	private void setDataDefault() {
		setRightBtnVisi(false);
		common_title_right.setVisibility(View.GONE);
		if (app.isLogin() && app.user.getAccount() != null) {
			txt_residue_cost.setText(String.valueOf(app.user.getAccount().getPoint()));
		}
		txt_all_cost.setText(String.valueOf(2));
		txt_need_cost.setText(String.valueOf(0));
		txt_residue.setText(String.valueOf(0));
		totalSpace = 0;
		pasListAdapter.setTotalSpace(totalSpace);
		userList.clear();
		pasListAdapter.notifyDataSetChanged();
		couponIssued = null;
		txt_select_licheng_card.setText("暂无可用里程卡");
		txt_licheng_card.setText("暂无可用里程卡");
		setBtnVisibility(0);
		btn_commit.setEnabled(false);
	}

	/**
	 * 支付判断
	 */
	private void toReqPay(final boolean hasLine, final boolean isCancel,
			final boolean hasReqLineId) {
		AccountInfoUtil.getAccountUtil().getAccountInfo(
				new AccountInfoCallback() {

					@Override
					public void onAccountInfoStart() {
						showProgress();
					}

					@Override
					public void onAccountInfoSuccess(Account account) {
						showContent();
						app.user.setAccount(account);
						txt_residue_cost.setText(String.valueOf(account
								.getPoint()));
						double point = account.getPoint();
						// A balance lower than what is to be paid (the total price, or the penalty
						// when cancelling) overrides the requested action with recharge, so the
						// dialog offers to top up instead.
						if ((isCancel ? compensation : price) > point) {// 余额不足！
							type = 2;
						}
						showAccountDialog(point, hasLine, isCancel,
								hasReqLineId);
					}

					@Override
					public void onAccountInfoFailure(String strMsg) {
						showContent();
						if (StringUtils.isEmpty(strMsg)) {
							CustomToast.showFalseToast(context);
						} else {
							CustomToast.showToast(context, strMsg);
						}
					}
				});
	}

	/**
	 * 显示支付提示对话框
	 * 
	 * @param point
	 *            ——可用里贝
	 */
	private void showAccountDialog(final double point, final boolean hasLine,
			final boolean isCancel, final boolean hasReqLineId) {
		String msg;
		if (isCancel) {
			msg = remind3 + compensation + " 里贝，可用" + point + "里贝\n是否确认取消行程";
		} else {
			// 行程距离转为字符串
			String gls = BMapUtil.getDistance(line.getLength());
			msg = "总共：" + gls + "，需要支付：" + price + "里贝，可用" + point + "里贝";
		}
		QCDialog.Builder builder = new QCDialog.Builder(context);
		builder.setTitle("温馨提示");
		builder.setMessage(msg);
		builder.setNegativeButton("取消", null);
		// If type were outside 0..3 the positive button would have an empty label and do nothing.
		String str = "";
		switch (type) {
		case 0:
			str = "接受";
			break;
		case 1:
			str = "申请";
			break;
		case 2:
			str = "充值";
			break;
		case 3:
			str = "退单";
			break;
		}
		builder.setPositiveButton(str, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// type is read when the button is tapped, not when the dialog is built.
				switch (type) {
				case 0:
					accept();
					break;
				case 1:
					// With hasReqLineId the request points at reqLineId; otherwise it uses the
					// similar line's id, or -1 when there is none.
					if (hasReqLineId) {
						req(hasLine, reqLineId);
					} else {
						req(hasLine, myLine == null ? -1 : myLine.getId());
					}
					break;
				case 2:
					startActivity(new Intent(context, RechargeActivity.class));
					break;
				case 3:
					cancelAll();
					break;
				}
			}
		});
		builder.create().show();
	}

	/**
	 * 获取所有可用的里程卡
	 */
	private void getGroupingCouponIssued() {
		LineListUtil.getLineListUtil().getGroupingCouponIssued(
				new CouponIssuedCallback() {
					@Override
					public void onCouponIssuedStart() {
						showProgress();
					}

					@Override
					public void onCouponIssuedSuccess(
							List<CouponIssued> netCouponIssuedList) {
						showContent();
						// With no cards, both labels and a toast say so, and the popup is not
						// opened.
						if (netCouponIssuedList == null
								|| netCouponIssuedList.isEmpty()) {
							txt_select_licheng_card.setText("暂无可用里程卡");
							txt_licheng_card.setText("暂无可用里程卡");
							CustomToast.showToast(context, "暂无可用里程卡");
						} else {
							couponIssuedList.clear();
							couponIssuedList.addAll(netCouponIssuedList);
							int count = 0;
							for (int i = 0; i < couponIssuedList.size(); i++) {
								count += couponIssuedList.get(i).getCountCi();
							}
							txt_count.setText("我的里程卡(" + count + ")");
							cardAdapter.notifyDataSetChanged();
							setCardVisibility(true);
						}
					}

					@Override
					public void onCouponIssuedFailure(String strMsg) {
						showContent();
						if (StringUtils.isEmpty(strMsg)) {
							CustomToast.showFalseToast(context);
						} else {
							CustomToast.showToast(context, strMsg);
						}
					}
				});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			svc_pas_list.startScrollerTask();
		}
		return false;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_commit:// 提交申请
			// Submitting needs both checks from PerfectInforUtil; request code 3100 resumes the
			// similar-line lookup in onActivityResult.
			if (PerfectInforUtil.isDriverRoved(context, driver, true)
					&& PerfectInforUtil.getJudgePerfectInfor(context, 1, 3100)) {
				// With a known request line id the user applies to it directly, otherwise the
				// similar-line lookup decides.
				if (-1 != reqLineId) {
					type = 1;
					toReqPay(true, false, true);
				} else {
					mySimilarLines();
				}
			}
			break;
		case R.id.common_title_right_img2:// 拨打车主电话
			// Calls and messages use the phone number from the loaded driver.
			Tools.callPhone(StringUtils.getContent(driver.getPhone()), context);
			break;
		case R.id.common_title_right_img:// 发送信息给车主
			Tools.sendMsg(StringUtils.getContent(driver.getPhone()), "", context);
			break;
		case R.id.common_title_right:// 聊天
			// When toLogin returns false the chat opens now; otherwise request code 2200 resumes
			// it in onActivityResult.
			if (!Tools.toLogin(context, 2200)) {
				HXInfoUtil.getHXInfoUtil(context).isIntoSingle(
						String.valueOf(driver.getId()));
			}
			break;
		case R.id.ll_licheng_card:// 选择里程卡
			if (!Tools.toLogin(context, 2100)) {
				// The first open loads the cards; later opens mark the current choice by id, or -1
				// for none.
				if (couponIssuedList == null || couponIssuedList.isEmpty()) {
					getGroupingCouponIssued();
				} else {
					cardAdapter
							.setId(couponIssued == null ? -1 : couponIssued.getId());
					setCardVisibility(true);
				}
			}
			break;
		case R.id.rl_calculate:
			// insurancePrice is 0 only until setCostData has run, so the tap does nothing before
			// the detail loads.
			if (insurancePrice != 0) {
				if (2 == insurancePrice) {
					showTextPop1();
				} else if (3 == insurancePrice) {
					showTextPop2();
				}
			}
			break;
		case R.id.ll_driver:// 查看车主详细信息
			startActivity(new Intent(context, DriverDetailActivity.class)
					.putExtra("user", driver).putExtra("isdriver", true).putExtra("isorder",isReady));
			break;
		case R.id.bg_view:// 背景，选择区域外，点击隐藏
			setViewVisibilityGone();
			break;
		case R.id.layout_list_bom_btn_1:// 加入类似行程
			type = 1;
			toReqPay(true, false, false);
			break;
		case R.id.layout_list_bom_btn_2:
			type = 1;
			toReqPay(false, false, false);
			break;
		case R.id.layout_list_bom_btn_3:// 不加入，取消显示
			setListVisibility(false);
			break;
		case R.id.btn_no:// 取消申请、取消行程或拒绝申请
			// Tags come from setBtnVisibility: 1 cancels a pending request, 2 fetches the penalty
			// before cancelling the trip, and 3 refuses the request.
			if (arg0.getTag() != null) {
				int tag = (Integer) arg0.getTag();
				switch (tag) {
				case 1:
					cancel();
					break;
				case 2:
					penaltyValue();
					break;
				case 3:
					refuse();
					break;
				}
			}
			break;
		case R.id.btn_ok:
			if (arg0.getTag() != null) {
				// The invite text is built from the shown line, so line must be loaded; tags 1 and
				// 2 both send it by SMS.
				String content = "「嘿，顺路」小伙伴邀请你乘坐"
						+ DateUtils.dateToString(line.getStartTime())
						+ DateUtils.dateToStringHours(line.getStartTime())
						+ "从"
						+ line.getStartName()
						+ "到"
						+ line.getEndName()
						+ "的顺路车…低碳环保，你我坐起…";
				int tag = (Integer) arg0.getTag();
				switch (tag) {
				case 1:// 邀请好友
					ShareUtil.getShareUtil()
							.sendSms(context, null, content, "");
					break;
				case 2:// 邀请好友
					ShareUtil.getShareUtil()
							.sendSms(context, null, content, "");
					break;
				case 3:
					// Accepting goes through the payment check first, so a low balance turns the
					// dialog into recharge.
					type = 0;
					toReqPay(true, false, false);
					break;
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// Both grids share this handler and are told apart by view id.
		switch (((GridView) arg0).getId()) {
		case R.id.gv_pas_list:// 查看乘客信息
			// Positions past the passenger list are empty seats.
			if (position < userList.size()) {
				startActivity(new Intent(context, DriverDetailActivity.class)
						.putExtra("driverid", userList.get(position).getId())
						.putExtra("isdriver", false));
			} else {
				CustomToast.showToast(context, "该位置是空的哦，赶快申请吧");
			}
			break;
		case R.id.gv_card_list:// 选择需要的里程卡信息
			// Tapping a different card selects it and reprices through linePrice; tapping the card
			// already chosen clears it and restores fare plus insurance.
			if (couponIssued == null
					|| !couponIssued.getId().equals(couponIssuedList.get(position)
							.getId())) {
				couponIssued = couponIssuedList.get(position);
				linePrice();
				setCardVisibility(false);
			} else {
				couponIssued = null;
				txt_select_licheng_card.setText("还未选用里程卡");
				txt_licheng_card.setText("还未选用里程卡");
				txt_bom_distance.setText("全程"
						+ NumberUtil.getDistance(line.getLength(), 2));
				price = line.getPrice() + insurancePrice;
				txt_all_cost.setText(NumberUtil.DoubleToStr(price, 0));
				txt_need_cost.setText(NumberUtil.DoubleToStr(line.getPrice(), 0));
				setCardVisibility(false);
			}
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		index = arg0;
		line = null;
		boolean hasLine = false;
		// line first points at the slot for this index and is replaced only when a loaded entry
		// with the matching id is found.
		if (lineList != null && !lineList.isEmpty()) {
			line = lineList.get(index);
			for (int i = 0; i < lineList.size(); i++) {
				Line lineItem = lineList.get(i);
				if (lineItem != null && lineItem.getId() != null
						&& lineItem.getId().equals(idList.get(index))) {
					line = lineItem;
					id = idList.get(index);
					setDataDefault();
					setData();
					hasLine = true;
				}
			}
		}

		// No loaded entry was found: the old values are cleared and the id is set before olDetail,
		// which reads the field id.
		if (!hasLine) {
			setDataDefault();
			id = idList.get(index);
			olDetail();
		}
	}

	/**
	 * 显示：保险价格为2时的说明弹出层
	 */
	private void showTextPop1() {
		if (textPop1 == null) {
			textPop1 = new TextPop(context, 1);
		}
		textPop1.showAtLocation(Tools.getRootView((Activity) context),
				Gravity.CENTER, 0, 0);
	}

	/**
	 * 显示：保险价格为3时的说明弹出层
	 */
	private void showTextPop2() {
		if (textPop2 == null) {
			textPop2 = new TextPop(context, 2);
		}
		textPop2.showAtLocation(Tools.getRootView((Activity) context),
				Gravity.CENTER, 0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean relust = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if (ll_list_bom.getVisibility() == View.VISIBLE
					|| ll_card_bom.getVisibility() == View.VISIBLE) {
				setViewVisibilityGone();
			} else {
				finish();
			}
		} else {
			relust = super.onKeyDown(keyCode, event);
		}
		return relust;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 2100:// 选择里程卡前登录
				if (app.isLogin()) {
					if (couponIssuedList == null || couponIssuedList.isEmpty()) {
						getGroupingCouponIssued();
					} else {
						cardAdapter
								.setId(couponIssued == null ? -1 : couponIssued.getId());
						setCardVisibility(true);
					}
				}
				break;
			case 2200:// 聊天前登录
				// The driver is checked for null because the overview request may have failed.
				if (app.isLogin() && driver != null) {
					HXInfoUtil.getHXInfoUtil(context).isIntoSingle(
							String.valueOf(driver.getId()));
				}
				break;
			case 3100:// 完善资料后提交申请
				if (PerfectInforUtil.getJudgePerfectInfor(context, 1,
						3100)) {
					mySimilarLines();
				}
				break;
			}
		}
	}
}
