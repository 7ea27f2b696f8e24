package com.lorlebex.ishunlu.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.me.maxwin.view.PullToRefreshView;
import com.me.maxwin.view.QCDialog;
import com.me.maxwin.view.RefreshListView;
import com.me.maxwin.view.ViewTouchListener;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.adapter.CheckGridViewAdapter;
import com.lorlebex.ishunlu.adapter.SmsListAdapter;
import com.lorlebex.ishunlu.bean.ContactBean;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.mananger.AppConfig;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.net.netUtil.FriendUtil;
import com.lorlebex.ishunlu.net.netUtil.GetLocalContactUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.ShareUtil;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import lorlebex.json.NetResult;

public class InvitationFriendActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		CompoundButton.OnCheckedChangeListener,
		RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener,
		TextWatcher, AbsListView.OnScrollListener {
	/**
	 * list is what the ListView shows and is refiltered by searches; copyList holds every loaded
	 * contact and carries the "true"/"false" check flags; checkList is rebuilt from copyList on
	 * each grid refresh; addList holds numbers typed in by hand.
	 */
	List<ContactBean> list = new ArrayList<ContactBean>();
	List<ContactBean> copyList = new ArrayList<ContactBean>();
	List<ContactBean> checkList = new ArrayList<ContactBean>();
	List<ContactBean> addList = new ArrayList<ContactBean>();// 对手机号add
	// 是已选中集合
	List<ContactBean> gridList = new ArrayList<ContactBean>();
	// 联系人搜索框
	private EditText edtTxtSearch;
	// 列表主体和无数据时显示层
	private LinearLayout listLay, noDataLay;
	// 适配器
	private SmsListAdapter smsAdapter;
	// 全选,确定,
	private Button btnAll, btnOk, btnCancal, btnLoad;
	// 加号
	private Button btnAdd;
	// 全选CheckBox
	private CheckBox chkNo;
	// 删除号码
	private ImageButton imgbtnCan;
	// 滚动提示效果
	private TextView txtToast;
	// GridView适配器
	private CheckGridViewAdapter checkGVadapter;
	// 自定义Dialog
	private Dialog mDialog;
	// 联系人查询列索引
	final int PHONES_DISPLAY_NAME_INDEX = 0, PHONES_NUMBER_INDEX = 1,
			PHONES_CONTACT_ID_INDEX = 2;
	// 滚动文本线程
	private TxtScrollToastThread txtScrollToastThread;
	// 刷新属性
	private final int HEAD_REFREASH = 0, FOOT_REFREASH = 1;
	// 已选中项列表
	private GridView gridviewCheck;
	// 已选中项列表横向滚动
	private HorizontalScrollView horiScrollView;
	// 总容器
	private RelativeLayout layoutCheck;
	// 文本
	private TextView txtCheck;
	// 自定义
	private PullToRefreshView smsListView;
	// 微信
	private IWXAPI api;
	// 短信内容
	private String smsContent = "";
	// 屏幕参数
	private float sc = 1;
	/**
	 * Key IDs for hand-typed numbers start at 10000 and go up by one per add, so each added entry
	 * can be told apart in deleteCheck.
	 */
	private int conId = 10000;
	private Handler handler;
	private StringBuilder sbuild = new StringBuilder();
	private int page = 1;
	/**
	 * Paging only moves page up and down in onLoadMore and refreshComplete; the whole contact list
	 * is always held in memory.
	 */
	private final int rows = 20;

	@Override
	protected int getLayout() {
		return R.layout.invitaion_friend;
	}

	@Override
	protected void initComponent() {
		setTitle("邀请好友");
		showTitleBackButton();
		handler = new Handler();
		txtScrollToastThread = new TxtScrollToastThread();
		edtTxtSearch = (EditText) findViewById(R.id.sms_invitation_edt_search);
		listLay = (LinearLayout) findViewById(R.id.sms_invitation_listlay);
		noDataLay = (LinearLayout) findViewById(R.id.sms_invitation_noData);
		LinearLayout layoutBom = (LinearLayout) findViewById(R.id.sms_invitation_layout_bom);
		layoutBom.setVisibility(View.VISIBLE);
		layoutBom.startAnimation(AnimationUtils.loadAnimation(this,
				R.anim.bom_up));
		btnAll = (Button) findViewById(R.id.sms_invitation_btn_all);
		btnOk = (Button) findViewById(R.id.sms_invitation_btn_OK);
		btnCancal = (Button) findViewById(R.id.sms_invitation_btn_cancal);
		btnLoad = (Button) findViewById(R.id.sms_invitation_btn_load);
		chkNo = (CheckBox) findViewById(R.id.sms_list_item_checkbox);

		imgbtnCan = (ImageButton) findViewById(R.id.sms_invitation_imgbtn_cancel);
		txtToast = (TextView) findViewById(R.id.sms_invitation_txt_scroll_toast);
		gridviewCheck = (GridView) findViewById(R.id.sms_invitation_gridview_check);
		horiScrollView = (HorizontalScrollView) findViewById(R.id.sms_invitation_horiScrollView);
		layoutCheck = (RelativeLayout) findViewById(R.id.sms_invitation_layout_check);
		txtCheck = (TextView) findViewById(R.id.sms_invitation_txt_check);
		btnAdd = (Button) findViewById(R.id.sms_invitation_btn_add);

		btnAll.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		btnCancal.setOnClickListener(this);
		btnLoad.setOnClickListener(this);
		chkNo.setOnCheckedChangeListener(this);
		imgbtnCan.setOnClickListener(this);
		edtTxtSearch.addTextChangedListener(this);
		btnAdd.setOnClickListener(this);
		// 短信内容
		if (app.isLogin()) {
			ShareUtil.getShareUtil().getShareUrl(context,
					new CusRequestCallback<String>() {
						@Override
						public void onSuccess(String t) {
							sbuild.setLength(0);
							sbuild.append(context.getResources().getString(
									R.string.share_content));
							sbuild.append(" ").append(t);
							setSms(sbuild.toString());
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							// On failure the error message text takes the place of the link, so
							// the SMS body still starts with the share text.
							sbuild.setLength(0);
							sbuild.append(context.getResources().getString(
									R.string.share_content));
							sbuild.append(" ").append(strMsg);
							setSms(sbuild.toString());
						}
					});
		} else {
			// When not logged in, the message uses the fixed share URL with "8/" appended instead
			// of asking ShareUtil for a per-user link.
			setSms(context.getResources().getString(R.string.share_content)
					+ ShareUtil.url + "8/");
		}
		// 适配器初始化
		initListView();
		initData();
		initViewVisibility();
	}

	@Override
	protected void registerListener() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Switches to the confirm/cancel buttons only when contacts are loaded and checkList
		// already holds a selection from an earlier grid refresh.
		if (list != null && !list.isEmpty() && copyList != null
				&& !copyList.isEmpty() && checkList != null
				&& !checkList.isEmpty()) {
			setVisibility(2);
		}
	}

	// 初始化PullToRefreshView
	private void initListView() {
		smsListView = (PullToRefreshView) findViewById(R.id.pull_listview);
		smsAdapter = new SmsListAdapter(list, this);
		final ListView listView = smsListView.getListView();
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		smsListView.setAdapter(smsAdapter);
		smsListView.setOnHeaderRefreshListener(this);
		smsListView.setOnFooterRefreshListener(this);
		smsListView.setEmpty_cancel(false);
		// 首次加载
		smsListView.headerRefreshing();
		listView.setCacheColorHint(getResources()
				.getColor(R.color.transparent));
	}

	// 初始化数据
	private void initData() {
		List<ContactBean> pList = app.finalDb.findAll(ContactBean.class);
		// The cached contacts expire after seven days: 7*24*60*60*1000 = 604,800,000 ms. The L
		// suffix keeps the arithmetic in long. If SYS_TIME was never stored it defaults to 0, so
		// the cache counts as expired.
		long time = AppConfig.getLong("SYS_TIME", 0) + 7 * 24 * 60 * 60 * 1000L;
		if (time < System.currentTimeMillis() || pList == null
				|| pList.isEmpty()) {
			// If the cache is stale or empty, contacts come from the static list already in
			// memory, or are read from the phone when that list is empty.
			if (GetLocalContactUtil.contactList.isEmpty()) {
				asycGetLocalContact();
			} else {
				// 初始化列表
				if (list != null) {
					list.clear();
				} else {
					list = new ArrayList<ContactBean>();
				}
				if (copyList != null) {
					copyList.clear();
				} else {
					copyList = new ArrayList<ContactBean>();
				}
				list.addAll(GetLocalContactUtil.contactList);
				copyList.addAll(GetLocalContactUtil.contactList);
				listLay.setVisibility(View.VISIBLE);
				noDataLay.setVisibility(View.GONE);
				smsListView.headerRefreshing();
			}
		} else {
			// A fresh cache replaces the static contact list, so other users of
			// GetLocalContactUtil.contactList see the database copy.
			GetLocalContactUtil.contactList.clear();
			GetLocalContactUtil.contactList.addAll(pList);
			list.addAll(GetLocalContactUtil.contactList);
			copyList.addAll(GetLocalContactUtil.contactList);
			listLay.setVisibility(View.VISIBLE);
			noDataLay.setVisibility(View.GONE);
			smsListView.headerRefreshing();
		}
	}

	// 初始化显示情况
	private void initViewVisibility() {
		imgbtnCan.setVisibility(View.GONE);
		listLay.setVisibility(View.VISIBLE);
		noDataLay.setVisibility(View.GONE);
		// 初始化按钮等控件
		setVisibility(1);
	}

	// 创建一个唯一的ID标识一个请求
	private String buildTransaction(final String type) {
		// A null type gives just the current time in milliseconds. Otherwise the type is used as a
		// prefix, for example "webpage" + the current time.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	// 自定义Dialog
	private void showCustomDialog(View view) {
		mDialog = new Dialog(context, R.style.myDialog);
		mDialog.addContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		mDialog.show();
	}

	public void showCustomSendSmsDialog() {
		View view = getLayoutInflater().inflate(
				R.layout.custom_dialog2phone_register, null);
		view.findViewById(R.id.custom_dialog_edt_phone)
				.setVisibility(View.GONE);
		view.findViewById(R.id.custom_dialog_edt_remark).setVisibility(
				View.GONE);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("确认发送");
		final TextView txtContent = (TextView) view
				.findViewById(R.id.custom_dialog_txt_content);
		final EditText edtSms = (EditText) view
				.findViewById(R.id.custom_dialog_edt_sms);
		edtSms.setEnabled(false);
		final TextView txtNum = (TextView) view
				.findViewById(R.id.custom_dialog_txt_num);
		edtSms.setVisibility(View.VISIBLE);
		txtNum.setVisibility(View.VISIBLE);
		txtContent.setVisibility(View.GONE);
		edtSms.setText(smsContent);
		txtNum.setText(edtSms.getText().toString().length() + "个字");
		Button btn1 = (Button) view.findViewById(R.id.custom_dialog_btn1);
		Button btn2 = (Button) view.findViewById(R.id.custom_dialog_btn2);
		btn1.setText("确认发送");
		btn2.setText("取消");
		btn1.setOnTouchListener(new ViewTouchListener());
		btn2.setOnTouchListener(new ViewTouchListener());
		btn1.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSMS();
				mDialog.dismiss();
			}
		});
		btn2.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		edtSms.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String content = edtSms.getText().toString();
				if (content != null) {
					txtNum.setText(content.length() + "个字");
				}
			}
		});
		showCustomDialog(view);
	}

	// 设置短信内容
	private void setSms(String sms) {
		smsContent = sms;
	}

	// 单项点击监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表有头部,位置减一
		refreshView(position - 1);
	}

	// 弹出Dialog
	private void showGVItemDialog(final int position) {
		ContactBean map = gridList.get(position);
		QCDialog.Builder mBuidler = new QCDialog.Builder(this);
		mBuidler.setTitle("删除确认");
		mBuidler.setMessage("\n是否删除该联系人?\n" + map.getName() + "\t(\t"
				+ map.getPhone() + "\t)\n");
		mBuidler.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteCheck(position);
					}
				});
		mBuidler.setNegativeButton("取消", null);
		mBuidler.create().show();
	}

	// 选中项删除
	private void deleteCheck(int position) {
		// The tapped grid entry is matched to contacts by keyID, and the check flag of each match
		// is flipped. Hand-typed entries are matched in addList by keyID and taken out there.
		ContactBean map = gridList.get(position);
		int i, size;
		size = copyList.size();
		for (i = 0; i < size; i++) {
			ContactBean checkMap = copyList.get(i);
			if (map.getKeyID().equals(checkMap.getKeyID())) {
				if ("true".equals(checkMap.getIsCheck())) {
					checkMap.setIsCheck("false");
				} else if ("false".equals(map.getIsCheck())) {
					checkMap.setIsCheck("true");
				}
			}
		}
		for (i = 0; i < addList.size(); i++) {
			ContactBean addMap = addList.get(i);
			if (map.getKeyID().equals(addMap.getKeyID())) {
				addList.remove(i);
			}
		}
		// The header refresh rebuilds gridList from copyList and addList, so the deleted entry
		// leaves the grid.
		smsListView.headerRefreshing();
	}

	/** 刷新单个 */
	private void refreshView(int position) {
		// The check flag is flipped off the UI thread. The list refresh runs in onPostExecute so
		// that views are only touched on the main thread.
		new AsyncTask<Integer, String, Void>() {
			protected Void doInBackground(Integer... params) {
				setItemCheck(params[0]);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				smsListView.headerRefreshing();
			}
		}.execute(position);
	}

	// 选择项目
	private void setItemCheck(int position) {
		// position indexes the filtered list, but the flag is changed on the matching copyList
		// entry. That keeps the selection when the search text changes.
		ContactBean map = list.get(position);
		for (int i = 0, size = copyList.size(); i < size; i++) {
			ContactBean checkMap = copyList.get(i);
			if (map.getKeyID().equals(checkMap.getKeyID())) {
				if ("true".equals(checkMap.getIsCheck())) {
					checkMap.setIsCheck("false");
				} else if ("false".equals(checkMap.getIsCheck())) {
					checkMap.setIsCheck("true");
				}
			}
		}
	}

	// 刷新checkGridview
	@SuppressLint("NewApi")
	private void refreshGridView() {
		if (checkList != null) {
			checkList.clear();
		}
		// 收集选中项
		for (int i = 0, size = copyList.size(); i < size; i++) {
			ContactBean map = copyList.get(i);
			if ("true".equals(map.getIsCheck())) {
				checkList.add(map);
			}
		}

		if (gridList != null) {
			gridList.clear();
		} else {
			gridList = new ArrayList<ContactBean>();
		}
		// Hand-typed numbers come first in the grid, then the checked contacts. Grid positions
		// index this combined list.
		gridList.addAll(addList);
		gridList.addAll(checkList);
		if (gridList.size() == 0) {
			layoutCheck.setVisibility(View.GONE);
		} else {
			setVisibility(2);
			txtCheck.setText(Html.fromHtml("您选中了(<font color=#f66f6f>"
					+ gridList.size() + "</font>):"));
			android.widget.LinearLayout.LayoutParams linearParams = (android.widget.LinearLayout.LayoutParams) gridviewCheck
					.getLayoutParams();
			// There is one column per selected item: 160*sc wide plus 10*sc of spacing each. With
			// sc = 1 and 3 items the width is 3*160 + 3*10 = 510, so the grid is one row that
			// scrolls sideways.
			linearParams.width = (int) (gridList.size() * (160 * sc) + gridList
					.size() * (10 * sc));
			gridviewCheck.setLayoutParams(linearParams);
			gridviewCheck.setNumColumns(gridList.size());
			gridviewCheck.setHorizontalSpacing(10);
			gridviewCheck.setColumnWidth((int) (160 * sc));
			gridviewCheck.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
			gridviewCheck.setStretchMode(GridView.NO_STRETCH);
			checkGVadapter = new CheckGridViewAdapter(gridList, this);
			gridviewCheck.setAdapter(checkGVadapter);
			horiScrollView.smoothScrollTo(0, 0);
			gridviewCheck
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							showGVItemDialog(position);
						}
					});
			checkGVadapter.notifyDataSetChanged();
			// The slide-in animation runs only when the panel goes from hidden to shown, not on
			// every refresh.
			if (layoutCheck.getVisibility() == View.GONE) {
				layoutCheck.setVisibility(View.VISIBLE);
				layoutCheck.startAnimation(AnimationUtils.makeInAnimation(this,
						false));
			}
		}
	}

	// 设置全选
	private void setAllCheck(final boolean isCheck) {
		new AsyncTask<Boolean, String, String>() {
			protected String doInBackground(Boolean... params) {
				// Only contacts in the current filtered list are set, so "select all" during a
				// search selects only the search results.
				for (int i = 0, size = copyList.size(); i < size; i++) {
					ContactBean map = copyList.get(i);
					for (int j = 0, jsize = list.size(); j < jsize; j++) {
						ContactBean map1 = list.get(j);
						if (map.getKeyID().equals(map1.getKeyID())) {
							map.setIsCheck(params[0] + "");
						}
					}
				}
				return "";
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				showContent();
				smsListView.headerRefreshing();
			}

		}.execute(isCheck);
	}

	/**
	 * 1 shows the select-all button and hides confirm and cancel. 2 does the reverse. Each view is
	 * animated only if its state actually changes.
	 */
	private void setVisibility(int item) {
		switch (item) {
		case 1:
			if (btnAll.getVisibility() == View.GONE) {
				btnAll.setVisibility(View.VISIBLE);
				btnAll.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.bom_up));
			}
			if (btnOk.getVisibility() == View.VISIBLE) {
				btnOk.setVisibility(View.GONE);
				btnOk.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.top_out));
			}
			if (btnCancal.getVisibility() == View.VISIBLE) {
				btnCancal.setVisibility(View.GONE);
				btnCancal.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.top_out));
			}
			break;
		case 2:
			if (btnAll.getVisibility() == View.VISIBLE) {
				btnAll.setVisibility(View.GONE);
				btnAll.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.top_out));
			}
			if (btnOk.getVisibility() == View.GONE) {
				btnOk.setVisibility(View.VISIBLE);
				btnOk.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.bom_up));
			}
			if (btnCancal.getVisibility() == View.GONE) {
				btnCancal.setVisibility(View.VISIBLE);
				btnCancal.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.bom_up));
			}
			break;
		}
	}

	// 几个点击事件处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sms_invitation_imgbtn_cancel: {
			edtTxtSearch.setText("");
			imgbtnCan.setVisibility(View.GONE);
		}
			break;

		case R.id.sms_invitation_btn_add: {
			String search = edtTxtSearch.getText().toString().trim();
			edtTxtSearch.setText("");
			btnAdd.setVisibility(View.GONE);
			ContactBean map = new ContactBean();
			// The typed text is used as both the name and the phone. It is added already checked,
			// so it is sent together with the checked contacts.
			map.setKeyID(conId++ + "");
			map.setName(search);
			map.setPhone(search);
			map.setIsCheck("true");
			addList.add(map);
			refreshGridView();
			break;
		}
		case R.id.sms_invitation_btn_all: {
			// Checking the box fires onCheckedChanged, which does the select-all.
			chkNo.setChecked(true);
			break;
		}
		case R.id.sms_invitation_btn_OK: {
			showCustomSendSmsDialog();
			break;
		}
		case R.id.sms_invitation_btn_cancal: {
			// If the box is checked, the manual numbers are cleared and unchecking it fires
			// onCheckedChanged(false), which clears every check. Otherwise the manual numbers are
			// cleared and all checks are reset directly.
			if (chkNo.isChecked()) {
				addList.clear();
				chkNo.setChecked(false);
			} else {
				// 清空手动添加的号码
				if (addList != null) {
					addList.clear();
				}
				setAllCheck(false);
			}
			break;
		}
		case R.id.sms_invitation_btn_load:
			asycGetLocalContact();
			break;
		}
	}

	// 搜索联系人
	private void searchContacts(String search) {
		// Does nothing when no contacts are loaded. An empty search restores the full list.
		// Otherwise a contact matches if its name or its phone contains the text.
		if (copyList != null && copyList.size() != 0) {
			if (list != null) {
				list.clear();
			}
			if (search.length() == 0) {
				list.addAll(copyList);
			} else {
				for (int i = 0, size = copyList.size(); i < size; i++) {
					ContactBean map = copyList.get(i);
					// 姓名
					String name = map.getName();
					// 号码
					String phone = map.getPhone();
					if ((name != null && name.contains(search))
							|| (phone != null && phone.contains(search))) {
						list.add(map);
					}
				}
			}
		}
	}

	// 异步线程搜索
	private void searchContactsAsyc(final String search) {
		new AsyncTask<String, String, Void>() {
			@Override
			protected Void doInBackground(String... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The search changes the list the adapter shows, so it runs on the UI thread.
				searchContacts(search);
				// 10001 is passed as the state. refreshComplete ignores the state and only steps
				// page back when the filtered list is empty.
				refreshComplete(10001, !list.isEmpty());
			}
		}.execute(search);
	}

	// 发送短信
	private void sendSMS() {
		List<ContactBean> sendList = new ArrayList<ContactBean>();
		for (int i = 0, size = copyList.size(); i < size; i++) {
			ContactBean map = copyList.get(i);
			if ("true".equals(map.getIsCheck())) {
				sendList.add(map);
			}
		}
		if (addList != null) {
			sendList.addAll(addList);
		}
		// A single recipient goes through the system SMS composer so the user can send it. Two or
		// more are sent directly from a background task.
		if (sendList.size() == 0) {
			CustomToast.showToast(context, "请选择发送好友");
		} else if (sendList.size() == 1) {
			ContactBean map = sendList.get(0);
			sendMsg(map.getPhone(), map.getName());
		} else {
			// 批量发送
			try {
				AsycSendMsg(sendList);
			} catch (Exception e) {
			}
		}

	}

	private void AsycSendMsg(List<ContactBean> sendList) {
		new AsyncTask<List<ContactBean>, String, Void>() {
			@Override
			protected Void doInBackground(List<ContactBean>... params) {
				sendSms(params[0]);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
			}
		}.execute(sendList);
	}

	/**
	 * 发送短信，自动打开系统短信发送页面
	 * 
	 * @param phone
	 * @param name
	 */
	protected void sendMsg(String phone, String name) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"
				+ phone));
		intent.putExtra("sms_body", smsContent);
		startActivity(intent);
	}

	// 发送短信
	private void sendSms(List<ContactBean> sendTolist) {
		SmsManager smsManager = SmsManager.getDefault();
		// 发送每一个
		for (int j = 0, jsize = sendTolist.size(); j < jsize; j++) {
			ContactBean map = sendTolist.get(j);
			String phone = map.getPhone();
			// Numbers shorter than 8 characters are skipped, in line with the 8 to 11 digit rule
			// for hand-typed numbers.
			if (phone.length() < 8)
				continue;
			try {
				// divideMessage splits long text into parts that each fit one SMS, and each part
				// is sent on its own. A failure for one recipient is caught, so the loop goes on
				// to the next.
				List<String> sendSms = smsManager.divideMessage(smsContent);
				for (String text : sendSms) {
					smsManager.sendTextMessage(phone, null, text, null, null);
				}
			} catch (Exception e) {

			}
		}

	}

	// 全选CheckBox状态监听
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			showProgress();
		}
		// 是否选中
		setAllCheck(isChecked);
	}

	@Override
	public void onLoadMore() {
		page++;
		refreshComplete(FOOT_REFREASH, true);
	}

	@Override
	public void onRefresh() {
		page = 1;
		String search = edtTxtSearch.getText().toString().trim();
		if (search != null) {
			searchContactsAsyc(search);
		}
		// 改变按钮
		refreshButton();
		refreshGridView();
	}

	// 刷新按钮
	private void refreshButton() {
		for (int i = 0, size = copyList.size(); i < size; i++) {
			if ("true".equals(copyList.get(i).getIsCheck())) {
				setVisibility(2);
				return;
			}
		}
		if (addList.size() != 0) {
			setVisibility(2);
		} else {
			setVisibility(1);
		}

	}

	// 刷新完成回调
	private void refreshComplete(final int state, boolean issuccess) {
		// 刷新完毕
		smsListView.stopRefresh();
		smsListView.stopLoadMore();
		if (!issuccess) {
			// When a step returns no data the page number goes back one, but never below 1.
			page = (page == 1 ? 1 : page - 1);
		}
	}

	// 对实现TextWatcher的三个方法
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	// edittext值改变动作
	@Override
	public void afterTextChanged(Editable s) {
		String search = edtTxtSearch.getText().toString().trim();
		if (search != null) {
			// 异步加载
			searchContactsAsyc(search);
			if (search.length() != 0) {
				// The add button is offered only for input of 8 to 11 digits and nothing else.
				if (Pattern.matches("^[0-9]{8,11}$", search)) {
					if (btnAdd.getVisibility() == View.GONE) {
						btnAdd.setVisibility(View.VISIBLE);
						btnAdd.startAnimation(AnimationUtils.makeInAnimation(
								context, false));
					}
				} else {
					btnAdd.setVisibility(View.GONE);
				}
				if (imgbtnCan.getVisibility() == View.GONE) {
					imgbtnCan.setVisibility(View.VISIBLE);
					imgbtnCan.startAnimation(AnimationUtils.makeInAnimation(
							context, false));
				}
			} else {
				// View.GONE没有空间占用
				btnAdd.setVisibility(View.GONE);
				imgbtnCan.setVisibility(View.GONE);
			}
		}
	}

	// listView对滚动状态监听
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
			txtToast.setVisibility(View.VISIBLE);
			// Any pending hide is removed before a new one is posted, so only one timer is ever
			// waiting. The letter stays shown until 1.5 s (drag) or 2 s (fling) after the last
			// scroll change.
			handler.removeCallbacks(txtScrollToastThread);
			handler.postDelayed(txtScrollToastThread, 1500);
			break;
		}
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
			txtToast.setVisibility(View.VISIBLE);
			handler.removeCallbacks(txtScrollToastThread);
			handler.postDelayed(txtScrollToastThread, 2000);
			break;

		}
		}
	}

	// listView对滚动监听
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (list != null && list.size() != 0) {
			ContactBean map = list.get(firstVisibleItem);
			String rightLetter = map.getName();
			// The first character of the top visible contact's name is shown as the scroll hint.
			// Blank names leave the previous letter in place.
			if (rightLetter != null && rightLetter.trim().length() > 0) {
				rightLetter = rightLetter.substring(0, 1);
				txtToast.setText(rightLetter);
			}
		}

	}

	// 滚动文本隐藏线程
	private class TxtScrollToastThread implements Runnable {
		@Override
		public void run() {
			txtToast.setVisibility(View.GONE);
		}
	}

	// 输入法隐藏
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch down outside the focused EditText, the soft keyboard is hidden before the
		// event goes on to the views as usual.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// Strict bounds: a touch exactly on the edge of the EditText counts as outside and
			// hides the keyboard.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 异步读取本地数据
	private void asycGetLocalContact() {
		GetLocalContactUtil.getAccountUtil(context).asycGetLocalContact(
				new GetLocalContactUtil.OnCallback() {
					@Override
					public void onStart() {
						showProgress();
					}

					@Override
					public void onSuccess(List<ContactBean> contactList) {
						showContent();
						// An empty read shows the no-data layout but still refreshes the list and
						// uploads the static contact list.
						if (contactList == null || contactList.isEmpty()) {
							CustomToast.showToast(context, "数据读取失败");
							listLay.setVisibility(View.GONE);
							noDataLay.setVisibility(View.VISIBLE);
						} else {
							// 初始化列表
							if (list != null) {
								list.clear();
							} else {
								list = new ArrayList<ContactBean>();
							}
							if (copyList != null) {
								copyList.clear();
							} else {
								copyList = new ArrayList<ContactBean>();
							}

							list.addAll(contactList);
							copyList.addAll(contactList);
							listLay.setVisibility(View.VISIBLE);
							noDataLay.setVisibility(View.GONE);
						}
						smsListView.headerRefreshing();
						addMultiFriends(GetLocalContactUtil.contactList);
					}

					@Override
					public void onFailure(String strMsg) {
						showContent();
						CustomToast.showToast(context, "数据读取失败");
						listLay.setVisibility(View.GONE);
						noDataLay.setVisibility(View.VISIBLE);
						// A read failure closes this screen.
						finish();
					}
				});
	}

	/** 批量添加朋友 */
	public void addMultiFriends(List<ContactBean> contactList) {
		// The upload runs once; the flag is set when it succeeds.
		if (!MayFriendListActivity.isAddMultiFriends) {
			HashMap<String, String> params = new HashMap<String, String>();
			String tels = "";
			int size = contactList.size();
			// step is 1, so i / step is just i. Phones are joined with commas and no trailing
			// comma, for example three contacts give "a,b,c".
			for (int i = 0, step = 1; i < size; i++) {
				ContactBean contact = contactList.get(i / step);
				if (i == size - 1) {
					tels += contact.getPhone();
				} else {
					tels += contact.getPhone() + ",";
				}
			}
			params.put("tels", tels);
			String methodName = "user/addMultiFriends.do";
			CustomHttp.finalPost(methodName, params,
					new CusAjaxCallBack<String>(true, String.class) {
						@Override
						public void onStart() {
							super.onStart();
							showProgress();
						}

						@Override
						public void onSuccess(NetResult t, String obj,
								List<String> list, boolean relogin) {
							showContent();
							if (t.isSuccess()) {
								MayFriendListActivity.isAddMultiFriends = true;
								getUserListInMyTXL();
								getFriendsList();
							} else {
								onFailure(null, t.getMsg());
							}
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							showContent();
							if (StringUtils.isEmpty(strMsg)) {
								CustomToast
										.showFalseToast(InvitationFriendActivity.this.context);
							} else {
								CustomToast.showToast(
										InvitationFriendActivity.this.context,
										strMsg);
							}
						}
					});
		}
	}

	// 登入用户的好友列表
	List<User> friendList = new ArrayList<User>();
	// 通讯录中已注册的用户列表
	List<User> regList = new ArrayList<User>();

	// 查询手机通讯录里面已注册的用户
	private void getUserListInMyTXL() {
		FriendUtil.getAccountUtil().getUserListInMyTXL(
				new FriendUtil.OnUserCallback() {
					@Override
					public void onSuccess(List<User> list) {
						regList.clear();
						regList.addAll(list);
						setState();
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(String strMsg) {
						if (StringUtils.isEmpty(strMsg)) {
							CustomToast
									.showFalseToast(InvitationFriendActivity.this.context);
						} else {
							CustomToast.showToast(
									InvitationFriendActivity.this.context,
									strMsg);
						}
					}
				});
	}

	// 查询好友列表
	private void getFriendsList() {
		FriendUtil.getAccountUtil().getFriendsList(1, 200,
				new FriendUtil.OnUserCallback() {
					@Override
					public void onSuccess(List<User> list) {
						friendList.clear();
						friendList.addAll(list);
						setState();
					}

					@Override
					public void onStart() {

					}

					@Override
					public void onFailure(String strMsg) {
						if (StringUtils.isEmpty(strMsg)) {
							CustomToast
									.showFalseToast(InvitationFriendActivity.this.context);
						} else {
							CustomToast.showToast(
									InvitationFriendActivity.this.context,
									strMsg);
						}
					}
				});
	}

	/** 标记联系人状态:已是好友为3,已注册为2,并保存 */
	private void setState() {
		// Both lookups call this method. It goes on once registered users are known, also with no
		// friends; friends that arrive after them are marked on the next call.
		if (regList == null || regList.isEmpty()) {
			return;
		}
		// Friends are marked 3 first. The registered loop runs afterwards and sets 2 on the other
		// registered phones. Each user marks only the first contact with an equal phone.
		for (int i = 0; i < friendList.size(); i++) {
			User user = friendList.get(i);
			for (int k = 0; k < GetLocalContactUtil.contactList.size(); k++) {
				ContactBean local = GetLocalContactUtil.contactList.get(k);
				if (user.getPhone().equals(local.getPhone())) {
					local.setStateType(3);
					local.setContactId(user.getId());
					break;
				}
			}
		}
		for (int i = 0; i < regList.size(); i++) {
			User user = regList.get(i);
			for (int k = 0; k < GetLocalContactUtil.contactList.size(); k++) {
				ContactBean local = GetLocalContactUtil.contactList.get(k);
				if (user.getPhone().equals(local.getPhone()) && local.getStateType() != 3) {
					local.setStateType(2);
					local.setContactId(user.getId());
					break;
				}
			}
		}
		// The marked contacts are saved. initData reads them back while SYS_TIME is less than
		// seven days old.
		app.finalDb.saveList(GetLocalContactUtil.contactList);
		list.clear();
		copyList.clear();
		list.addAll(GetLocalContactUtil.contactList);
		copyList.addAll(GetLocalContactUtil.contactList);
		smsListView.headerRefreshing();
		for (int i = 0; i < GetLocalContactUtil.contactList.size(); i++) {
			ContactBean bean = GetLocalContactUtil.contactList.get(i);
		}
	}

	/** 申请添加好友 */
	public void applyFriends(ContactBean map) {
		// The target user id comes from contactId, which setState fills in for contacts found as
		// registered users or friends.
		String toUserId = map.getContactId() + "";
		FriendUtil.getAccountUtil().applyFriends(toUserId,
				new FriendUtil.OnFriendCallback() {
					@Override
					public void onStart() {
						showProgress();
					}

					@Override
					public void onSuccess() {
						showContent();
						smsListView.headerRefreshing();
					}

					@Override
					public void onFailure(String strMsg) {
						showContent();
						if (StringUtils.isEmpty(strMsg)) {
							CustomToast
									.showFalseToast(InvitationFriendActivity.this.context);
						} else {
							CustomToast.showToast(
									InvitationFriendActivity.this.context,
									strMsg);
						}
					}
				});
	}
}
