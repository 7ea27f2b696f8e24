package com.lorlebex.ishunlu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.fragment.LBExchangeFragment;
import com.lorlebex.ishunlu.activity.onClick.BackOnClick;

/**
 * 里贝兑换：承载 LBExchangeFragment（标题栏由 fragment 自带，左上角为返回）
 */
public class LBExchangeActivity extends FragmentActivity implements BackOnClick {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frame_content);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, new LBExchangeFragment(true, this)).commit();
	}

	@Override
	public void OnBackClick() {
		finish();
	}
}
