package com.lorlebex.ishunlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.ServerTest;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.wxapi.WXPayEntryActivity;

/** 充值里贝：下单、微信支付下单、微信（替身）回答未支付 */
public class RechargeTest extends ServerTest {

	@Before
	public void freshSession() {
		CustomHttp.cookieStore = null;
	}

	@Test
	public void unpaidTopUpShowsFailureDialog() {
		long id = (Long) AccountTest.loggedIn().get("id");
		ActivityController<RechargeActivity> controller = Robolectric.buildActivity(RechargeActivity.class).setup();
		RechargeActivity recharge = controller.get();
		assertEquals(AccountTest.PHONE, AccountTest.text(recharge, R.id.rec_txt_acc));
		assertNull(ShadowDialog.getLatestDialog());
		AccountTest.type(recharge, R.id.rec_etxt_lb, "10");
		recharge.findViewById(R.id.btn_submit).performClick();
		assertEquals("您充值的金额为10元", ShadowToast.getTextOfLatestToast());
		Intent wechat = AccountTest.nextStarted(recharge);
		assertEquals(id, backend.table("accountOrder").get(0).get("userId"));
		Robolectric.buildActivity(WXPayEntryActivity.class, wechat).setup();
		assertEquals(-2, WXPayEntryActivity.payState);
		controller.pause().resume();
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
		assertEquals("充值失败", message.getText().toString());
		assertEquals(-2000, WXPayEntryActivity.payState);
	}
}
