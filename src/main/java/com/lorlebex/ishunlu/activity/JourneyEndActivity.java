/*
 * Shows one of the user's trips, either as car owner (LINE_TYPE 1) or as passenger (LINE_TYPE 2),
 * and lets the user move its trace status forward, cancel as a passenger, claim a reward or
 * subsidy, and open the trip's group chat. initComponent reads the intent and starts lineDetails.
 * When that succeeds it stores the shared line and calls carpoolGuyInfo, which loads the
 * co-riders, recomputes isallfinish and the current status, and then redraws the status button.
 * Button taps reach logTrace, which picks the next status and posts it, or branches to the
 * arrival, subsidy or reward requests. Two popups, a reward chooser and a result card, share one
 * dimming background view.
 */
package com.lorlebex.ishunlu.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.me.maxwin.view.CustomTextView;
import com.me.maxwin.view.PullToRefreshView;
import com.me.maxwin.view.QCDialog;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.onClick.UpCountOnClick;
import com.lorlebex.ishunlu.adapter.JourneyEndAdapter;
import com.lorlebex.ishunlu.bean.Account;
import com.lorlebex.ishunlu.bean.Driver;
import com.lorlebex.ishunlu.bean.GroupInfoBean;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.bean.PrizeAccount;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.mananger.AppConfig;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.netUtil.AccountInfoUtil;
import com.lorlebex.ishunlu.net.netUtil.HXInfoUtil;
import com.lorlebex.ishunlu.net.netUtil.LineDetailUtil;
import com.lorlebex.ishunlu.net.netUtil.LineListUtil;
import com.lorlebex.ishunlu.net.netUtil.LineReqUtil;
import com.lorlebex.ishunlu.net.netUtil.UserCountInfoUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.NumberUtil;
import com.lorlebex.ishunlu.utils.ShareUtil;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的行程里  结束的行程详情
 */
