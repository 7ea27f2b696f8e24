/*
 * Shows the account point balance and a grid of exchangeable coupons, and lets a tapped coupon be
 * paid for with points or lead to recharge. Each resume and each header pull starts two requests:
 * getConvertibleCoupon fills the shared coupon list, and toReqPay(null) refreshes the balance.
 * Each request sets its own flag and calls headerRefreshComplete, which ends the pull animation
 * only when both flags are set. A tapped coupon calls toReqPay with that coupon, which fetches the
 * balance, sets type from the comparison and opens a confirm dialog. The dialog's positive button
 * either recharges or calls convertCoupon.
 */
package com.lorlebex.ishunlu.activity.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.me.maxwin.view.PullToRefreshViewTop;
import com.me.maxwin.view.QCDialog;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.RechargeActivity;
import com.lorlebex.ishunlu.activity.TransactionRecordActivity;
import com.lorlebex.ishunlu.activity.onClick.BackOnClick;
import com.lorlebex.ishunlu.adapter.LBAdapter;
import com.lorlebex.ishunlu.bean.Account;
import com.lorlebex.ishunlu.bean.Coupon;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.net.netUtil.AccountInfoUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

@SuppressLint("ValidFragment")
public class LBExchangeFragment extends BaseFragment implements View.OnClickListener,
		PullToRefreshViewTop.OnHeaderRefreshListener
		{

	/**
	 * LBAdapter holds this same instance; it is only cleared and refilled in place.
	 */
	private List<Coupon> couponList = new ArrayList<Coupon>();
	private GridView gridview;
	private LBAdapter lbAdapter;
	private TextView tv_acc_lbs_zt;
	private PullToRefreshViewTop mPullToRefreshViewTop;
	/**
	 * 1 means the balance covers the coupon's exValue and 2 means it does not. It is set before
	 * the dialog opens and read again when its button is clicked.
	 */
	private int type = 0;
	/**
	 * isRefresh1 marks the coupon request finished and isRefresh2 the balance request; both must
	 * be true to end the header refresh.
	 */
	private boolean isRefresh1 = false, isRefresh2 = false;
	private BackOnClick backOnClick;
	/**
	 * Chooses the back icon over the menu icon for the left title button.
	 */
	private boolean isback;
	public LBExchangeFragment() {
	}
	@SuppressLint("ValidFragment")
	public LBExchangeFragment(BackOnClick backOnClick) {
		this.backOnClick = backOnClick;
	}
	
	public LBExchangeFragment(boolean isback, BackOnClick backOnClick) {
		this.backOnClick = backOnClick;
		this.isback = isback;
	}

	@Override
	protected int getLayout() {
		return R.layout.lb_exchange_lay;
	}

	@Override
	protected void initComponent() {
		setTitle("里贝兑换");
		if(isback){
			// Both icons lead to onClick's left-image case, which calls backOnClick if it is
			// present.
			showTitleLeftImg(R.drawable.btn_back, this);
		}else{
			showTitleLeftImg(R.drawable.btn_menu, this);
		}
		showTitleRightButton("交易记录", this);
		mPullToRefreshViewTop =  (PullToRefreshViewTop) findViewById(R.id.pull_refresh_view);
		mPullToRefreshViewTop.setOnHeaderRefreshListener(this);
		mPullToRefreshViewTop.setLastUpdated(new Date().toLocaleString());
		
		tv_acc_lbs_zt = (TextView) findViewById(R.id.tv_acc_lbs_zt);
		gridview = (GridView) findViewById(R.id.gridview);
		lbAdapter = new LBAdapter(context, couponList);
		gridview.setAdapter(lbAdapter);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// The tap fetches the balance again, and the dialog appears only after that fetch
				// succeeds.
				Coupon coupon = lbAdapter.getItem(position);
				toReqPay(coupon);
			}
		});
	}

	@Override
	protected void registerListener() {
		findViewById(R.id.tv_reg).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Resume starts both requests, so their flags pair up the same way as for a pull refresh.
		getConvertibleCoupon();
		toReqPay(null);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_left_img:
			if(backOnClick != null){
				backOnClick.OnBackClick();
			}
			break;

		case R.id.common_title_right://交易记录
			Intent intent = new Intent(context, TransactionRecordActivity.class);
			startActivity(intent);
			break;
			
		case R.id.tv_reg://充值
			startActivity(new Intent(context, RechargeActivity.class));
			break;
		}
	}
	
	/**
	 * A null coupon means a plain balance refresh that reports to the refresh flags. A non-null
	 * coupon means a purchase check that opens the dialog and leaves the flags alone.
	 */
	private void toReqPay(final Coupon coupon) {
		AccountInfoUtil.getAccountUtil().getAccountInfo(
				new AccountInfoUtil.AccountInfoCallback() {

					@Override
					public void onAccountInfoStart() {
						showProgress();
					}

					@Override
					public void onAccountInfoSuccess(Account account) {
						showContent();
						// The fetched account is stored on app.user before the balance text is
						// updated.
						app.user.setAccount(account);
						tv_acc_lbs_zt
								.setText(String.valueOf(account
										.getPoint()));
						if (coupon != null) {
							double point = account.getPoint();
							// Example: exValue 50 with 30 points gives type 2 (recharge), while 50
							// with 50 or more gives type 1 (pay), since equality counts as enough.
							if (coupon.getExValue() > point) {
								type = 2;
							} else {
								type = 1;
							}
							showAccountDialog(account.getPoint(),
									coupon);
						} else {
							isRefresh2 = true;
							headerRefreshComplete();
						}
					}

					@Override
					public void onAccountInfoFailure(String strMsg) {
						showContent();
						String s = strMsg;
						if (StringUtils.isEmpty(strMsg)) {
							s = "服务器繁忙，请稍后再试";
						}
						CustomToast
								.showToast(context, s);
						// With a coupon, failure only shows the toast; no dialog opens and no flag
						// changes.
						if (coupon == null) {
							isRefresh2 = true;
							headerRefreshComplete();
						}
					}
				});

	}

	/**
	 * 显示对话框
	 * 
	 * @param point
	 * @param coupon
	 */
	private void showAccountDialog(double point, final Coupon coupon) {
		String msg = coupon.getName() + "需要支付：" + coupon.getExValue() + "里贝，账户可用"
				+ point + "里贝";
		QCDialog.Builder builder = new QCDialog.Builder(context);
		builder.setTitle("温馨提示");
		builder.setMessage(msg);
		builder.setNegativeButton("取消", null);
		// The button label and its action both follow type, so the dialog offers recharge when
		// points are short and payment otherwise.
		String str = type == 2 ? "充值" : "支付";
		builder.setPositiveButton(str,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Reads the type field at click time.
						if (type == 2) {
							startActivity(new Intent(context, RechargeActivity.class));
						} else {
							convertCoupon(coupon);
						}
					}
				});
		builder.create().show();
	}

	private void getConvertibleCoupon() {
		HashMap<String, String> map = new HashMap<String, String>();
		String methodName = "coupon/getConvertibleCoupon.do";
		CustomHttp.finalPost(methodName, map,
				new CusAjaxCallBack<Coupon>(true, Coupon.class) {
					@Override
					public void onStart() {
						super.onStart();
						showProgress();
					}

					@Override
					public void onSuccess(NetResult t, Coupon obj,
							List<Coupon> list, boolean relogin) {
						showContent();
						// The list is replaced only on a successful result with a non-null list;
						// otherwise the grid keeps its previous coupons, but isRefresh1 is still
						// set below.
						if (t.isSuccess()) {
							if (list != null) {
								couponList.clear();
								couponList.addAll(list);
								lbAdapter.notifyDataSetChanged();
							}
						}
						isRefresh1 = true;
						headerRefreshComplete();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						showContent();
						String s = strMsg;
						if (StringUtils.isEmpty(strMsg)) {
							s = "服务器繁忙，请稍后再试";
						}
						CustomToast.showToast(
								context, s);
						isRefresh1 = true;
						headerRefreshComplete();
					}
				});
	}

	private void convertCoupon(Coupon coupon) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Sends the coupon id, a fixed description string and a quantity of one.
		map.put("couponId", "" + coupon.getId());
		map.put("obtainDescr", "里贝兑换获得");
		map.put("num", "1");
		String methodName = "coupon/convertCoupon.do";
		CustomHttp.finalPost(methodName, map,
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
							CustomToast.showToast(context, "兑换成功");
							// A successful exchange reloads the balance through toReqPay(null),
							// which also sets isRefresh2.
							toReqPay(null);
						} else {
							// A non-success result goes through onFailure with the server message,
							// so it shows the same toasts as a transport failure.
							onFailure(null, t.getMsg());
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						showContent();
						if (StringUtils.isEmpty(strMsg)) {
							CustomToast
									.showFalseToast(context);
						} else {
							CustomToast.showToast(
									context, strMsg);
						}
					}
				});
	}

	private void headerRefreshComplete() {
		// Example: coupons arrive first and set isRefresh1, and nothing happens until the balance
		// sets isRefresh2. The header then closes, and both flags reset for the next round.
		if (isRefresh1 && isRefresh2) {
			mPullToRefreshViewTop.onHeaderRefreshComplete();
			isRefresh1 = false;
			isRefresh2 = false;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshViewTop view) {
		getConvertibleCoupon();
		toReqPay(null);
		// Runs right after both requests are issued, so it ends the refresh only if both flags
		// were already true.
		headerRefreshComplete();
	}
	
	
}
