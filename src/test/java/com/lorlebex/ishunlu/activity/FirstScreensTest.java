package com.lorlebex.ishunlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.ServerTest;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.mananger.AppContext;

/** 关于、文本页、建议反馈 */
public class FirstScreensTest extends ServerTest {

	@Test
	public void aboutShowsTheVersion() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("V 1.0", ((TextView) about.findViewById(R.id.txt_versions)).getText().toString());
	}

	@Test
	public void textPageShowsTheChosenText() {
		Intent it = new Intent().putExtra("text_content_type", 2);
		TextContentActivity page = Robolectric.buildActivity(TextContentActivity.class, it).setup().get();
		assertEquals(page.getString(R.string.title_disclaimer),
				((TextView) page.findViewById(R.id.common_title_name)).getText().toString());
		assertTrue(((TextView) page.findViewById(R.id.txt_content)).getText().length() > 0);
	}

	@Test
	public void userComesBackWithTheSavedState() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		app.user = new User();
		app.user.setLastName("张");
		Bundle saved = new Bundle();
		Robolectric.buildActivity(AboutActivity.class).setup().saveInstanceState(saved);
		app.user = null;
		Robolectric.buildActivity(AboutActivity.class).setup(saved);
		assertEquals("张", app.user.getLastName());
	}

	@Test
	public void feedbackIsPosted() {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) feedback.findViewById(R.id.edt_feedback)).setText("希望多些线路");
		feedback.findViewById(R.id.common_title_right).performClick();
		waitForToast("感谢您的反馈!");
		assertTrue(feedback.isFinishing());
		assertEquals("希望多些线路", backend.table("feedback").get(0).get("content"));
	}

	@Test
	public void emptyFeedbackIsRefused() {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.common_title_right).performClick();
		assertEquals("您还未输入内容", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.table("feedback").isEmpty());
	}
}
