package com.lorlebex.ishunlu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.constant.Constant;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信支付后回到这里，把结果码记在 payState 供 RechargeActivity 读取
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	/** 支付结果：-2000 没有结果，0 成功，其他为失败或取消（微信 errCode） */
	public static int payState = -2000;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		api = WXAPIFactory.createWXAPI(this, Constant.APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		payState = resp.errCode;
		finish();
	}
}
