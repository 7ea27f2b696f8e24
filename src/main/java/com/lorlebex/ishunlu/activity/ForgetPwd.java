/*
 * First step of a password reset: checks a phone number, asks the server to send an SMS code, then
 * opens ForgetPwdNext with the phone as the "username" extra. The title's "下一步" button and
 * btn_submit both call getSMSCaptcha4ResetPwd. A shared CountdownTime is consulted first: if its
 * countdown has started, no new code is requested and the next page opens directly. Server codes
 * 2000 and 2005 are mapped to specific messages, and a touch outside the focused EditText hides
 * the keyboard.
 */
package com.lorlebex.ishunlu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.utils.CountdownTime;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

/**
 * 
 * Description: 忘记密码 
 */
public class ForgetPwd extends BaseActivity implements View.OnClickListener {
	private EditText register_etxt_phone;
	private Button btn_submit;

	
	@Override
	protected int getLayout() {
		return R.layout.forget_pwd;
	}

	@Override
	protected void initComponent() {	
		setTitle("找回密码");
		showTitleBackButton();
		showTitleRightButton("下一步", new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				getSMSCaptcha4ResetPwd();
			}
		});
		register_etxt_phone = (EditText) findViewById(R.id.register_etxt_phone);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		
	}

	@Override
	protected void registerListener() {
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			getSMSCaptcha4ResetPwd();
			break;
		}
	}

	/**
	 * Fetched on the first valid submission through CountdownTime.getInstance; this class only
	 * reads its isStarted flag.
	 */
	private CountdownTime countdownTime;
	
	private void getSMSCaptcha4ResetPwd() {
		final String phone = register_etxt_phone.getText().toString().trim();		
		// An invalid number only shows a toast; no request is sent and the next page does not
		// open.
		if (!StringUtils.isMobileNO(phone)) {
			CustomToast.showToast(this, "请输入正确的手机号码");
		} else {
			if (countdownTime == null) {
				countdownTime = CountdownTime.getInstance(context);
			}
			// While a countdown is running, the next page opens with the phone and no new SMS
			// request is sent.
			if (countdownTime.isStarted) {
				// 跳到页面等待验证码
				Intent intent = new Intent(context, ForgetPwdNext.class);
				// 带入手机号码
				intent.putExtra("username", phone);
				startActivity(intent);
			} else {
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("phone", phone);
				String methodName = "portal/getSMSCaptcha4ResetPwd.do";
				
				CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<String>(true, String.class) {
							@Override
							public void onStart() {
								// Keeps the base onStart behavior before showing progress.
								super.onStart();
								showProgress();
							}
							@Override
							public void onSuccess(NetResult t, String obj,List<String> list, boolean relogin) {
								showContent();
								// On success, the toast names the phone the code went to, and the
								// next page opens with that phone.
								if (t.isSuccess()) {
									CustomToast.showToast(context, "验证码已经发送到" + phone
											+ "上，请注意查收");
									Intent intent = new Intent(context, ForgetPwdNext.class);
									// 带入手机号码
									intent.putExtra("username", phone);
									startActivity(intent);
								} else if ("2000".equals(t.getCode())) {
									CustomToast.showToast(context, "账号未注册");
								} else if ("2005".equals(t.getCode())) {
									CustomToast.showToast(context, "未绑定手机");
								} else {
									onFailure(null, t.getMsg());
								}
							}
							@Override
							public void onFailure(Throwable t, String strMsg) {			
								showContent();
								// An empty message shows the generic failure toast.
								if(StringUtils.isEmpty(strMsg)){
									CustomToast.showFalseToast(context);
								}else{
									CustomToast.showToast(context,strMsg);
								}
							}
						});
				
			}
		}
	}

	/** 隐藏软键盘 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// Hides the keyboard when a touch starts outside the focused EditText; super still
			// receives every event.
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 传入点击的坐标和当前焦点的View，来判断是否点击了外部，若是，则返回，表示隐藏输入法
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// Strict comparisons, so a touch on the field's exact edge counts as outside and hides
			// the keyboard.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是本身EditText
				return false;
			} else {
				// 点击了外部
				return true;
			}

		}
		return false;
	}

	/**
	 * 多种隐藏软件盘方法的其中一种
	 */
	private void hideSoftInput(IBinder token) {
		// A null token is skipped, so no hide request is made.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) ForgetPwd.this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
