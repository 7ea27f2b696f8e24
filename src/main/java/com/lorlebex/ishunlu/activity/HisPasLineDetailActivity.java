/*
 * Shows one passenger's past ride order and lets the passenger request a refund or claim a subsidy
 * for it. The intent supplies three ids, and loading runs as a chain: olDetail fetches the line,
 * setPathData fills the route rows and stores etaTime, then myOrderDetail fetches the order and
 * setOther sets the status label and buttons. The title refresh button reruns the whole chain. A
 * completed order whose subsidy is not yet claimed starts a MyHandler countdown on the subsidy
 * button. A successful claim fills and shows a reward popup through setJyz and showJyzPop.
 */
package com.lorlebex.ishunlu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.me.maxwin.view.CustomTextView;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.bean.LineOrder;
import com.lorlebex.ishunlu.bean.PrizeAccount;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.net.netUtil.AccountInfoUtil;
import com.lorlebex.ishunlu.net.netUtil.LineDetailUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.NumberUtil;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.Tools;

import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

/**
 * 历史订单详情--乘客端
 */
public class HisPasLineDetailActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Sent as the "id" parameter of the order-detail request.
	 */
	private long lineOrderID;
	/**
	 * A missing extra defaults to 0, which closes the screen in initComponent. Otherwise it is
	 * passed along with refLineId when claiming the subsidy.
	 */
	private long lineID;
	/**
	 * The line detail request is keyed on this id, not on lineID.
	 */
	private long refLineId;   //订单中包含的线路id
	/**
	 * Set when the line loads and read by setOther, so its trace status is known before the order
	 * is shown.
	 */
	private Line line;
	/**
	 * Null until the order request succeeds, and in that state the refund button does nothing.
	 */
	private LineOrder lineOrder;
	private RelativeLayout ly_btn;
	private TextView txt_start_time, txt_top_time, txt_end_time,txt_need_time, txt_number, txt_start_address, txt_end_address,tv_ddh,tv_cjsj,tv_fy,tv_ddzt;
	private CustomTextView txt_start, txt_end;
	private LinearLayout ll_path;
	/**
	 * Empty until setPathData runs, and the countdown in setOther is measured from this value.
	 */
	private String etaTime="";
	
	private Button btn_tk,btn_bt;
	/**奖颜值弹出框*/
	private View viewjyz,pop_v_bg;
	private PopupWindow popjyz;
	private ImageView iv_cancle2, iv_type;
	private TextView tv_num, tv_jyz, tv_typename;
	private Button btn_fx;
	/**领取补贴倒计时*/
	private MyHandler myHandler;
	
	
	@Override
	protected int getLayout() {
		return R.layout.his_pas_line_detail_lay;
	}

	@Override
	protected void initComponent() {
		setTitle("订单信息");
		showTitleBackButton();
		showTitleRightButton("刷新", this);
		Intent intent = getIntent();
		if (intent != null) {
			this.lineOrderID = intent.getLongExtra("LineOrder", 0);
			this.lineID = intent.getLongExtra("LineID", 0);
			this.refLineId = intent.getLongExtra("refLineId", 0); 
		}
		// registerListener 在关闭时也会运行，按钮要先找到
		btn_tk=(Button) findViewById(R.id.btn_tk);
		btn_bt=(Button) findViewById(R.id.btn_bt);
		// When this branch finishes the activity, the views and the popup stay unbuilt and no
		// request is sent.
		if(lineID==0){
			CustomToast.showToast(context, "服务器繁忙，请稍后再试");
			finish();
		}else{
			ly_btn = (RelativeLayout) findViewById(R.id.ly_btn);
			ll_path = (LinearLayout) findViewById(R.id.ll_path);
			txt_start_time = (TextView) ll_path.findViewById(R.id.txt_start_time);
			txt_top_time = (TextView) ll_path.findViewById(R.id.txt_top_time);
			txt_end_time = (TextView) ll_path.findViewById(R.id.txt_end_time);
			txt_start = (CustomTextView) ll_path.findViewById(R.id.txt_start);
			txt_start_address = (TextView) ll_path.findViewById(R.id.txt_start_address);
			txt_end = (CustomTextView) ll_path.findViewById(R.id.txt_end);
			txt_end_address = (TextView) ll_path.findViewById(R.id.txt_end_address);
			txt_need_time = (TextView) ll_path.findViewById(R.id.txt_need_time);
			txt_number = (TextView) ll_path.findViewById(R.id.txt_number);
			tv_ddh = (TextView) findViewById(R.id.tv_ddh);
			tv_cjsj = (TextView) findViewById(R.id.tv_cjsj);
			tv_fy = (TextView) findViewById(R.id.tv_fy);
			tv_ddzt = (TextView) findViewById(R.id.tv_ddzt);
			//获取线路详情
			olDetail();
			// The popup views are inflated once, before any claim can return, so setJyz can fill
			// them directly.
			initPopjyz();
		}
	}

	@Override
	protected void registerListener() {
		btn_tk.setOnClickListener(this);
		btn_bt.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Pending ticks are dropped so the countdown stops rescheduling itself after the screen is
		// gone.
		if (myHandler != null) {
			myHandler.removeMessages(0);
		}
		super.onDestroy();
	}


	/**
	 * 设置路径
	 * @param line
	 */
	private void setPathData(Line line) {
		// Stored before the order request below is started, so setOther always finds the arrival
		// time of the current line.
		this.etaTime=line.getEtaTime();
		txt_start_time.setText(DateUtils.dateToStringHours(line.getStartTime()) + "出发");
		txt_top_time.setText(DateUtils.dateToString(line.getStartTime()));
		txt_end_time.setText("预计" + DateUtils.dateToStringHours(line.getEtaTime())+ "到达");
		txt_start.setText(StringUtils.getContent(line.getStartName()));
		txt_end.setText(StringUtils.getContent(line.getEndName()));
		txt_start_address.setText(StringUtils.getContent(line.getStartShowName()));
		txt_end_address.setText(StringUtils.getContent(line.getEndShowName()));
		txt_need_time.setText("耗时" + DateUtils.getMinute(line.getStartTime(), line.getEtaTime()) + "分钟");
		// The distance is taken from the length as an int and formatted with 2 as the second
		// argument.
		txt_number.setText("全程" + NumberUtil.getDistance(line.getLength().intValue(), 2));
		// 获取其它信息
		myOrderDetail();
	}
	
	/**
	 * 设置其它信息
	 * @param lineOrder
	 */
	private void setOther(LineOrder lineOrder) {
		// A null order leaves every view unchanged.
		if (lineOrder != null) {
			boolean isfinish=false;
			// Each known status code sets a label and shows or hides the button area. Any other
			// code falls to default and leaves both unchanged.
			switch (lineOrder.getStatus()) {
			case 1:
				tv_ddzt.setText("等待支付");
				ly_btn.setVisibility(View.VISIBLE);
				break;
			case 2:
				tv_ddzt.setText("支付成功");
				ly_btn.setVisibility(View.VISIBLE);
				break;
			case 3:
				// A completed order whose line trace status is 8 is treated as subsidy already
				// claimed. isfinish then keeps the countdown branch below from running.
				if(line!=null && line.getTraceStatus()!=null && line.getTraceStatus()==8){
					isfinish=true;
					tv_ddzt.setText("已领取补贴");
					ly_btn.setVisibility(View.GONE);
				}else{
					tv_ddzt.setText("已完成");
					ly_btn.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				tv_ddzt.setText("申请退款");
				ly_btn.setVisibility(View.VISIBLE);
				break;
			case 5:
				tv_ddzt.setText("已退款");
				ly_btn.setVisibility(View.GONE);
				break;
			case 99:
				tv_ddzt.setText("交易关闭");
				ly_btn.setVisibility(View.GONE);
				break;
			default:
				break;
			}
			tv_ddh.setText(lineOrder.getOrderNo());
			tv_cjsj.setText(DateUtils.dateformatStr(lineOrder.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
			tv_fy.setText(lineOrder.getPrice()+"里贝");
			// Completed and unclaimed is the only case that shows both buttons and starts a
			// countdown.
			if(lineOrder.getStatus()==3&&!isfinish){
				ly_btn.setVisibility(View.VISIBLE);
				btn_tk.setVisibility(View.VISIBLE);
				btn_bt.setVisibility(View.VISIBLE);

				long time = DateUtils.getSubtractDate(DateUtils.getCurrentDateFormat("yyyy-MM-dd HH:mm:ss"), etaTime, "yyyy-MM-dd HH:mm:ss");

				// 86400000 ms is 24 hours, so the remaining time is that minus the difference
				// getSubtractDate returns. For example, a difference of 3,600,000 leaves
				// 82,800,000 ms.
				time = 86400000L - time;
				
				// When the window has already passed, the button is disabled at once and no
				// handler is created.
				if(time<=0){
					btn_bt.setEnabled(false);
					btn_bt.setText("领取时间已过");
				}else{
					// Each call builds a new handler; the previous countdown is stopped first so
					// only one keeps ticking on the button.
					if (myHandler != null) {
						myHandler.removeMessages(0);
					}
					myHandler = new MyHandler(time);
					myHandler.sendMessageDelayed(myHandler.obtainMessage(0), 1000);
				}
			}else{
				// For every other status both buttons are hidden. Only status 4 shows the refund
				// button again, disabled, as a record of the request.
				btn_bt.setVisibility(View.GONE);
				btn_tk.setVisibility(View.GONE);
				
				if(lineOrder.getStatus()==4){
					btn_tk.setText("已申请退款");
					btn_tk.setVisibility(View.VISIBLE);
					btn_tk.setEnabled(false);
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		// The title refresh, refund, subsidy and popup close views all route here. Any other view
		// that uses this listener reaches default and does nothing.
		switch (v.getId()) {
		case R.id.common_title_right:
			// 点击刷新
			olDetail();
			break;
		case R.id.btn_tk:
			appref(lineOrder);
			break;
		case R.id.btn_bt:
			receiveSubsidy();
			break;
		case R.id.iv_cancle2:
			if(popjyz!=null){
				popjyz.dismiss();
			}		
			break;
		default:
			break;
		}
	}

	/**
	 * 详情
	 */
	private void olDetail() {
		LineDetailUtil.getLineDetailUtil().plDetail(refLineId, new LineDetailUtil.OlDetailCallback() {
			@Override
			public void onOlDetailSuccess(Line t) {
				// The route data is filled first, and setPathData itself starts the order request.
				showContent();
				line = t;
				setPathData(line);
			}

			@Override
			public void onOlDetailStart() {
				showProgress();
			}

			@Override
			public void onOlDetailFailure(String strMsg) {
				showContent();
				// An empty server message falls back to the generic failure toast.
				if (StringUtils.isEmpty(strMsg)) {
					CustomToast.showFalseToast(context);
				} else {
					CustomToast.showToast(context, strMsg);
				}
			}
		});
	}
	
	/**
	 * 查询订单详情
	 */
	private void myOrderDetail() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", lineOrderID + "");
		String methodName = "line/order/myOrderDetail.do";
		CustomHttp.finalGet(methodName, map, new CusAjaxCallBack<LineOrder>(true, LineOrder.class) {
			@Override
			public void onSuccess(NetResult t, LineOrder obj, List<LineOrder> list, boolean relogin) {
				showContent();
				// A response marked unsuccessful, or one with no order object, is handled as a
				// failure carrying the server message.
				if (t.isSuccess() && obj != null) {
					lineOrder = obj;
					setOther(lineOrder);
				} else {
					onFailure(null, t.getMsg());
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
	 * 申请退款
	 * 
	 * @param lineOrder
	 */
	private void appref(LineOrder lineOrder) {
		// Clicking before the order has loaded sends nothing.
		if (lineOrder != null) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("orderNo", lineOrder.getOrderNo());
			String methodName = "line/order/vp/appref.do";
			CustomHttp.finalGet(methodName, map, new CusAjaxCallBack<LineOrder>(true, LineOrder.class) {
				@Override
				public void onSuccess(NetResult t, LineOrder obj, List<LineOrder> list, boolean relogin) {
					showContent();
					// Once the refund request is accepted, the subsidy button is hidden, so the
					// two actions cannot both be used.
					if (t.isSuccess()) {
						btn_tk.setText("已申请退款");
						btn_tk.setEnabled(false);
						btn_bt.setVisibility(View.GONE);
					} else {
						onFailure(null, t.getMsg());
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
	}

	/**
	 * 领取补贴
	 */
	public void receiveSubsidy() {
		// The request is sent when either id is nonzero, and each id is passed unchanged.
		if (lineID!=0||refLineId != 0) {
			AccountInfoUtil.getAccountUtil().receiveSubsidy(lineID,refLineId, new CusRequestCallback<PrizeAccount>() {
				
				@Override
				public void onSuccess(PrizeAccount t) {
					showContent();
					
					// The popup is filled and shown before the status label and buttons are
					// updated.
					setJyz(t);
					
					tv_ddzt.setText("已领取补贴");
					ly_btn.setVisibility(View.GONE);
					
					btn_bt.setEnabled(false);
					btn_bt.setText("已领取补贴");
					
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
	//========================奖颜值==start===========================================
	private void initPopjyz(){
		// The background view and the content view are the same object. Dismissing the popup
		// therefore hides its own content, and showJyzPop makes it visible again on each show.
		pop_v_bg = viewjyz = LayoutInflater.from(context).inflate(R.layout.layout_getrewards_new_t, null);
		iv_cancle2 = (ImageView) viewjyz.findViewById(R.id.iv_cancle2);
		iv_type = (ImageView) viewjyz.findViewById(R.id.iv_type);
		tv_num = (TextView) viewjyz.findViewById(R.id.tv_num);
		tv_typename = (TextView) viewjyz.findViewById(R.id.tv_typename);
		tv_jyz = (TextView) viewjyz.findViewById(R.id.tv_jyz);
		btn_fx = (Button) viewjyz.findViewById(R.id.btn_fx);
		// Both popup buttons report to the activity's onClick.
		iv_cancle2.setOnClickListener(this);
		btn_fx.setOnClickListener(this);
	}
	/**
	 * 弹出---奖颜值
	 */
	private void showJyzPop(){				
		// The window is built once and reused by later claims. The lines after this block run on
		// every show.
		if (popjyz == null) {
			popjyz = new PopupWindow(context);
			popjyz.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			popjyz.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			popjyz.setContentView(viewjyz);
		}	
		popjyz.setFocusable(true);
		popjyz.setOutsideTouchable(true);
		popjyz.setBackgroundDrawable(new ColorDrawable(0x00000000));// 自定义背景色，此处为透明，若为空无法点击外部关闭
		pop_v_bg.setVisibility(View.VISIBLE);
		popjyz.showAtLocation(Tools.getRootView((Activity) context),Gravity.CENTER, 0, 0);
		// The listener is set again on each show and puts the content view back to GONE when the
		// popup closes.
		popjyz.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				pop_v_bg.setVisibility(View.GONE);				
			}
		});		
	}
	
	
	
	
	/**
	 * 领取补贴奖颜值
	 * @param t
	 */
	public void setJyz(PrizeAccount t){

		// The user object of the result is dereferenced without a check, so it must be present.
		tv_jyz.setText(NumberUtil.DoubleToFoolStr(t.getUser().getEmpirical(), 0));
		// When an account form with a currency type is present, each type from 1 to 5 sets its own
		// unit suffix, label and icon, with the value shown to one decimal.
		if(t.getAccountForm()!=null&&t.getAccountForm().getCurrencyType()!=null){
			switch (t.getAccountForm().getCurrencyType()) {
			case 1:

				tv_num.setText(NumberUtil.DoubleToStr(t.getAccountForm().getValue().doubleValue(), 1)+"里贝");
				tv_typename.setText("里贝");
				iv_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_lib));
				break;
			case 2:

				tv_num.setText(NumberUtil.DoubleToStr(t.getAccountForm().getValue().doubleValue(), 1)+"升");
				tv_typename.setText("加油");
				iv_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_jy));
				break;
			case 3:

				tv_num.setText(NumberUtil.DoubleToStr(t.getAccountForm().getValue().doubleValue(), 1)+"点");
				tv_typename.setText("洗车");
				iv_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_xc));
				break;
			case 4:

				tv_num.setText(NumberUtil.DoubleToStr(t.getAccountForm().getValue().doubleValue(), 1)+"元");
				tv_typename.setText("维修保养");
				iv_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_wx));
				break;
			case 5:

				tv_num.setText(NumberUtil.DoubleToStr(t.getAccountForm().getValue().doubleValue(), 1)+"元");
				tv_typename.setText("车险");
				iv_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_baox));
				break;
			default:
				break;
			}
			
		}else{
			
			// These checks are not exclusive. When several fields are set, the last matching one
			// decides the text, so a non-null card count wins over the others.
			if(t.getIsLove()!=null&&t.getIsLove()){
				tv_num.setText(t.getLove()+"点");
				tv_typename.setText("爱心");
				iv_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_baox));
			}
			if(t.getLibei()!=null){
				tv_num.setText(t.getLibei()+"里贝");
				tv_typename.setText("里贝");
				iv_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_baox));
			}
			if(t.getLck()!=null){
				tv_num.setText(t.getLck()+"里程卡");
				tv_typename.setText("里程卡");
				iv_type.setImageDrawable(getResources().getDrawable(R.drawable.icon_baox));
			}
		}
		// The popup is shown even when no branch above changed the reward text.
		showJyzPop();	
	}
	//=======================奖颜值==end============================================
	/**
	 * 领取补贴倒计时，每秒刷新一次按钮文字
	 */
	class MyHandler extends Handler {
		
		/**
		 * time holds the remaining milliseconds, and hour, min and sec are recomputed from it on
		 * each tick.
		 */
		private long time,hour,min,sec;

		public MyHandler(long t) {
			this.time = t;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					// One second is taken off before display, so the first label shown is already
					// one second below the starting value.
					time = time - 1000;

					
					if (time<=0) {
						
						btn_bt.setEnabled(false);
						btn_bt.setText("领取时间已过");
					}else{
						// For 82,799,000 ms this gives hour 22, min 1379 - 1320 = 59 and sec 82799
						// - 79200 - 3540 = 59, which is shown as 22:59:59.
						hour=time/(3600*1000);
						min=time/(60*1000)-hour*60;
						sec=time/1000-hour*60*60-min*60;
						
						btn_bt.setText("领取补贴"+String.format("%02d", hour)+":"+String.format("%02d", min)+":"+String.format("%02d", sec));
						// The handler keeps rescheduling itself until time reaches zero or its
						// messages are removed on a new countdown or when the activity is destroyed.
						sendMessageDelayed(obtainMessage(0), 1000);
					}
					
					break;
			}
			// The base Handler method is still called after the countdown logic.
			super.handleMessage(msg);
		}
	}

}