public class JourneyEndActivity extends BaseActivity implements View.OnClickListener,
		UpCountOnClick,AdapterView.OnItemClickListener {
	/**
	 * id is the trip id from LINE_ID, or -1 when the extra is missing. reflineId is read from
	 * req_id only for passengers and is sent as the reference trip id in passenger requests.
	 */
	private long id, reflineId;
	/**
	 * Owner of the trip, taken from the detail response. It is set only in passenger mode, just
	 * before that owner's profile is fetched.
	 */
	private long userId;
	/**
	 * Only 1 and 2 are checked explicitly. Any other value takes the driver branch in lineDetails
	 * but the passenger branch in carpoolGuyInfo and logTrace.
	 */
	private int linetype; // 行程类别 1 车主 2 乘客
	private TextView tv_jyz, txt_start_time, txt_top_time, txt_end_time,
			txt_start_address, txt_end_address, txt_need_time, txt_number,
			tv_pasnum;
	private TextView txt_driver_name, txt_residueCar, txt_car_type, txt_status,
			txt_love, txt_on_time;
	private Button btn_status, btn_cancle;
	private TextView tv_jyz_des;

	private ImageView img_photo;
	private CustomTextView txt_start, txt_end;

	private View view, ll_driver;
	private View viewjyz,pop_v_bg;
	private ImageView iv_cancle, iv_cancle2, iv_type;
	private TextView tv_num, tv_typename;
	private Button btn_fx;
	private TextView tv_num_qy, tv_num_cq, tv_num_xc, tv_num_wx;
	private LinearLayout layout_qy, layout_lb, layout_cq, layout_xc, layout_wx,
			ll_path;
	private PopupWindow pop, popjyz;
	private PullToRefreshView pullview;
	/**
	 * Trip returned by lineDetails, null until that request succeeds. After each successful status
	 * request its trace status is overwritten locally, so the button text follows without
	 * reloading the trip.
	 */
	private Line line;

	/**
	 * Co-rider trips backing the adapter. Each carpoolGuyInfo success clears and refills it.
	 */
	private List<Line> list = new ArrayList<Line>();

	private JourneyEndAdapter adapter;

	/**
	 * Starts true and is recomputed for drivers in carpoolGuyInfo. It stays true only when every
	 * co-rider has status 4, 5 or 8 and an order whose status is not null, 1, 2 or 4. It gates the
	 * reward claim in setDriverStatus and logTrace.
	 */
	private boolean isallfinish = true;
	private ImageView common_title_right_view;
	private Button common_title_right;
	/**
	 * Chat group entry for this trip whose message flag was set when showMessage ran. Opening the
	 * chat clears that flag.
	 */
	private GroupInfoBean groupBean;

	/**
	 * Status value shared between logTrace and the callbacks it starts. The callbacks read it when
	 * the response arrives, not when the request was sent.
	 */
	private int statue = 11;

	Map<String, User> userMap = new HashMap<String, User>();

	@Override
	protected int getLayout() {
		return R.layout.activity_journey_end;
	}

	/**
	 * Binds the path, driver and list views, then reads the trip id and role from the intent.
	 * Passengers get the cancel button; drivers get list item taps. lineDetails is asynchronous,
	 * so both popup layouts are inflated before any response can write into their views.
	 */
	@Override
	protected void initComponent() {
		setTitle("我的行程");
		showTitleBackButton();
		common_title_right_view=(ImageView)findViewById(R.id.common_title_right_tv);
		pop_v_bg=(View)findViewById(R.id.pop_v_bg);
		// Stays hidden until showIcon finds a chat group keyed by this trip's id.
		common_title_right = showTitleRightButton("群聊", this);
		common_title_right.setVisibility(View.GONE);
		ll_path = (LinearLayout) findViewById(R.id.ll_path);
		txt_start_time = (TextView) ll_path.findViewById(R.id.txt_start_time);
		txt_top_time = (TextView) ll_path.findViewById(R.id.txt_top_time);
		txt_end_time = (TextView) ll_path.findViewById(R.id.txt_end_time);
		txt_start = (CustomTextView) ll_path.findViewById(R.id.txt_start);
		txt_start_address = (TextView) ll_path
				.findViewById(R.id.txt_start_address);
		txt_end = (CustomTextView) ll_path.findViewById(R.id.txt_end);
		txt_end_address = (TextView) ll_path.findViewById(R.id.txt_end_address);
		txt_need_time = (TextView) ll_path.findViewById(R.id.txt_need_time);
		txt_number = (TextView) ll_path.findViewById(R.id.txt_number);
		tv_pasnum = (TextView) findViewById(R.id.tv_pasnum);

		ll_driver = (View) findViewById(R.id.layout_driver_info);
		img_photo = (ImageView) ll_driver.findViewById(R.id.img_photo);
		txt_driver_name = (TextView) ll_driver
				.findViewById(R.id.txt_driver_name);
		txt_love = (TextView) ll_driver.findViewById(R.id.txt_love);
		txt_residueCar = (TextView) ll_driver.findViewById(R.id.txt_residueCar);
		txt_on_time = (TextView) ll_driver.findViewById(R.id.txt_on_time);
		txt_car_type = (TextView) ll_driver.findViewById(R.id.txt_car_type);
		txt_status = (TextView) ll_driver.findViewById(R.id.txt_status);
		txt_status.setVisibility(View.VISIBLE);

		pullview = (PullToRefreshView) findViewById(R.id.pull_listview);
		pullview.setEmptyView(R.layout.error_no_data_layout);
		adapter = new JourneyEndAdapter(context, list);
		
		pullview.setAdapter(adapter);

		btn_status = (Button) findViewById(R.id.btn_status);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);

		// With the -1 default, lineDetails shows a toast and stops instead of sending a request.
		id = getIntent().getLongExtra("LINE_ID", -1l);
		linetype = getIntent().getIntExtra("LINE_TYPE", -1);
		if(linetype==2){
			reflineId = getIntent().getLongExtra("req_id", -1l);
			btn_cancle.setVisibility(View.VISIBLE);
			btn_cancle.setOnClickListener(this);
		}else if(linetype==1){
			pullview.getListView().setOnItemClickListener(this);
		}
		
		lineDetails();
		initRewards();

		initPopjyz();

	
	}

	@Override
	protected void registerListener() {
		btn_status.setOnClickListener(this);
	}

	/**
	 * Handles the screen buttons and every view inside the two popups, since all of them register
	 * this activity as their listener. The reward layouts map to the type codes sent to
	 * confirmedFinish: lb 1, qy 2, xc 3, wx 4, cq 5. These are the same codes setJyz turns into
	 * labels.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:// 取消
			penaltyValue();
			break;
		case R.id.btn_status:// 更改行程状态
			logTrace();

			break;
			//右上角进入群聊按钮
		case R.id.common_title_right:
			if (line != null) {
				intoGroup();
			}
			// The unread flag and marker are cleared on tap, whether or not the chat login that
			// intoGroup may start later succeeds.
			if (groupBean != null) {
				groupBean.setMessage(false);
				common_title_right_view.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_cancle:
			if (pop != null) {
				pop.dismiss();
			}
			break;
		case R.id.layout_qy:
			if (pop != null) {
				pop.dismiss();
			}
			confirmedFinish(2);
			break;
		case R.id.layout_xc:
			if (pop != null) {
				pop.dismiss();
			}
			confirmedFinish(3);
			break;
		case R.id.layout_wx:
			if (pop != null) {
				pop.dismiss();
			}
			confirmedFinish(4);
			break;
		case R.id.layout_cq:
			if (pop != null) {
				pop.dismiss();
			}
			confirmedFinish(5);
			break;
		case R.id.layout_lb:
			if (pop != null) {
				pop.dismiss();
			}
			confirmedFinish(1);
			break;
		case R.id.iv_cancle2:
			if (popjyz != null) {
				popjyz.dismiss();
			}
			break;
		case R.id.btn_fx:
			if (popjyz != null) {
				popjyz.dismiss();
			}
			// sbuild already holds the reward sentence built by setJyz; the shared slogan string
			// is appended after a comma before sharing.
			sbuild.append(",").append(this.getResources().getString(R.string.share_content));
			ShareUtil.getShareUtil().share(context, null, "", sbuild.toString());
			break;
		default:
			break;
		}
	}
	/**
	 * 进入行程群聊，未登录环信时先登录
	 */
	private void intoGroup(){
		if(line!=null){
			// When the chat service is not logged in, it logs in with the app user's id and the
			// password stored under the "password" key. The group is joined only in the success
			// callback, so a failed login just hides the progress view.
			if(!HXInfoUtil.isHXLogin){
				String passward=AppConfig.getString("password", "");
				HXInfoUtil.getHXInfoUtil(context).loginHX(app.user.getId() + "",passward
						, new HXInfoUtil.HXCallback() {
					@Override
					public void onSuccess() {
						showContent();
						HXInfoUtil.getHXInfoUtil(context).isIntoGroup(line.getId() + "");
					}
					@Override
					public void onStart() {
						showProgress();
					}
					@Override
					public void onFailure(String strMsg) {
						showContent();
					}
				});
			}else{
				HXInfoUtil.getHXInfoUtil(context).isIntoGroup(line.getId() + "");
			}
		}
	}
	//判断是否需要让新消息提示显示
	private void showMessage(){
		if(line!=null){
			// Uses the same login-first pattern as intoGroup. When a chat group exists for this
			// trip, it scans groupBeanList for the entry with that group id and its message flag
			// set. The first match is kept in groupBean and shows the unread marker on the title
			// bar.
			if(!HXInfoUtil.isHXLogin){
				String passward=AppConfig.getString("password", "");
				HXInfoUtil.getHXInfoUtil(context).loginHX(app.user.getId() + "",passward
						, new HXInfoUtil.HXCallback() {
					@Override
					public void onSuccess() {
						showContent();
						EMGroup eMGroup = HXInfoUtil.getHXInfoUtil(context).getGroup(String.valueOf(line.getId()));
						if(eMGroup!=null){
							for (int i = 0; i < HXInfoUtil.getHXInfoUtil(context).groupBeanList.size(); i++) {
								GroupInfoBean group = HXInfoUtil.getHXInfoUtil(context).groupBeanList.get(i);
								if(group.getGroupId().equals(eMGroup.getGroupId())&&group.isMessage()){
									groupBean=group;
									common_title_right_view.setVisibility(View.VISIBLE);
									return;
								}
							}
						}
					}
					@Override
					public void onStart() {
						showProgress();
					}
					@Override
					public void onFailure(String strMsg) {
						showContent();
					}
				});
			}else{
				EMGroup eMGroup = HXInfoUtil.getHXInfoUtil(context).getGroup(String.valueOf(line.getId()));
				if(eMGroup!=null){
					for (int i = 0; i < HXInfoUtil.getHXInfoUtil(context).groupBeanList.size(); i++) {
						GroupInfoBean group = HXInfoUtil.getHXInfoUtil(context).groupBeanList.get(i);
						if(group.getGroupId().equals(eMGroup.getGroupId())&&group.isMessage()){
							groupBean=group;
							common_title_right_view.setVisibility(View.VISIBLE);
							return;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Shows the group chat title button only when the chat service returns a group keyed by this
	 * trip's id, logging in first if needed. It is called from the lineDetails success path, after
	 * line has been set.
	 */
	private void showIcon(){
		if(!HXInfoUtil.isHXLogin){
			String passward=AppConfig.getString("password", "");
			HXInfoUtil.getHXInfoUtil(context).loginHX(app.user.getId() + "",passward
					, new HXInfoUtil.HXCallback() {
				@Override
				public void onSuccess() {
					showContent();
					EMGroup eMGroup = HXInfoUtil.getHXInfoUtil(context).getGroup(String.valueOf(line.getId()));
					if(eMGroup!=null){
						common_title_right.setVisibility(View.VISIBLE);
					}
				}
				@Override
				public void onStart() {
					showProgress();
					};
				@Override
				public void onFailure(String strMsg) {
					showContent();
					};
			});
        }else{
			EMGroup eMGroup = HXInfoUtil.getHXInfoUtil(context).getGroup(String.valueOf(line.getId()));
			if(eMGroup!=null){
				common_title_right.setVisibility(View.VISIBLE);
			}
        }
	}
	//取消行程
	private void penaltyValue() {
		// Cancellation requires the loaded trip and its owner's user id. Trips with publicType 2
		// skip the penalty query and go straight to a plain confirm dialog.
		if(line==null||line.getUserId()==null){
			CustomToast.showLongToast(context, "数据有误!");
			return;
		}
		if(line.getPublicType()!=null&&line.getPublicType().intValue()==2){
			loveDialog();
			return;
		}
		// The button is disabled while the penalty query is in flight so repeated taps cannot send
		// duplicates. Both callbacks enable it again.
		btn_cancle.setEnabled(false);
		LineReqUtil.getLineReqUtil().penaltyValue(id, line.getUserId(),
				new CusRequestCallback<String>() {

					@Override
					public void onSuccess(String t) {
						showContent();
						btn_cancle.setEnabled(true);
						// The response body is the penalty amount as a decimal string. For example
						// "2.5" becomes 2.5, which is shown in the dialog text and passed on to
						// cancleOrder.
						double lb =Double.valueOf(t);
						String content = "如果您取消行程需要补偿对方 " + lb + " 里贝，";
						cancleOrder(content, lb);
					}

					@Override
					public void onStart() {
						showProgress();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						btn_cancle.setEnabled(true);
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
	 * Confirm dialog for publicType 2 trips, where no penalty applies. Only the positive button
	 * sends the cancellation.
	 */
	private void loveDialog() {
		String content = "是否确认取消行程? ";
		QCDialog.Builder builder = new QCDialog.Builder(context);
		builder.setTitle("温馨提示");
		builder.setMessage(content);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						ckCancelAll();// 确定取消行程
					}
				});
		builder.create().show();
	}

	// 取消订单
	private void cancleOrder(String content, double lb) {
		// Shows the penalty dialog built by AccountInfoUtil. Confirming sends the cancellation;
		// the type value passed to onOKCall is not used.
		AccountInfoUtil.getAccountUtil().freeDialog(context, content, lb,
				new AccountInfoUtil.ListenCallback() {

					@Override
					public void onOKCall(int type) {
						ckCancelAll();
					}
				});

	}

	/**
	 * Cancels this passenger's part in the trip, using the trip id and the owner's user id. On
	 * success it hides the cancel button, shows a cancelled label on the now disabled status
	 * button, and leaves the trip's chat group if one exists.
	 */
	private void ckCancelAll() {
		LineReqUtil.getLineReqUtil().cancelAll(id, line.getUserId(),
				new CusRequestCallback<Object>() {

					@Override
					public void onSuccess(Object t) {
						showContent();
						CustomToast.showToast(context, "操作成功");
						btn_cancle.setVisibility(View.GONE);
						btn_status.setText("该行程已取消");
						btn_status.setEnabled(false);
						EMGroup eMGroup = HXInfoUtil.getHXInfoUtil(context).getGroup(String.valueOf(line.getId()));
						if(eMGroup!=null){
							HXInfoUtil.getHXInfoUtil(context).exitFromGroup(eMGroup.getGroupId());
						}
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

	// 奖励领取
	private void confirmedFinish(int type) {
		// Claims a reward of the chosen type (1 to 5) for this trip. On success the trip is marked
		// 8 locally, the driver button is redrawn, and the result popup is shown. On failure the
		// status button is enabled again.
		AccountInfoUtil.getAccountUtil().confirmedFinish(line.getId(), type,
				new CusRequestCallback<PrizeAccount>() {

					@Override
					public void onSuccess(PrizeAccount t) {
						showContent();
						// setDriverStatus shows status 8 as "already claimed" and disables the
						// button.
						line.setTraceStatus(8);
						setDriverStatus();
						// 显示经验值
						setJyz(t);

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
					btn_status.setEnabled(true);
					}
				});
	}

	// 获取行程详情
	private void lineDetails() {
		// The order matters here. Chat checks run first, then role-specific status text, then
		// carpoolGuyInfo, which needs line's id, and finally the path fields.
		if (id == -1) {
			CustomToast.showToast(context, "数据出错啦");
			return;
		}
		LineDetailUtil.getLineDetailUtil().olDetail(id,
				new LineDetailUtil.OlDetailCallback() {

					@Override
					public void onOlDetailSuccess(Line netLine) {
						showContent();
						line = netLine;
						showMessage();
						showIcon();
						if (linetype == 2) {
							if (line.getUserId() != null) {
								userId = line.getUserId();
								getUserOverview();
								
							}
							// In the passenger view, the owner panel label mirrors the owner's
							// trace status: null or 11 is ready to depart, 7 is departed, 4 is
							// arrived. Any other value shows a blank.
							if (line.getTraceStatus() == null||line.getTraceStatus().intValue()==11) {
								txt_status.setText("准备发车");
							}else if(line.getTraceStatus().intValue()==7){
								txt_status.setText("开始发车");
							}else if(line.getTraceStatus().intValue()==4){
								txt_status.setText("到达终点");
							}else{
								txt_status.setText(" ");
							}
						}else {
							// At this point isallfinish still holds its earlier value.
							// carpoolGuyInfo recomputes it and redraws the button once the
							// co-riders load.
							setDriverStatus();
							ll_driver.setVisibility(View.GONE);
						}

						carpoolGuyInfo();

						setPathData();
					}

					@Override
					public void onOlDetailStart() {
						showProgress();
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
	 * Maps the passenger's status to button text: null, 1 or 11 means reach start; 2 means
	 * boarded; 3 means reach end; 4 means claim subsidy; anything else means claimed and disabled.
	 * From 3 on the cancel button is hidden. The status is then copied into the first list row
	 * that belongs to the current user, so the adapter redraws it.
	 */
	private void setPasStatus() {
		// 乘客行程状态
		if (line.getTraceStatus() == null||line.getTraceStatus().intValue()==1||line.getTraceStatus().intValue()==11) {
			btn_status.setText("到达起点");
		} else if (line.getTraceStatus().intValue() == 2) {
			btn_status.setText("我已上车");
		} else if (line.getTraceStatus().intValue() == 3) {
			btn_cancle.setVisibility(View.GONE);
			btn_status.setText("到达终点");
			btn_status.setEnabled(true);
		} else if (line.getTraceStatus().intValue() == 4) {
			btn_cancle.setVisibility(View.GONE);
			btn_status.setText("领取补贴");
			btn_status.setEnabled(true);
		}else {
			btn_cancle.setVisibility(View.GONE);
			btn_status.setText("已领取补贴");
			btn_status.setEnabled(false);
		}
		for (int i = 0; i < list.size(); i++) {
			if (app.user.getId().equals(list.get(i).getUser().getId())) {
				list.get(i).setTraceStatus(line.getTraceStatus());
				adapter.notifyDataSetChanged();
				break;
			}
		}

	}

	/**
	 * Maps the driver's status to button text: null means start, 7 means reach end, 4 means claim
	 * (or wait and disable while isallfinish is false), and 8 means claimed and disabled. Other
	 * values, 11 included, leave the text unchanged, although logTrace treats 11 like null.
	 */
	private void setDriverStatus() {
		// 车主行程状态
		if (line.getTraceStatus() == null) {
			btn_status.setText("开始出发");
		} else if (line.getTraceStatus().intValue() == 7) {
			btn_status.setText("到达终点");
		} else if (line.getTraceStatus().intValue() == 4) {
			if (isallfinish) {
				if(line.getPublicType()==2){//2爱心行程
					btn_status.setText("领取爱心");
				}else{
					btn_status.setText("领取奖励");

				}
			} else {
				btn_status.setText("等待乘客确认");
				btn_status.setEnabled(false);
			}
		} else if (line.getTraceStatus().intValue() == 8) {
			btn_status.setText("已领取奖励");
			btn_status.setEnabled(false);
		}
		

	}

	/**
	 * Loads the co-riders of this trip into the list. For drivers it shows the count and
	 * recomputes isallfinish; for passengers it finds the user's own row and takes its status.
	 */
	private void carpoolGuyInfo() {
		LineListUtil.getLineListUtil().carpoolGuyInfo(line.getId(),
				new CusRequestCallback<Line>() {

					@Override
					public void onSuccess(List<Line> t) {
						showContent();
						list.clear();
						list.addAll(t);
						adapter.notifyDataSetChanged();
						if (linetype == 1) {
							tv_pasnum.setText("顺路客("+list.size()+")");
							tv_pasnum.setVisibility(View.VISIBLE);
							isallfinish = true;
							// For example, with two riders where the first has status 4 and order
							// status 3, and the second has status 5 and order status 2, the second
							// rider sets false and stops the loop. The button then reads "waiting
							// for passenger confirmation".
							for (int i = 0; i < t.size(); i++) {
								if (t.get(i).getTraceStatus() == null) {
									isallfinish = false;
									break;
								} else if (t.get(i).getTraceStatus()
										.intValue() == 4
										|| t.get(i).getTraceStatus().intValue() == 5
										||t.get(i).getTraceStatus().intValue() == 8) {
									if(t.get(i).getLineOrder()==null){
										isallfinish = false;
										break;
									}else if(t.get(i).getLineOrder().getStatus()==null
											||t.get(i).getLineOrder().getStatus() == 1
											||t.get(i).getLineOrder().getStatus() == 2
													|| t.get(i).getLineOrder().getStatus() == 4){
										isallfinish = false;
										break;
									}
								} else {
									isallfinish = false;
									break;
								}
							}
							setDriverStatus();
							// With no co-riders the driver has nothing to advance or claim, so the
							// status button is removed.
							if(list.isEmpty()){
								btn_status.setVisibility(View.GONE);
							}
						} else {
							// This loop has no break, so when several rows match the user, the
							// last one decides statue. A null status becomes 1, which setPasStatus
							// shows as "reach start".
							for (int i = 0; i < t.size(); i++) {
								if (app.user.getId().equals(
										t.get(i).getUser().getId())) {
									if (t.get(i).getTraceStatus() == null) {
										statue = 1;
									} else {
										statue = t.get(i).getTraceStatus();
									}
									line.setTraceStatus(statue);
									setPasStatus();
								}
							}

						}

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

	/**
	 * Loads the trip owner's profile for passengers and fills the driver panel through
	 * setUserData.
	 */
	private void getUserOverview() {
		UserCountInfoUtil.getUserCountInfoUtil().getUserOverview(context,
				userId, new UserCountInfoUtil.UserOverviewCallback() {

					@Override
					public void onUserOverviewSuccess(Driver netDriver) {
						showContent();
						setUserData(netDriver);
					}

					@Override
					public void onUserOverviewStart() {
						showProgress();
					}

					@Override
					public void onUserOverviewFailure(String strMsg) {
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
	 * 更改行程状态
	 */
	private void logTrace() {
		if (line == null) {
			CustomToast.showToast(context, "数据出错啦");
			return;
		}
		long reflineid;
		// For drivers, null or 11 is followed by 7, then 7 by 4. At 4 or 8 it claims only when
		// isallfinish is true: publicType 2 claims love directly as type 1, and other trips open
		// the reward chooser through getPrize. For any other status, statue keeps its previous
		// value and is posted as is.
		if (linetype == 1) {
			reflineid = id;
			// 车主行程
			if (line.getTraceStatus() == null||line.getTraceStatus().intValue()==11) {
				statue = 7;
			} else if (line.getTraceStatus().intValue() == 7) {
				statue = 4;
			} else if (line.getTraceStatus().intValue() == 4||line.getTraceStatus().intValue() == 8) {
				if(!isallfinish){
					CustomToast.showToast(context, "需所有乘客都确认后才可领取");
					return;
				}
				// 领取奖励 判断爱心领取
				if(line.getPublicType()==2){//2爱心行程
					confirmedFinish(1);
					return;
				}else{
					getPrize();
					return;
				}
			
			} 
		} else {
			// For passengers, null and unmatched values go to 2 and 2 goes to 3. At 3 the separate
			// arrival request is sent with 4, and at 4 or 5 the subsidy is claimed. For example,
			// status 1 from carpoolGuyInfo falls to the last branch and posts 2.
			reflineid = reflineId;
			// 乘客行程
			if (line.getTraceStatus() == null) {
				statue = 2;
			} else if (line.getTraceStatus().intValue() == 2) {
				statue = 3;
			} else if (line.getTraceStatus().intValue() == 3) {
				// 到达终点确认接口
				statue = 4;
				logArrived(reflineid);
				return;
			}else if (line.getTraceStatus().intValue() == 4||line.getTraceStatus().intValue() == 5) {
				// 领取补贴接口
				receiveSubsidy(reflineid);
				return;
			}else {
				statue = 2;
			}
		}
		// For drivers id and reflineid are both the trip id; for passengers reflineid is the
		// req_id extra.
		LineReqUtil.getLineReqUtil().logTrace(id, reflineid, linetype,
				statue, new CusRequestCallback<Object>() {

					@Override
					public void onSuccess(Object t) {
						showContent();
						line.setTraceStatus(statue);
						if (linetype == 1) {
							setDriverStatus();
						} else {
							setPasStatus();
						}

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

	private TextView tv_num_lb;

	/**
	 * Inflates the reward chooser once. getPrize fills its amounts, and a tap on a layout goes
	 * through onClick to confirmedFinish.
	 */
	private void initRewards() {
		view = LayoutInflater.from(context).inflate(
				R.layout.layout_getrewards_new, null);
		iv_cancle = (ImageView) view.findViewById(R.id.iv_cancle);
		layout_qy = (LinearLayout) view.findViewById(R.id.layout_qy);
		layout_lb = (LinearLayout) view.findViewById(R.id.layout_lb);
		layout_cq = (LinearLayout) view.findViewById(R.id.layout_cq);
		layout_xc = (LinearLayout) view.findViewById(R.id.layout_xc);
		layout_wx = (LinearLayout) view.findViewById(R.id.layout_wx);

		tv_num_lb = (TextView) view.findViewById(R.id.tv_num_lb);
		tv_num_qy = (TextView) view.findViewById(R.id.tv_num_qy);
		tv_num_cq = (TextView) view.findViewById(R.id.tv_num_cq);
		tv_num_xc = (TextView) view.findViewById(R.id.tv_num_xc);
		tv_num_wx = (TextView) view.findViewById(R.id.tv_num_wx);

		layout_qy.setOnClickListener(this);
		layout_lb.setOnClickListener(this);
		layout_cq.setOnClickListener(this);
		layout_xc.setOnClickListener(this);
		layout_wx.setOnClickListener(this);

		iv_cancle.setOnClickListener(this);
	}


	/**
	 * Creates the popup on first use and reuses it afterwards. A background drawable is set so
	 * that touches outside dismiss it, and the dismiss listener hides the shared dimming view
	 * shown here.
	 */
	private void showRwPop() {  

		if (pop == null) {
			pop = new PopupWindow(context);
			pop.setWidth(LayoutParams.MATCH_PARENT);
			pop.setHeight(LayoutParams.WRAP_CONTENT);
			pop.setContentView(view);

		}
		// 使其聚集
		pop.setFocusable(true);
		// 设置允许在外点击消失
		pop.setOutsideTouchable(true);
		// 设置弹出窗体的背景
		pop.setBackgroundDrawable(new ColorDrawable(0));
		 pop_v_bg.setVisibility(View.VISIBLE);
		// 设置窗口的位置
		pop.showAtLocation(Tools.getRootView((Activity) context),
				Gravity.CENTER, 0, 0);
		// 关闭时隐藏背景遮罩
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				pop_v_bg.setVisibility(View.GONE);
			}
		});
	}

	// 领取奖励
	private void getPrize() {
		// The button stays disabled until the prize amounts return. On success each amount is
		// formatted by NumberUtil.DoubleToStr with one as its second argument, given a unit, and
		// the chooser popup is opened.
		btn_status.setEnabled(false);
		AccountInfoUtil.getAccountUtil().getPrizes(line.getId(),
				new CusRequestCallback<Account>() {

					@Override
					public void onSuccess(Account t) {
						btn_status.setEnabled(true);
						showContent();
						tv_num_lb.setText(NumberUtil.DoubleToStr(t.getPoint(), 1)
								+ "里贝");
						tv_num_qy.setText(NumberUtil.DoubleToStr(t.getGas(), 1)
								+ "升");
						tv_num_xc.setText(NumberUtil.DoubleToStr(t.getWashing(), 1)
								+ "点");
						tv_num_wx.setText(NumberUtil.DoubleToStr(t
								.getMaintenance(), 1)
								+ "元");
						tv_num_cq.setText(NumberUtil.DoubleToStr(t.getInsurance(), 1)
								+ "元");
						showRwPop();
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
					btn_status.setEnabled(true);
					}
				});
	}

	/**
	 * Inflates the result card once. setJyz fills it and showJyzPop displays it.
	 */
	private void initPopjyz() {
		viewjyz = LayoutInflater.from(context).inflate(
				R.layout.layout_getrewards_new_t, null);

		iv_cancle2 = (ImageView) viewjyz.findViewById(R.id.iv_cancle2);
		iv_type = (ImageView) viewjyz.findViewById(R.id.iv_type);
		tv_num = (TextView) viewjyz.findViewById(R.id.tv_num);
		tv_typename = (TextView) viewjyz.findViewById(R.id.tv_typename);
		tv_jyz = (TextView) viewjyz.findViewById(R.id.tv_jyz);
		tv_jyz_des = (TextView) viewjyz.findViewById(R.id.tv_jyz_des);
		btn_fx = (Button) viewjyz.findViewById(R.id.btn_fx);
		

		iv_cancle2.setOnClickListener(this);
		btn_fx.setOnClickListener(this);
	}
	/**
	 * Share sentence, reset and rebuilt by each setJyz call and extended on the share button.
	 */
	private StringBuilder sbuild=new StringBuilder();
	/**
	 * An experience value of 0 shows the daily limit text; otherwise the value is shown. With a
	 * currency type, codes 1 to 5 choose the amount unit, label, share wording and icon. Without
	 * one, love points are shown if flagged, and then libei or lck overwrite the number and label.
	 * The share text gets every matching word appended.
	 */
	private void setJyz(PrizeAccount t) {
		if(t.getUser().getEmpirical()==0){
			tv_jyz_des.setVisibility(View.GONE);
			tv_jyz.setText("您今天获得经验值已上限");
		}else{
			tv_jyz_des.setVisibility(View.VISIBLE);
			tv_jyz.setText(NumberUtil.DoubleToFoolStr(t.getUser().getEmpirical(), 0));
		}
		
		sbuild.setLength(0);
		sbuild.append("我在【嘿，顺路】获得");
		if(t.getAccountForm()!=null&&t.getAccountForm().getCurrencyType()!=null){
			switch (t.getAccountForm().getCurrencyType()) {
			case 1://里贝
				tv_num.setText(NumberUtil.DoubleToStr(t.getAccountForm()
						.getValue().doubleValue(), 1)
						+ "里贝");
				tv_typename.setText("里贝");
				sbuild.append("里贝");
				iv_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_lib));
				break;
			case 2://加油
				tv_num.setText(NumberUtil.DoubleToStr(t.getAccountForm()
						.getValue().doubleValue(), 1)
						+ "升");
				tv_typename.setText("加油");
				sbuild.append("加油储蓄金");
				
				iv_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_jy));

				break;
			case 3://洗车
				tv_num.setText(NumberUtil.DoubleToStr(t.getAccountForm()
						.getValue().doubleValue(), 1)
						+ "点");
				tv_typename.setText("洗车");
				sbuild.append("洗车点");
				iv_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_xc));

				break;
			case 4://维修
				tv_num.setText(NumberUtil.DoubleToStr(t.getAccountForm()
						.getValue().doubleValue(), 1)
						+ "元");
				tv_typename.setText("维修保养");
				sbuild.append("维修保养金");
				iv_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_wx));

				break;
			case 5:
				tv_num.setText(NumberUtil.DoubleToStr(t.getAccountForm()
						.getValue().doubleValue(), 1)
						+ "元");
				tv_typename.setText("车险");
				sbuild.append("车辆保险金");
				iv_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_baox));

				break;

			default:
				break;
			}
		}else{
			if(t.getIsLove()!=null&&t.getIsLove()){//爱心值
				tv_num.setText(t.getLove()+ "点");
				tv_typename.setText("爱心");
				sbuild.append("爱心");
				iv_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_baox));

			}
			if(t.getLibei()!=null){
				tv_num.setText(t.getLibei()+ "里贝");
				tv_typename.setText("里贝");
				sbuild.append("里贝");
				iv_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_baox));

			}else if(t.getLck()!=null){
				tv_num.setText(t.getLck()+ "里程卡");
				tv_typename.setText("里程卡");
				sbuild.append("里程卡");
				iv_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_baox));

			}
		}
		
		
		showJyzPop();
	}

	/**
	 * Works like showRwPop for the result card: lazy creation, outside dismissal, and the dimming
	 * view is hidden when the popup closes.
	 */
	private void showJyzPop() {
		if (popjyz == null) {
			popjyz = new PopupWindow(context);
			popjyz.setWidth(LayoutParams.MATCH_PARENT);
			popjyz.setHeight(LayoutParams.WRAP_CONTENT);
			popjyz.setContentView(viewjyz);

		}
		// 使其聚集
		popjyz.setFocusable(true);
		// 设置允许在外点击消失
		popjyz.setOutsideTouchable(true);
		// 设置弹出窗体的背景
		popjyz.setBackgroundDrawable(new ColorDrawable(0));
		 pop_v_bg.setVisibility(View.VISIBLE);
		// 设置窗口的位置
		popjyz.showAtLocation(Tools.getRootView((Activity) context),
				Gravity.CENTER, 0, 0);
		// 关闭时隐藏背景遮罩
		popjyz.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				 pop_v_bg.setVisibility(View.GONE);
			}
		});
	}

	// 到达终点确认
	private void logArrived(long reflineid) {
		// statue was set to 4 by logTrace. On success setPasStatus turns the button into the
		// subsidy claim.
		LineReqUtil.getLineReqUtil().logArrived(id, reflineid, statue,
				new CusRequestCallback<Object>() {

					@Override
					public void onSuccess(Object t) {
						showContent();
						line.setTraceStatus(statue);
						setPasStatus();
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

	// 领取补贴
	private void receiveSubsidy(long reflineid) {
		// Claims the passenger subsidy. On success statue becomes 8, which setPasStatus shows as
		// claimed and disabled, and the result card is shown.
		AccountInfoUtil.getAccountUtil().receiveSubsidy(id, reflineid,
				new CusRequestCallback<PrizeAccount>() {

					@Override
					public void onSuccess(PrizeAccount t) {
						showContent();
						statue = 8;
						line.setTraceStatus(statue);
						setPasStatus();
						// 显示经验值
						setJyz(t);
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

	/**
	 * Fills the route panel from line. The duration comes from DateUtils.getMinute between start
	 * and estimated arrival, and the distance from the trip length as an int.
	 */
	private void setPathData() {
		if (line != null) {
			txt_start_time.setText(DateUtils.dateToStringHours(line
					.getStartTime())
					+ "出发");
			txt_top_time.setText(DateUtils.dateToString(line.getStartTime()));
			txt_end_time.setText("预计"
					+ DateUtils.dateToStringHours(line.getEtaTime()) + "到达");
			txt_start.setText(StringUtils.getContent(line.getStartName()));
			txt_end.setText(StringUtils.getContent(line.getEndName()));
			txt_start_address.setText(StringUtils.getContent(line
					.getStartShowName()));
			txt_end_address.setText(StringUtils.getContent(line
					.getEndShowName()));
			txt_need_time.setText("耗时"
					+ DateUtils.getMinute(line.getStartTime(),
							line.getEtaTime()) + "分钟");
			txt_number.setText("全程"
					+ NumberUtil.getDistance(line.getLength().intValue(), 2));
		}

	}

	/**
	 * The avatar is loaded only when a path is present; otherwise the layout's image stays. The
	 * passenger count is hidden because this panel takes its place.
	 */
	private void setUserData(Driver user) {
		if (user != null) {
			if (!StringUtils.isEmpty(user.getAvatarPd())) {
				ImageLoaderHelper
						.displayImageAndSetFail(
								img_photo,
								Constant.PIC_URL + user.getAvatarPd(),
								R.drawable.user_default, 0);
			}
			ll_driver.setVisibility(View.VISIBLE);
			tv_pasnum.setVisibility(View.GONE);
			txt_driver_name.setText(StringUtils.getNewName2NameAndSex(
					user.getLastName(), user.getSex().intValue()));
			txt_residueCar.setText("驾龄: "  + String.valueOf(user.getDriveAge()) + " 年");
			txt_love.setText(String.valueOf(user.getLove()));

			if (user.getUserCar() != null) {
				if (user.getUserCar().getCarModel() != null) {
					txt_car_type.setText(StringUtils
							.getCarTypeName2Mode(user.getUserCar().getCarModel()));
				}
			}
		}

	}


	@Override
	public void OnUpCountClick(boolean isApplyMe, int count) {
	}

	/**
	 * Registered only for drivers. It ignores which row was tapped and always opens the detail
	 * screen with this trip's id and role.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		intent.putExtra("LineID", id);
		intent.putExtra("BelongType", linetype);
		intent.setClass(context, HisDriverLineDetailActivity.class);
		startActivity(intent);
	}
}
