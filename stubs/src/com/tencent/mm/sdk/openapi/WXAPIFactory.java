/** 替身 (stand-in): 微信 SDK 的 WXAPIFactory；一个计费替身，总是回答未支付（用户取消 -2），只有测试自己调用 answerPaidForTest(true) 才回答已支付 (0) */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
	/** 支付结果在 Intent 里的键 */
	private static final String EXTRA_ERR_CODE = "wxapi_errCode";

	private static volatile boolean answerPaid = false;

	/** 仅供测试：让之后的支付回答已支付 (true) 或未支付 (false) */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean isWXAppSupportAPI() {
				return true;
			}

			/** 把结果交给应用的 <包名>.wxapi.WXPayEntryActivity */
			public boolean sendReq(BaseReq req) {
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra(EXTRA_ERR_CODE, answerPaid ? 0 : -2);
				context.startActivity(intent);
				return true;
			}

			/** 读出结果并回调 onResp */
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				PayResp resp = new PayResp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
