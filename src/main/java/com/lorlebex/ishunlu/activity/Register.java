/*
 * Completes sign-up for the phone number passed in through the "username" intent extra: the user
 * enters the SMS code and a password, and the activity posts them to portal/register.do. A
 * countdown on the code button starts when the screen opens. Both the submit button and the
 * title-right button submit, while btn_yzm asks portal/getSMSCaptcha.do for a new code, which
 * restarts the countdown and may prefill the code field with the server's value. A tag on
 * register_etxt_yzm marks that a code was requested, and registerCommit checks it along with the
 * phone, password format and code length. On success the credentials are stored in AppConfig and
 * returned to the caller with RESULT_OK.
 */
package com.lorlebex.ishunlu.activity;

import android.content.Intent;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.mananger.AppConfig;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.utils.CountdownTime;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorlebex.json.NetResult;

public class Register extends BaseActivity implements View.OnClickListener {

	private EditText register_etxt_phone;
	private EditText register_etxt_pwd;
	private EditText register_etxt_yzm;
	private Button btn_submit;
	private Button btn_yzm;
	/**
	 * Set only from the intent in initComponent and never edited on this screen; every request
	 * sends it.
	 */
	private String phone = "";
	/**
	 * Read again from the password field each time a request is built.
	 */
	private String pwd = "";
	/**
	 * Set to the phone each time a code is sent successfully.
	 */
	private String old_phone = "";
	private CountdownTime countdownTime;


	@Override
	protected int getLayout() {
		return R.layout.register;
	}

	@Override
	protected void initComponent() {
		setTitle("新用户注册");
		showTitleBackButton();
		showTitleRightButton("下一步", this);
		register_etxt_phone = (EditText) findViewById(R.id.register_etxt_phone);
		register_etxt_yzm = (EditText) findViewById(R.id.register_etxt_yzm);
		register_etxt_pwd = (EditText) findViewById(R.id.register_etxt_pwd);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_yzm = (Button) findViewById(R.id.btn_yzm);
		phone = getIntent().getStringExtra("username");
		TextView des_num = (TextView) findViewById(R.id.tv_des_num);
		des_num.setText("请输入手机号" + phone + "收到的短信校验码");
		// The tag is set here and again after each code request succeeds, so it is non-null from
		// the start and registerCommit goes on to check the code's length.
		register_etxt_yzm.setTag("1");
		// Starts or resumes the countdown as soon as the screen opens, which disables btn_yzm
		// while it runs.
		countdownTime();
	}

