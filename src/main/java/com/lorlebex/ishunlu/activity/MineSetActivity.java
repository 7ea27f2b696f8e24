/*
 * Settings screen whose contents depend on login state: onResume shows or hides the password and
 * logout entries and restyles the version row, and onClick routes each row to its screen or
 * action. Logging out clears stored credentials and the user, opens Login, and closes this screen.
 */
package com.lorlebex.ishunlu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.mananger.AppConfig;
import com.lorlebex.ishunlu.net.netUtil.AccountInfoUtil;
import com.lorlebex.ishunlu.net.netUtil.HXInfoUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.Tools;
import com.lorlebex.ishunlu.utils.UpdateUtil;

public class MineSetActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView txt_update_pwd, txt_pwd_line;
	private LinearLayout pc_layout_versions;
	private TextView txt_versions;
	private Button btn_logout;

	@Override
	protected int getLayout() {
		return R.layout.activity_mineset;
	}

	@Override
	protected void initComponent() {
		setTitle("设置");
		showTitleBackButton();
		txt_update_pwd = (TextView) findViewById(R.id.txt_update_pwd);
		txt_pwd_line = (TextView) findViewById(R.id.txt_pwd_line);
		txt_pwd_line = (TextView) findViewById(R.id.txt_pwd_line);
		pc_layout_versions = (LinearLayout) findViewById(R.id.pc_layout_versions);
		txt_versions = (TextView) findViewById(R.id.txt_versions);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		// The version label is "V " followed by the app's current version text.
		txt_versions.setText("V " + StringUtils.getContent(Tools.getCurrentVersion(context)));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// When logged in, the password item, its divider line and the logout button are visible,
		// and the version row uses the middle-item background. When logged out, they are hidden
		// and the version row takes the top-item background, because it becomes the first row.
		if(null != app && app.isLogin()){
			txt_update_pwd.setVisibility(View.VISIBLE);
			txt_pwd_line.setVisibility(View.VISIBLE);
			pc_layout_versions.setBackgroundDrawable(getResources().getDrawable(R.drawable.pc_item_mid_selector));
			btn_logout.setVisibility(View.VISIBLE);
		} else {
			txt_update_pwd.setVisibility(View.GONE);
			txt_pwd_line.setVisibility(View.GONE);
			pc_layout_versions.setBackgroundDrawable(getResources().getDrawable(R.drawable.pc_item_top_selector));
			btn_logout.setVisibility(View.GONE);
		}
	};
	
	@Override
	protected void registerListener() {
		findViewById(R.id.txt_update_pwd).setOnClickListener(this);
		findViewById(R.id.pc_layout_versions).setOnClickListener(this);
		findViewById(R.id.txt_agreement).setOnClickListener(this);
		findViewById(R.id.txt_punishment_system).setOnClickListener(this);
		findViewById(R.id.txt_about).setOnClickListener(this);
		btn_logout.setOnClickListener(this);
	}

	private void logout() {
		// Signs out the account, resets the stored city name to a fixed default, turns off auto
		// login, clears the saved password, drops the push alias and nulls app.user, then opens
		// Login and finishes this screen.
		AccountInfoUtil.getAccountUtil().logout();
		AppConfig.commitString("city_name", "福州");
		AppConfig.commitBoolean("AUTO_LOGIN", false);
		// 清空密码信息
		AppConfig.commitString("password", "");
		// 取消推送应用
		app.logoutAlias();
		app.user = null;
		startActivity(new Intent(context, Login.class));
		finish();
	}

	private void getVersion() {
		// With no network only a toast is shown, and no update check is made.
		if(!Tools.isNetworkConnect(context)){
			CustomToast.showToast(context, "请检查您的网络");
		}else{
			UpdateUtil.getUpdateManager().checkAppUpdate2Set(context, true, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_update_pwd://修改密码
			startActivity(new Intent(context, ChangePasswordActivity.class));
			break;
		case R.id.pc_layout_versions://版本更新
			getVersion();
			break;
		case R.id.txt_agreement://会员协议
			startActivity(new Intent(context, TextContentActivity.class).putExtra("text_content_type", 5));
			break;
		case R.id.txt_punishment_system://奖惩制度
			startActivity(new Intent(context, TextContentActivity.class).putExtra("text_content_type", 1));
			break;
		case R.id.txt_about://关于顺路
			startActivity(new Intent(context, AboutActivity.class));
			break;
		case R.id.btn_logout://退出登陆
			logout();
			// The HX logout runs after logout() has already called finish(), within the same
			// click.
			HXInfoUtil.getHXInfoUtil(context).logoutHX();
			break;
		}
	}

}
