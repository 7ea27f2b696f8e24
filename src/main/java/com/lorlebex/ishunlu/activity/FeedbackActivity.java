/*
 * Lets the user type feedback and post it. The title's "发表" button reaches onClick, which trims
 * the text and rejects it when empty. Otherwise, addFeedback posts it to user/anon/addFeedback.do
 * with the button disabled until a result arrives, and a success closes the screen. The keyboard
 * opens shortly after start, and a touch outside the focused EditText hides it.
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
import com.lorlebex.ishunlu.bean.Driver;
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
 * 说明	建议反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
	private Button common_title_right;
	private EditText edt_feedback;

	@Override
	protected int getLayout() {
		return R.layout.fragment_feedback;
	}

	@Override
	protected void initComponent() {
		setTitle("建议反馈");
		showTitleBackButton();
		common_title_right = showTitleRightButton("发表", this);
		edt_feedback=(EditText) findViewById(R.id.edt_feedback);
		edt_feedback.requestFocus();
		// 弹出输入法
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edt_feedback
						.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(edt_feedback, 0);
			}
		}, 456);
	}

	@Override
	protected void registerListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_right:
			String content=edt_feedback.getText().toString().trim();
			if(StringUtils.isEmpty(content)){
				CustomToast.showToast(context, "您还未输入内容");
				edt_feedback.requestFocus();
			}else{
				addFeedback(content);
			}
			
			break;
		}
	}
	
	private void addFeedback(String content){
		// Disabled to block repeat taps while the request is pending; both callbacks re-enable it.
		common_title_right.setEnabled(false);
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("content", content);
		String methodName = "user/anon/addFeedback.do";
		
		CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<Driver>(true, Driver.class) {
					@Override
					public void onStart() {
						
					}
					@Override
					public void onSuccess(NetResult t, Driver obj,List<Driver> list, boolean relogin) {
						common_title_right.setEnabled(true);
						if (t.isSuccess()) {
							CustomToast.showToast(context, "感谢您的反馈!");
							finish();
						} else {
							// A server-side failure reuses onFailure with a null throwable, so
							// both failure kinds share one toast path.
							onFailure(null, t.getMsg());
						}
					}
					@Override
					public void onFailure(Throwable t, String strMsg) {			
						common_title_right.setEnabled(true);
						// With no message, the generic failure toast is shown instead.
						if(StringUtils.isEmpty(strMsg)){
							CustomToast.showFalseToast(context);
						}else{
							CustomToast.showToast(context,strMsg);
						}
					}
				});
	}	
	
	/** 隐藏软键盘 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the start of a gesture is checked, and the event is always passed to super, so
		// normal touch handling still happens.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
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
		// A null focus or focus on anything but an EditText returns false, so the keyboard is left
		// alone.
		if (v != null && (v instanceof EditText)) {
			int[] l = { 0, 0 };
			v.getLocationInWindow(l);
			int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// The bounds are strict, so a touch exactly on an edge counts as outside; with left 0
			// and width 100, x=50 is inside and x=100 is outside.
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
		// A view without a window token is skipped.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) FeedbackActivity.this.
					getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
