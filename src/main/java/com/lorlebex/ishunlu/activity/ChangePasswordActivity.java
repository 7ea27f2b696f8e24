/*
 * Lets the user change their password by entering the old one and the new one twice, checking them
 * on the device, and posting pwdEnpt-transformed values to user/passwd.do through
 * CustomHttp.finalPost. onClick sends both the submit button and R.id.common_title_right to
 * changePassword. Its callback shows progress, then clears it, re-enables the button and shows a
 * toast. On success it may save the new password and auto-login flag in AppConfig, then closes the
 * screen. A touch outside the focused EditText hides the soft keyboard.
 */
package com.lorlebex.ishunlu.activity;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.mananger.AppConfig;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lorlebex.json.NetResult;

/**
 * 修改密码Activity
 */
public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 旧密码
	 */
	private EditText etxt_old_pwd;

	/**
	 * 新密码
	 */
	private EditText etxt_new_pwd;
	
	/**
	 * Second copy of the new password; changePassword requires it to equal etxt_new_pwd exactly
	 * after trimming.
	 */
	private EditText etxt_new_pwd1;

	/**
	 * 提交
	 */
	private Button btn_submit;

	@Override
	protected int getLayout() {
		return R.layout.change_pwd_lay;
	}

	@Override
	protected void initComponent() {

		setTitle("修改密码");
		showTitleBackButton();
		// This activity is the listener, and onClick treats R.id.common_title_right the same as
		// btn_submit.
		showTitleRightButton("完成", this);
		etxt_old_pwd = (EditText) findViewById(R.id.etxt_old_pwd);
		etxt_new_pwd = (EditText) findViewById(R.id.etxt_new_pwd);
		etxt_new_pwd1 = (EditText) findViewById(R.id.etxt_new_pwd_1);

		btn_submit = (Button) findViewById(R.id.btn_submit);
		
		etxt_old_pwd.requestFocus();
		// 延迟弹出软键盘
		Timer timer = new Timer();
		// The task runs once on the Timer's own thread 456 ms later and opens the keyboard on the
		// old-password field focused just above.
		timer.schedule(new TimerTask() {
		
		@Override
		public void run() {
		InputMethodManager inputManager = (InputMethodManager) etxt_old_pwd.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		inputManager.showSoftInput(etxt_old_pwd, 0);
		}
		}, 456);
	}

	@Override
	protected void registerListener() {
		btn_submit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			changePassword();
			break;
		case R.id.common_title_right:
			changePassword();
			break;
		default:
			break;
		}
	}

	/**
	 * 修改密码
	 */
	private void changePassword() {
		// All three values are trimmed first, so leading or trailing spaces are neither checked
		// nor sent.
		String old_pwd = etxt_old_pwd.getText().toString().trim();
		String pwd = etxt_new_pwd.getText().toString().trim();
		String pwd1 = etxt_new_pwd1.getText().toString().trim();
		// Checks run in field order and stop at the first failure with a single toast; nothing is
		// sent until every check passes.
		if (StringUtils.isEmpty(old_pwd)) {
			CustomToast.showToast(this, "请输入您的旧密码");
			return;
		}
		if (!StringUtils.formatPwd(old_pwd)) {
			CustomToast.showToast(this, "旧密码长度太短，请输入6到16位数学或字母");
			return;
		}
		if (StringUtils.isEmpty(pwd)) {
			CustomToast.showToast(this, "请输入您的新密码");
			return;
		}
		if (!StringUtils.formatPwd(pwd)) {
			CustomToast.showToast(this, "新密码长度太短，请输入6到16位数学或字母");
			return;
		}
		if (StringUtils.isEmpty(pwd1)) {
			CustomToast.showToast(this, "请再次输入您的新密码");
			return;
		}
		if (!pwd.equals(pwd1)) {
			CustomToast.showToast(this, "两次输入的新密码不一致，请确认您的新密码");
			return;
		}
		// Disabled so a second tap cannot send another request while this one is pending; it is
		// re-enabled when the reply or the failure comes back.
		btn_submit.setEnabled(false);
		HashMap<String, String> map = new HashMap<String, String>();
		// Both passwords go through StringUtils.pwdEnpt before being sent under the keys password
		// and newPassword.
		map.put("password", StringUtils.pwdEnpt(old_pwd));
		map.put("newPassword", StringUtils.pwdEnpt(pwd));
		String methodName = "user/passwd.do";
		CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<String>(true,String.class) {

			public void onStart() {
				super.onStart();
				showProgress();
			}

			public void onSuccess(NetResult t, String obj,
					List<String> headers, boolean saveCookie) {
				showContent();
				btn_submit.setEnabled(true);
				showContent();
				if (t.isSuccess()) {
					CustomToast.showToast(context, "恭喜您！密码修改成功。");
					// The flag and password are saved only when app.user is set; the saved value
					// is the same pwdEnpt form that was sent.
					if (app.user != null) {
						AppConfig.commitBoolean("AUTO_LOGIN", true);
						AppConfig.commitString("password",
								StringUtils.pwdEnpt(pwd));
					}
					finish();
				} else {
					// A reply the server marks as failed is handed to onFailure with its message,
					// so both paths share the toast and button handling.
					onFailure(null, t.getMsg());
				}
			}

			public void onFailure(Throwable t, String strMsg) {
				showContent();
				btn_submit.setEnabled(true);
				// With no message, CustomToast.showFalseToast shows the generic error instead.
				if (StringUtils.isEmpty(strMsg)) {
					CustomToast.showFalseToast(context);
				} else {
					CustomToast.showToast(context, strMsg);
				}
			}
		});
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked, and the event always goes on to super, so hiding the
		// keyboard never consumes the touch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	
	// 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// The focused view's window position is compared with the touch point; the test is strict,
		// so a touch exactly on an edge counts as outside and hides the keyboard.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击EditText的事件，忽略它。
				return false;
			} else {
				return true;
			}
		}
		// 如果焦点不是EditText则忽略，这个发生在视图刚绘制完，第一个焦点不在EditView上，和用户用轨迹球选择其他的焦点
		return false;
	}
	
	// 获取InputMethodManager，隐藏软键盘
	private void hideSoftInput(IBinder token) {
		// A null token means the view has no window, so there is nothing to hide.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
