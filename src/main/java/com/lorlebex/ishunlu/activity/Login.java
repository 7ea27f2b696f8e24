package com.lorlebex.ishunlu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.mananger.AppConfig;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.netUtil.AccountInfoUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.UserBeanUtil;

/**
 * 登录：手机号 + 密码，成功后以 RESULT_OK 返回调用者
 */
public class Login extends BaseActivity implements View.OnClickListener {

	private EditText et_account;
	private EditText et_pwd;

	@Override
	protected int getLayout() {
		return R.layout.login_new_activity;
	}

	@Override
	protected void initComponent() {
		setTitle("登录");
		showTitleBackButton();
		et_account = (EditText) findViewById(R.id.et_account);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		/** 上次登录的账号 */
		et_account.setText(AppConfig.getString("username", ""));
	}

	@Override
	protected void registerListener() {
		findViewById(R.id.btn_login_login).setOnClickListener(this);
		findViewById(R.id.btn_register).setOnClickListener(this);
		findViewById(R.id.tv_forget).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login_login:
			String phone = et_account.getText().toString().trim();
			String pwd = et_pwd.getText().toString().trim();
			if (!StringUtils.isMobileNO(phone)) {
				CustomToast.showToast(context, "请输入正确的手机号码");
			} else if (StringUtils.isEmpty(pwd)) {
				CustomToast.showToast(context, "请输入您的密码");
			} else {
				login(phone, pwd);
			}
			break;
		case R.id.btn_register:// 注册
			startActivityForResult(new Intent(context, RegisterNew.class), 1100);
			break;
		case R.id.tv_forget:// 忘记密码
			startActivity(new Intent(context, ForgetPwd.class));
			break;
		}
	}

	/**
	 * 登录，密码以 pwdEnpt 加密后发送，并保存供自动登录（CusAjaxCallBack 603 重新登录）使用
	 * 
	 * @param phone
	 *            手机号
	 * @param pwd
	 *            明文密码
	 */
	private void login(final String phone, String pwd) {
		final String password = StringUtils.pwdEnpt(pwd);
		AccountInfoUtil.getAccountUtil().login(context, phone, password, true,
				new CusRequestCallback<User>() {
					@Override
					public void onStart() {
						showProgress();
					}

					@Override
					public void onSuccess(User user) {
						showContent();
						app.user = user;
						app.setAlias();
						UserBeanUtil.userToFile(user);
						AppConfig.commitBoolean("AUTO_LOGIN", true);
						AppConfig.commitString("username", phone);
						AppConfig.commitString("password", password);
						setResult(RESULT_OK);
						finish();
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 注册成功后用新账号登录（Register 返回明文密码） */
		if (resultCode == RESULT_OK && requestCode == 1100 && data != null) {
			String phone = data.getStringExtra("username");
			et_account.setText(phone);
			login(phone, data.getStringExtra("password"));
		}
	}
}
