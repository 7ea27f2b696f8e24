/*
 * Lets a logged-in user top up a typed amount of 里贝 through WeChat Pay. A click on the submit
 * button checks the typed integer and whether the WeChat client can take the payment, then posts
 * account/recharge.do for an order. Its order number is posted to tenpay/trade.do, and the
 * returned payment fields are copied into a PayReq and handed to the WeChat client. The result
 * comes back through the static WXPayEntryActivity.payState, which onResume shows as a dialog and
 * then resets.
 */
package com.lorlebex.ishunlu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.me.maxwin.view.QCDialog;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.AccountOrder;
import com.lorlebex.ishunlu.bean.TenpayBean;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.Tools;
import com.lorlebex.ishunlu.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorlebex.json.NetResult;

/**
 * 充值
 * 
 */
public class RechargeActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	private TextView rec_txt_acc;
	private EditText rec_etxt_lb;
	private TextView tv_coin;
	private Button btn_submit;
	/**
	 * WeChat SDK handle registered with WX_APP_ID; it must exist before
	 * isWXAppInstalledAndSupported or sendPayReq run, so both initComponent and onClick create it
	 * when it is null.
	 */
	private IWXAPI api;
	/**
	 * Progress dialog opened just before the hand-off to WeChat; onResume closes it.
	 */
	private ProgressDialog poss;

	@Override
	protected int getLayout() {
		return R.layout.recharge;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Coming back from the WeChat client resumes this activity, so the launch dialog is closed
		// here.
		if (poss!=null&&poss.isShowing()) {
			poss.dismiss();
		}
		// A payState of 0 is success and -2000 means no pending result; any other value, e.g. -1
		// or -2, shows "充值失败".
		if(WXPayEntryActivity.payState==0){
			showDialog("充值成功");
		}else if(WXPayEntryActivity.payState!=-2000){
			showDialog("充值失败");
		}
		// Reset so a later resume does not report the same payment again.
		WXPayEntryActivity.payState=-2000;
	}

	protected void initComponent() {
		setTitle("充值");
		showTitleBackButton();
		if (api == null) {
			api = WXAPIFactory.createWXAPI(context,
					WX_APP_ID);
			api.registerApp(WX_APP_ID);
		}
		rec_txt_acc = (TextView) findViewById(R.id.rec_txt_acc);
		rec_etxt_lb = (EditText) findViewById(R.id.rec_etxt_lb);
		tv_coin = (TextView) findViewById(R.id.tv_coin);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		// When Tools.toLogin returns false the phone is shown at once; otherwise onActivityResult
		// fills it when request 5001 returns RESULT_OK.
		if (!Tools.toLogin(context,
				5001)) {
			rec_txt_acc.setText(app.user.getPhone());
		}
		rec_etxt_lb.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Copies the raw typed text, unparsed, into tv_coin on every change.
				tv_coin.setText(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});
	}

	@Override
	protected void registerListener() {
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 充值
		case R.id.btn_submit:
			if (api == null) {
				api = WXAPIFactory.createWXAPI(context,
						WX_APP_ID);
				api.registerApp(WX_APP_ID);
			}
			String pay_money = rec_etxt_lb.getText().toString().trim();
			if (StringUtils.isEmpty(pay_money)) {
				CustomToast.showToast(context, "请输入充值的里贝数");
				return;
			}
			int payMoney = 0;
			try {
				// Non-digits and values above Integer.MAX_VALUE, e.g. "12a" or "3000000000", both
				// land in the catch.
				payMoney = Integer.valueOf(pay_money);
			} catch (Exception e) {
				CustomToast.showToast(context, "您输入的里贝数有误");
				rec_etxt_lb.requestFocus();
				return;
			}
			// The order is only requested when WeChat can pay; otherwise the check shows its own
			// toast.
			if (isWXAppInstalledAndSupported()) {
				getRechargeOrder(payMoney);
				CustomToast.showToast(context, "您充值的金额为" + payMoney +"元");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 充值
	 * 
	 * @param payMoney
	 */
	public void getRechargeOrder(final int payMoney) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("atype", "1");
		// The amount goes as decimal text, e.g. 50 becomes "50".
		map.put("quantity", payMoney + "");
		String methodName = "account/recharge.do";
		CustomHttp.finalPost(methodName, map,
				new CusAjaxCallBack<AccountOrder>(true, AccountOrder.class) {
					@Override
					public void onStart() {
						super.onStart();
						showProgress();
					}

					@Override
					public void onSuccess(NetResult t, AccountOrder obj,
							List<AccountOrder> list, boolean relogin) {
						showContent();
						if (t.isSuccess()) {
							// obj may still be null here; tenpay shows its own toast for that
							// case.
							tenpay(obj);
						} else {
							// A server-side failure reuses onFailure, so its message, or a generic
							// toast when empty, is shown the same way.
							onFailure(null, t.getMsg());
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
	 * 获取订单号之后去获取微信 支付信息 操作
	 * 
	 * @param rechargOrder
	 */
	public void tenpay(AccountOrder rechargOrder) {
		if (rechargOrder == null) {
			CustomToast.showToast(context, "获取失败,请稍后再试");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			// Only the order number from the first response is forwarded.
			map.put("orderNO", rechargOrder.getOrderNo());
			map.put("token", "150");
			map.put("appType", "ack");
			String methodName = "tenpay/trade.do";
			CustomHttp.finalPost(methodName, map,
					new CusAjaxCallBack<TenpayBean>(true, TenpayBean.class) {
						@Override
						public void onStart() {
							super.onStart();
							showProgress();
						}

						@Override
						public void onSuccess(NetResult t, TenpayBean obj,
								List<TenpayBean> list, boolean relogin) {
							showContent();
							// A null body counts as a failure here, so sendPayReq's null check is
							// a second guard.
							if (t.isSuccess() && obj != null) {
								sendPayReq(obj);
							} else {
								onFailure(null, t.getMsg());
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
	 * 调用微信支付
	 * 
	 * @param tenpayBean
	 */
	private void sendPayReq(TenpayBean tenpayBean) {
		if (tenpayBean == null) {
			CustomToast.showToast(context, "获取数据异常，请稍后再试");
		} else {
			// Each PayReq field is copied as-is from the server response; nothing is computed
			// locally.
			PayReq req = new PayReq();
			req.appId = tenpayBean.getAppid();
			req.partnerId = tenpayBean.getPartnerid();
			req.prepayId = tenpayBean.getPrepayid();
			req.nonceStr = tenpayBean.getNoncestr();
			req.timeStamp = tenpayBean.getTimestamp();
			req.packageValue = tenpayBean.getPackageAlias();
			req.sign = tenpayBean.getSign();
			// The last argument makes the dialog cancelable, so the back key can close it if
			// WeChat never opens.
			poss= ProgressDialog.show(context, null, "正在启动微信支付，请稍后...", true, true);
			// The result arrives later through WXPayEntryActivity.payState, read in onResume.
			api.sendReq(req);
		}
	}

	// 判断手机端是否支持微信
	public boolean isWXAppInstalledAndSupported() {
		boolean isWXAppInstalledAndSupported = api.isWXAppInstalled()
				&& api.isWXAppSupportAPI();
		if (!isWXAppInstalledAndSupported) {
			CustomToast.showToast(context, "请先安装微信客户端~");
		}
		return isWXAppInstalledAndSupported;
	}
	/**
	 * Builds a one-button prompt with the given message; onResume uses it to report the payment
	 * outcome.
	 */
	private void showDialog(String mess){
		QCDialog.Builder builder = new QCDialog.Builder(context);
		builder.setTitle("提示" );
		builder.setMessage(mess);
		builder.setPositiveButton("确定", null );
		builder.create().show();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			// 5001 matches the request code passed to Tools.toLogin, and app.user is checked
			// before its phone is read.
			if (requestCode == 5001
					&& app.user != null) {
				rec_txt_acc.setText(app.user.getPhone());
			} 
		}
	}
}
