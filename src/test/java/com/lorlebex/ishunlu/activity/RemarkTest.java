package com.lorlebex.ishunlu.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.ServerTest;

/** 线路备注：带着原备注打开，改完以 message 返回 */
public class RemarkTest extends ServerTest {

	@Test
	public void remarkIsEditedAndReturned() {
		RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class,
				new Intent().putExtra("message", "东门等")).setup().get();
		EditText edit = (EditText) remark.findViewById(R.id.edt_remark);
		assertEquals("东门等", edit.getText().toString());
		edit.setText("东门等，带一个小箱子");
		remark.findViewById(R.id.common_title_right).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(remark).getResultCode());
		assertEquals("东门等，带一个小箱子", shadowOf(remark).getResultIntent().getStringExtra("message"));
	}
}
