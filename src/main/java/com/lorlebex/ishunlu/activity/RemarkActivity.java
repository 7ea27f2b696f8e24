package com.lorlebex.ishunlu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lorlebex.ishunlu.R;

/**
 * 备注：编辑线路备注，以 message 返回
 */
public class RemarkActivity extends BaseActivity implements View.OnClickListener {

	private EditText edt_remark;

	@Override
	protected int getLayout() {
		return R.layout.activity_remark;
	}

	@Override
	protected void initComponent() {
		setTitle("备注");
		showTitleBackButton();
		showTitleRightButton("完成", this);
		edt_remark = (EditText) findViewById(R.id.edt_remark);
		edt_remark.setText(getIntent().getStringExtra("message"));
	}

	@Override
	protected void registerListener() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_right:// 完成
			Intent intent = new Intent();
			intent.putExtra("message", edt_remark.getText().toString().trim());
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}
}