	@Override
	protected void registerListener() {
		btn_submit.setOnClickListener(this);
		btn_yzm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			registerCommit();
			break;
		// The "下一步" title button, given this listener in initComponent, submits the same way as
		// btn_submit.
		case R.id.common_title_right:
			registerCommit();
			break;
		case R.id.btn_yzm:
			getSMSCaptcha();
			break;
		default:
			break;
		}
	}

	/**
	 * 查看此号码是否可以注册
	 */
	private void isRegistered() {
		// Availability is only asked for a valid number; a successful answer leads straight into
		// getSMSCaptcha, and any other answer shows the server message.
		if (!StringUtils.isMobileNO(phone)) {
			CustomToast.showToast(this, "请输入正确的手机号码");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", phone);
			String methodName = "portal/isAvailable.do";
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
								getSMSCaptcha();
							} else {
								CustomToast.showToast(context, t.getMsg());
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
	 * 发送短信验证码
	 */
	public void getSMSCaptcha() {
		pwd = register_etxt_pwd.getText().toString().trim();
		if (!StringUtils.isMobileNO(phone)) {
			CustomToast.showToast(this, "请输入正确的手机号码");
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", phone);
			String methodName = "portal/getSMSCaptcha.do";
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
								// On success the phone is recorded, the code field is tagged as
								// requested, and any code text returned by the server is filled
								// in.
								old_phone = phone;
								register_etxt_yzm.setTag("1");
								if (obj != null) {
									register_etxt_yzm.setText(obj.toString());
								}
								// Restarts the countdown so the button stays disabled for the new
								// code.
								Register.this.countdownTime();
								CustomToast.showToast(context, "验证码已经发送，请注意查收");
							} else {
								CustomToast.showToast(Register.this,
										t.getMsg());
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 注册操作
	 */
	private void registerCommit() {
		String yzm = register_etxt_yzm.getText().toString().trim();
		pwd = register_etxt_pwd.getText().toString().trim();
		// Checks run in order (phone, password format, code tag, code length), and the first one
		// that fails shows its toast and stops the submit.
		if (!StringUtils.isMobileNO(phone)) {
			CustomToast.showToast(this, "请输入正确的手机号码");
		} else if (!StringUtils.formatPwd(pwd)) {
			CustomToast.showToast(this, "密码长度太短，请输入6到16位数学或字母");
		} else if (register_etxt_yzm.getTag() == null
				&& !StringUtils.isEmpty(yzm)) {
			CustomToast.showToast(this, "验证码有误");
		} else if (register_etxt_yzm.getTag() == null) {
			CustomToast.showToast(this, "请先获取验证码");
		} else if (StringUtils.isEmpty(yzm) || yzm.length()<6) {
			CustomToast.showToast(this, "验证码有误");
		} else {
			// Disabled so the form cannot be sent twice while the request runs; both onSuccess and
			// onFailure enable it again.
			btn_submit.setEnabled(false);
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", phone);
			// The password is sent in its pwdEnpt form, which is also the form stored in
			// AppConfig, while the result intent carries the plain text.
			map.put("password", StringUtils.pwdEnpt(pwd));
			map.put("captcha", yzm);
			String methodName = "portal/register.do";
			CustomHttp.finalPost(methodName, map,
					new CusAjaxCallBack<Object>(true) {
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
							btn_submit.setEnabled(true);
						}

						@Override
						public void onSuccess(NetResult t, Object obj,
								List<Object> list, boolean relogin) {
							showContent();
							btn_submit.setEnabled(true);
							// The server message is shown whether or not registration succeeded.
							CustomToast.showToast(Register.this, t.getMsg());
							if (t.isSuccess()) {
								// Stores the auto-login flag and the credentials under these keys
								// before returning.
								AppConfig.commitBoolean("AUTO_LOGIN",true);
								AppConfig.commitString("username", phone);
								AppConfig.commitString("password", StringUtils.pwdEnpt(pwd));
								Intent intent = new Intent();
								intent.putExtra("username", phone);
								intent.putExtra("password", pwd);
								intent.putExtra("ISREGISTER", true);
								// The caller gets the username, the plain password and the
								// ISREGISTER flag.
								setResult(RESULT_OK, intent);
								finish();
							}
						}
					});
		}
	}

	/**
	 * 读秒
	 */
	private void countdownTime() {
		// If the instance reports isCompleted it is only reset, leaving the button usable;
		// otherwise the button shows the remaining time, is disabled and is driven by the timer
		// until onCompleted enables it again.
		countdownTime = CountdownTime.getInstance(context);
		if (countdownTime.isCompleted) {
			countdownTime.reset();
		} else {
			String text = "重新获取(";
			if (countdownTime.curTime != null) {
				// For example, a curTime of 42 shows "重新获取(42)".
				btn_yzm.setText(text + countdownTime.curTime + ")");
			}
			btn_yzm.setEnabled(false);
			countdownTime.setView(btn_yzm);
			countdownTime.setText(text);
			countdownTime
					.setTimerStatusListener(new CountdownTime.ITimerStatusListener() {
						@Override
						public void onStarted() {
						}

						@Override
						public void onProcessing(int timeCount) {
						}

						@Override
						public void onCompleted() {
							btn_yzm.setText("重新获取");
							btn_yzm.setEnabled(true);
							// Reset after finishing so the next countdownTime call starts a new
							// run.
							countdownTime.reset();
						}
					});
			countdownTime.run();
		}
	}

	/** 让edittext失去焦点后一定范围内隐藏键盘 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only a touch-down is checked, and the event is always passed on to the normal dispatch
		// afterwards.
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
			// The EditText's bounds in window coordinates are compared with the touch point; for a
			// field at left 40, top 200, sized 600x80, a touch at (100,250) keeps the keyboard and
			// one at (100,300) hides it.
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// The comparisons are strict, so a touch exactly on an edge counts as outside.
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		// With no focus, or focus outside an EditText, the keyboard is left alone.
		return false;
	}

	private void hideSoftInput(IBinder token) {
		// A null token, as for a view not attached to a window, skips the call.
		if (token != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
