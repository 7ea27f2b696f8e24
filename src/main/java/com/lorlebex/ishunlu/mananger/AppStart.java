package com.lorlebex.ishunlu.mananger;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.lorlebex.ishunlu.activity.GuidePageActivity;
import com.lorlebex.ishunlu.activity.MainActivity;

/**
 * 启动页：该版本第一次启动时进入引导页，否则进入主界面（并转交推送带来的 NOTICE、id 等参数）
 */
public class AppStart extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Intent intent;
		if (!AppConfig.getString("hasShowGuideVersion", "").equals(versionName)) {
			// 该版本第一次启动，显示引导页
			intent = new Intent(this, GuidePageActivity.class);
			intent.putExtra("page", 1);
		} else {
			intent = new Intent(this, MainActivity.class);
			if (getIntent().getExtras() != null) {
				intent.putExtras(getIntent().getExtras());
			}
		}
		startActivity(intent);
		finish();
	}

}
