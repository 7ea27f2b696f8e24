/*
 * Shows the acquaintance circle: friends' current routes first, then phone contacts flagged with
 * state type 1, with a horizontal strip of people the user may know above the list. Each pull-down
 * refresh runs a chain. It loads the device contacts or the copy cached for today, optionally
 * posts their phone numbers to mark contacts who are app users, then fires the may-know request
 * and the route request. The route response merges friLineList and conList into conFriList, which
 * the list adapter shows, and ends the refresh. The location from the app or from LocatManager
 * supplies the route query's city and start coordinates.
 */
package com.lorlebex.ishunlu.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.me.maxwin.view.PullToRefreshView;
import com.me.maxwin.view.RefreshListView;
import com.me.maxwin.view.ScrollViewCustom;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.onClick.BackOnClick;
import com.lorlebex.ishunlu.adapter.CircleFriendAdapter;
import com.lorlebex.ishunlu.adapter.FriendImgAdapter;
import com.lorlebex.ishunlu.bean.ContactBean;
import com.lorlebex.ishunlu.bean.ContactFriendBean;
import com.lorlebex.ishunlu.bean.Friends;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.bean.MyMKPoint;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.mananger.AppConfig;
import com.lorlebex.ishunlu.map.LocatManager;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.net.netUtil.FriendUtil;
import com.lorlebex.ishunlu.net.netUtil.GetLocalContactUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.DisplayUtil;
import com.lorlebex.ishunlu.utils.ShareUtil;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

public class CircleFriendActivity extends BaseActivity implements View.OnClickListener,RefreshListView.OnRefreshListener,RefreshListView.OnLoadMoreListener,AdapterView.OnItemClickListener,LocatManager.ILocationListener{
	/**
	 * Page counter changed by refresh and load-more; refreshComplete steps it back when the merged
	 * list comes out empty.
	 */
	private int page = 1;
	private MyMKPoint locPoint;
	private PullToRefreshView pullview;
	private CircleFriendAdapter adapter;
	private LocatManager locatManager=LocatManager.getLocatManager();
	private LinearLayout lly_friend;
	private TextView line;
	private BackOnClick backOnClick;
	private GridView gv_sp;
	private ScrollViewCustom svc_sp;
	private FriendImgAdapter fiAdapter;
	/**
	 * Contacts with state type 1 built from GetLocalContactUtil.contactList; this is the second
	 * half of the displayed list.
	 */
	private List<ContactFriendBean> conList=new ArrayList<ContactFriendBean>();
	/**
	 * Friends' routes from line/friendsLines.do, each user wrapped in a ContactFriendBean; this is
	 * the first half of the displayed list.
	 */
	private List<ContactFriendBean> friLineList=new ArrayList<ContactFriendBean>();
	/**
	 * Backing list handed to CircleFriendAdapter; it is cleared and refilled in place so the
	 * adapter keeps the same list object.
	 */
	private List<ContactFriendBean> conFriList=new ArrayList<ContactFriendBean>();
	private TextView tv_num;
	/**
	 * Scale factor applied to the may-know grid's width and column width; at 1 the dp sizes are
	 * used as they are.
	 */
	private float sc=1;
	@Override
	protected int getLayout() {
		return R.layout.circle_friend_lay;
	}

	@Override
	protected void initComponent() {
		setTitle("熟人圈");
		showTitleBackButton();
		
		showTitleRightButton("分享", new View.OnClickListener() {

			public void onClick(View v) {
				//通过短信分享应用
				ShareUtil.getShareUtil().sendSms(context, null, context.getResources().getString(R.string.share_content), "");
			}
		});
		
		// With no location cached in the app, a request is started and LocationResponseSucessEvent
		// fills locPoint later; until then friendsLines sends its fixed default values.
		if(app.location==null){
			locatManager.requestLocation(context, this);
		}else{
			this.locPoint=app.location;
		}

		//初始化一个PullToRefreshView
		pullview=(PullToRefreshView) findViewById(R.id.pull_listview);
		//设置无数据时显示的布局
		pullview.setEmptyView(R.layout.error_no_data_layout);
		//获取listview
		ListView listview=pullview.getListView();
		//listview中间填充线高度为2
		listview.setDividerHeight(2);
		// The adapter holds conFriList itself, so refreshConFriList only has to rebuild that list.
		adapter=new CircleFriendAdapter(this,conFriList);
		//给PullToRefreshView添加适配器
		pullview.setAdapter(adapter);
		//设置下拉监听
		pullview.setOnHeaderRefreshListener(this);
		//设置上拉加载监听
		pullview.setOnFooterRefreshListener(this);
		//给listview点击事件
		listview.setOnItemClickListener(this);
		lly_friend=((LinearLayout) findViewById(R.id.lly_friend));
		line=((TextView) findViewById(R.id.line));
		tv_num=((TextView) findViewById(R.id.tv_num));
		lly_friend.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				startActivity(new Intent(context, MayFriendListActivity.class));
			}
		});
		svc_sp=(ScrollViewCustom)findViewById(R.id.svc_sp_1);
		gv_sp=(GridView)findViewById(R.id.gv_sp_1);
	}

	@Override
	protected void registerListener() {

	}
	@Override
	public void onResume() {
		// onResume runs on first display as well as on return, so the header refresh and its whole
		// data chain run every time the screen becomes visible.
		super.onResume();
		//每次回到页面时触发一次下拉刷新
		pullview.headerRefreshing();
		
	}

	
	/**
	 * 可能认识的朋友
	 */
	private void getMayFriends() {
		// Only the first three may-know users are requested, while the response total still drives
		// the count badge.
		HashMap<String,String> map = new HashMap<String,String>();
		map.put("page", "1");
		map.put("rows", "3");

		String method="user/getMayFriends.do";
		CustomHttp.finalPost(method, map, new CusAjaxCallBack<Friends>(true,Friends.class) {

			@Override
			public void onSuccess(NetResult t,Friends obj, List<Friends> list, boolean relogin) {
				showContent();//显示数据
				// The entry row and divider are shown only on a successful response with a list;
				// on other success results they keep their previous visibility.
				if (t.isSuccess()&&list!=null) {
					lly_friend.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);
					// The badge shows the server's total rather than the list size, e.g. total 12
					// with three users returned shows "12".
					if(t.getTotal()>0){//大于0 才显示
						tv_num.setVisibility(View.VISIBLE);
					tv_num.setText(t.getTotal()+"");
					}else{
						tv_num.setVisibility(View.GONE);
					}
					initGV(list);
					
				}


			}

			@Override
			public void onFailure(Throwable error, String msg) {
				lly_friend.setVisibility(View.GONE);
				tv_num.setVisibility(View.GONE);
				showContent();//显示数据
				String str=msg;
				if(StringUtils.isEmpty(str)){
					str="服务器繁忙，请稍后再试";
				}
				CustomToast.showToast(context, str);

			}

			@Override
			public void onStart() {
				showProgress();//显示进度条
			}

		});
	}





	private void initGV(List<Friends> list) {
		LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) gv_sp.getLayoutParams();
		
		// The grid is sized to hold every friend in one row: 52dp per friend times sc, e.g. 3
		// friends at sc 1 gives 156dp converted to pixels.
		linearParams.width = (int)(sc * list.size() * DisplayUtil.getDspUtil((Activity) context).dip2px(52));
		gv_sp.setLayoutParams(linearParams);
		int selectedId=0;
		int length=list.size();
		//设置列数等于好友个数
		gv_sp.setNumColumns(length);
		// Columns are 50dp against the 52dp per friend used for the width, and NO_STRETCH keeps
		// them from growing to fill the extra space.
		gv_sp.setColumnWidth((int) (sc * DisplayUtil.getDspUtil((Activity) context).dip2px(50)));
		gv_sp.setStretchMode(GridView.NO_STRETCH);
		fiAdapter = new FriendImgAdapter(context, list);
		gv_sp.setAdapter(fiAdapter);
		gv_sp.setSelection(selectedId);
		// ACTION_UP starts the scroll view's scroller task; returning false still lets the scroll
		// view handle the touch.
		svc_sp.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){//手指离开屏幕
					svc_sp.startScrollerTask();
				}
				// Returning false leaves the event to the view's normal touch handling.
				return false;
			
			}
		});
		
		gv_sp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				startActivity(new Intent(context, MayFriendListActivity.class));
				
				
			}
	
		});
	}





	/**
	 * 异步 获取本地通信录
	 */
	private void asycGetLocalContact(){
		// The date of the last successful user-matching sync, stored by getUserListInMyTXL2 as
		// yyyy-MM-dd.
		String sysDate = AppConfig.getString("SYS_TIME_DATE", "");
		// The static list may be empty in a new process, so it is filled from the database before
		// deciding whether to re-read the device.
		if(GetLocalContactUtil.contactList.isEmpty()){//如果列表为空
			GetLocalContactUtil.contactList=app.finalDb.findAll(ContactBean.class);//重新获取一次
		}
		//当天未同步过或本地没有通信录时重新读取通信录，否则使用本地数据
		if(!(sysDate.equals(DateUtils.getTime("yyyy-MM-dd")) )||GetLocalContactUtil.contactList.isEmpty()){
			GetLocalContactUtil.getAccountUtil(context).asycGetLocalContact(new GetLocalContactUtil.OnCallback() {
				@Override
				public void onStart() {
					showProgress();
				}

				@Override
				public void onSuccess(List<ContactBean> localContactList) {
					showContent();
					// Numbers are joined with a comma after each one, e.g. two contacts give
					// "138…,139…," with a trailing comma.
					String telsSTR="";
					if(localContactList!=null){
						//处理号码赋值  按逗号分隔 传递后台 调用接口
						for(int i=0;i<localContactList.size();i++){
							ContactBean contBean=localContactList.get(i);
							telsSTR+=contBean.getPhone()+",";
						}
					}
					// The matching request runs even when the string is empty; no may-know or
					// route request is made here, because the matching callbacks start both.
					getUserListInMyTXL2(telsSTR);
				}

				@Override
				public void onFailure(String msg) {
					showContent();
					//服务器繁忙，请稍后再试
					String str=msg;
					if(StringUtils.isEmpty(str)){
						str="服务器繁忙，请稍后再试";
					}
					CustomToast.showToast(context, str);
					//最后加载可能认识的好友
					getMayFriends();
					//最后加载线路
					friendsLines();
				}
			});
		}else{
			// In the cached branch conList is built only while it is empty, so repeated refreshes
			// on the same day reuse it without re-filtering.
			if(conList.isEmpty()){
			for(int j=0;j<GetLocalContactUtil.contactList.size();j++){
				ContactBean tempContactBean=GetLocalContactUtil.contactList.get(j);
				// The user's own number is left out of the contact half of the list.
				if(tempContactBean.getStateType()==1&&!app.user.getPhone().equals(tempContactBean.getPhone())){
					//将contactBean放入contactFriBean
					ContactFriendBean conFriBean = new ContactFriendBean();
					conFriBean.setContactBean(tempContactBean);
					//放入临时通信录
					conList.add(conFriBean);
				}
			  }
			}
			//最后加载可能认识的好友
			getMayFriends();
			//最后加载线路
			friendsLines();
		}
	}

	/**
	 * 服务器接口 获取到 通信录中 是 通通人的所有手机号
	 */
	private void getUserListInMyTXL2(String phones){
		// Sends the joined phone numbers; the callback lists the registered users whose numbers
		// match.
		FriendUtil.getAccountUtil().getUserListInMyTXL2(phones, new FriendUtil.OnUserCallback() {
			@Override
			public void onStart() {
				showProgress();
			}

			@Override
			public void onSuccess(List<User> userList) {
				showContent();
				if(userList!=null){
					if(!userList.isEmpty()){//有通通人
						//修改localContactList里的property=2标识通通人
						for(int i=0;i<userList.size();i++){
							User user=userList.get(i);
							//匹配
							for(int j=0;j<GetLocalContactUtil.contactList.size();j++){
								ContactBean contactBean=GetLocalContactUtil.contactList.get(j);
								
								// Contacts matching a returned user are marked with state type 2
								// and given that user's id. This drops them from the state-1
								// filter below.
								if(user.getPhone().equals(contactBean.getPhone())){
									contactBean.setStateType(2);//标识通通人
									contactBean.setContactId(user.getId());
								}
							}
						}
						// The sync time and date are written only when at least one user matched,
						// so an empty result leaves the next refresh to re-read the device.
						AppConfig.commitLong("SYS_TIME", System.currentTimeMillis());
						AppConfig.commitString("SYS_TIME_DATE", DateUtils.getTime("yyyy-MM-dd"));
						//存入数据库
						app.finalDb.deleteByWhere(ContactBean.class,"");
						// The database table is replaced with the updated static list, so contacts
						// marked as users keep that state next time.
						app.finalDb.saveList(GetLocalContactUtil.contactList);
					}
					
				}
				//创建一个新的通讯录
				conList.clear();
				// Contacts matched above now have state type 2 and drop out here, leaving only
				// those with state type 1.
				for(int j=0;j<GetLocalContactUtil.contactList.size();j++){
					ContactBean tempContactBean=GetLocalContactUtil.contactList.get(j);
					if(tempContactBean.getStateType()==1&&!app.user.getPhone().equals(tempContactBean.getPhone())){
						//将contactBean放入contactFriBean
						ContactFriendBean conFriBean = new ContactFriendBean();
						conFriBean.setContactBean(tempContactBean);
						//放入临时通信录
						conList.add(conFriBean);
					}
				}
				//最后加载可能认识的好友
				getMayFriends();
				//最后加载线路
				friendsLines();
			}

			@Override
			public void onFailure(String msg) {
				showContent();
				//服务器繁忙，请稍后再试
				String str=msg;
				if(StringUtils.isEmpty(str)){
					str="服务器繁忙，请稍后再试";
				}
				CustomToast.showToast(context, str);
				//创建一个新的通讯录
				conList.clear();
				for(int j=0;j<GetLocalContactUtil.contactList.size();j++){
					ContactBean tempContactBean=GetLocalContactUtil.contactList.get(j);
					// On failure the filter checks state type 1 only and does not compare against
					// the user's own phone.
					if(tempContactBean.getStateType()==1){
						//将contactBean放入contactFriBean
						ContactFriendBean conFriBean = new ContactFriendBean();
						conFriBean.setContactBean(tempContactBean);
						//放入临时通信录
						conList.add(conFriBean);
					}
				}
				//最后加载可能认识的好友
				getMayFriends();
				//最后加载线路
				friendsLines();
			}
		});
	}

	/**
	 * 获取熟人圈列表
	 */
	private void friendsLines() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Without a location, the city and both coordinates are sent as fixed values.
		if(locPoint !=null){
			map.put("mapCityId",locPoint.getCitycode());
			map.put("startLon", locPoint.getLongitude()+"");
			map.put("startLat",locPoint.getLatitude()+"");
		}else{
			map.put("mapCityId","300");
			map.put("startLon","11");
			map.put("startLat","11");
		}


		String method = "line/friendsLines.do";
		CustomHttp.finalPost(method, map,
				new CusAjaxCallBack<User>(true,User.class) {

					@Override
					public void onStart() {
						showProgress();//显示进度条
					}

					@Override
					public void onSuccess(NetResult t,User obj, List<User> list,boolean relogin) {
						showContent();//显示数据
						// Cleared only on success; on failure the previous route entries stay and
						// are merged again.
						friLineList.clear();
						if (t.isSuccess()&&list!=null) {
							for (int i = 0; i < list.size(); i++) {
								ContactFriendBean conBean=new ContactFriendBean();
								conBean.setUser(list.get(i));
								friLineList.add(i,conBean);
							}
						}
						// Merging happens after the route response, so the list never shows
						// contacts before the routes arrive.
						refreshConFriList();
					}

					@Override
					public void onFailure(Throwable error, String msg) {
						showContent();//显示数据
						String str=msg;
						if(StringUtils.isEmpty(str)){
							str="服务器繁忙，请稍后再试";
						}
						CustomToast.showToast(context, str);
						//显示本地通信录
						refreshConFriList();
					}
				});
	}








	/**
	 * 刷新熟人圈列表
	 */
	private void refreshConFriList() {
		// Order is fixed: route entries first, then contacts; an item's adapter index follows this
		// order.
		conFriList.clear();
		//先添加线路中的
		for(int i=0;i<friLineList.size();i++){
			ContactFriendBean contactBean=friLineList.get(i);
			conFriList.add(contactBean);
		}
		//之后添加 通信录中的联系人
		for(int i=0;i<conList.size();i++){
			ContactFriendBean contactBean=conList.get(i);
			conFriList.add(contactBean);
		}
		
		// The refresh counts as failed when both halves are empty; the state code argument is not
		// read by refreshComplete.
		refreshComplete(10001, conFriList.isEmpty()?false:true);
	}




	/*
	 * 我的 item 点击事件
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The adapter index is taken as one less than the list position passed in.
		if(adapter.getItem(position-1)!=null){
			

		User friend=adapter.getItem(position-1).getUser();
		if(friend!=null){
				Line line=friend.getLine();
				if(line!=null){
					Intent intent = new Intent();
						// Belong type 1 opens the owner detail and 2 the passenger detail; any
						// other value opens the passenger journey screen.
						if(line.getBelongType()==1){//车主
							intent.setClass(context, CarDetailActivity.class);
						}else if(line.getBelongType()==2){//乘客
							intent.setClass(context, PasDetailActivity.class);
						}else{
							intent.setClass(context, PasJourneyActivity.class);//去乘客出行页面
						}
						intent.putExtra("FRIEND_NAME", friend.getUserName());//好友名
						intent.putExtra("USER_ID", friend.getId());//好友ID
						intent.putExtra("LINE_ID", line.getId());//线路ID
						startActivity(intent);
				}
			}
		}
	}
	/*
	 * onLoadMore 当向上滚动时使用
	 */
	public void onLoadMore() {
		// friendsLines.do is not paged, so loading more fetches the friends' lines again.
		page = page + 1;
		friendsLines();
	}

	/*
	 * 当向下滚动时使用
	 */
	public void onRefresh() {
		page = 1;
			// A pull-down restarts the whole contact → may-know → routes chain from page 1.
			asycGetLocalContact();
	}

	/**
	 * 刷新
	 */
	private void refreshComplete(int state,boolean issuccess) {
		// Both indicators are stopped because either a header refresh or a footer load may have
		// started the request.
		pullview.stopRefresh();
		pullview.stopLoadMore();

		if (!issuccess) {
			// On an empty result the page steps back one but not below 1, e.g. 3 becomes 2 and 1
			// stays 1.
			page = page==1?1:page-1;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_title_left_img:
				if(backOnClick!=null){
					backOnClick.OnBackClick();
                }
				break;
			default:
				break;
		}
	}

	@Override
	public void LocationResponseSucessEvent(BDLocation object) {
		// The existing point object is reused if present and updated in place from the location.
		if (locPoint == null) {
			locPoint = new MyMKPoint();
		}
		locPoint.setMKPoint(object);
	}

	@Override
	public void LocationResponseFailureEvent(String message) {
	}

}
