/*
 * Runs the first step of sign-up by phone number. A captcha image is fetched from the server on a
 * worker thread, and the Handler puts it on screen. On submit, the phone format is checked, then
 * portal/isAvailable.do is asked. On success, the phone and the text typed in register_etxt_yzm go
 * to portal/getSMSCaptcha.do, and on success again Register is opened with the phone as
 * "username". A RESULT_OK coming back from Register is passed up to this activity's caller.
 * Touching outside the focused EditText hides the soft keyboard.
 */
package com.lorlebex.ishunlu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import lorlebex.json.NetResult;

/**
 * 新用户注册
 * 
 * @ClassName: RegisterNew
 * 
 */
public class RegisterNew extends BaseActivity implements OnClickListener {
	private EditText register_etxt_phone, register_etxt_yzm;
	private Button btn_submit;
	private ImageView img_yzm;
	/**
	 * Written by the worker thread in loadImag and read by the Handler on the UI thread; it stays
	 * null when a fetch fails.
	 */
	private Bitmap bitmap;

	@Override
	protected int getLayout() {
		return R.layout.register_new;
	}

	@Override
	protected void initComponent() {
		setTitle("新用户注册");
		showTitleBackButton();
		showTitleRightButton("下一步", this);
		register_etxt_phone = (EditText) findViewById(R.id.register_etxt_phone);
		register_etxt_yzm = (EditText) findViewById(R.id.register_etxt_yzm);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		img_yzm = (ImageView) findViewById(R.id.img_yzm);
		loadImag();
	}

	/**
	 * The network call runs off the main thread because Android forbids network access on the UI
	 * thread. Each tap on img_yzm calls this again to get a new image.
	 */
	private void loadImag() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				bitmap = getURLBitmap();
				handle.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * Created as a field of the activity, so it is bound to the main looper and handleMessage runs
	 * on the UI thread. The message content is ignored, and a null bitmap clears the image.
	 */
	private Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			img_yzm.setImageBitmap(bitmap);
			img_yzm.invalidate();
		}

	};

	/**
	 * Uses the HTTP client shared through CustomHttp, so cookies set by this response stay in that
	 * same client. A non-200 status or any exception yields null, and BitmapFactory also returns
	 * null for bytes it cannot decode.
	 */
	public Bitmap getURLBitmap() {
		FinalHttp fttp = CustomHttp.getFinalHttp();
		DefaultHttpClient client = fttp.getHttpClient();
		HttpGet request = new HttpGet(Constant.MAIN_URL + "kaptcha.ns");
		try {
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != 200) {

			} else {
				byte[] data = EntityUtils.toByteArray(response.getEntity());
				Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
				// Cookies are stored only after a 200 response.
				CustomHttp.storeCookie(fttp);// 存储cookie信息
				@SuppressWarnings("unused")
				CookieStore cs = client.getCookieStore();
				return bmp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void registerListener() {
		btn_submit.setOnClickListener(this);
		img_yzm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			isRegistered();
			break;
		case R.id.common_title_right:
			// 用户是否已经注册
			isRegistered();
			break;
		case R.id.img_yzm:
			loadImag();
			break;
		}
	}

	/**
	 * No request is sent unless StringUtils.isMobileNO accepts the trimmed phone. A successful
	 * result chains straight into getSMSCaptcha, and any other result shows the server's message.
	 */
	private void isRegistered() {
		final String phone = register_etxt_phone.getText().toString().trim();
		if (!StringUtils.isMobileNO(phone)) {
			CustomToast.showToast(this, "请输入正确的手机号码");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		String methodName = "portal/isAvailable.do";
		CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<String>(true, String.class) {

			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}

			@Override
			public void onSuccess(NetResult t, String obj, List<String> list, boolean relogin) {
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
				// An empty failure message falls back to the generic failure toast.
				if (StringUtils.isEmpty(strMsg)) {
					CustomToast.showFalseToast(context);
				} else {
					CustomToast.showToast(context, strMsg);
				}
			}

		});

	}

	private void getSMSCaptcha() {
		// The phone is read again here and trimmed, matching the value isRegistered checked.
		final String phone = register_etxt_phone.getText().toString().trim();
		// Unlike the phone, the typed captcha is not trimmed, and an empty one stops before any
		// request.
		String captcha = register_etxt_yzm.getText().toString();

		if (StringUtils.isEmpty(captcha)) {
			CustomToast.showToast(this, "验证码不能为空");
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("imageCaptcha", captcha);
		String methodName = "portal/getSMSCaptcha.do";
		CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<String>(true, String.class) {

			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}

			@Override
			public void onSuccess(NetResult t, String obj, List<String> list, boolean relogin) {
				showContent();
				if (t.isSuccess()) {
					register_etxt_yzm.setTag("1");
					// Request code 1000. onActivityResult does not check it, so any RESULT_OK from
					// Register ends this screen too.
					Intent it = new Intent(context, Register.class);
					it.putExtra("username", phone);
					startActivityForResult(it, 1000);
					CustomToast.showToast(context, "验证码已经发送，请注意查收");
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is forwarded with its data, and any other result leaves this screen open.
		if(resultCode == RESULT_OK){
			setResult(RESULT_OK,data);
			finish();
		}
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param ev
	 * @return
	 **/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// getCurrentFocus can be null, and isShouldHideInput returns false for that.
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	private boolean isShouldHideInput(View v, MotionEvent event) {
		// Stays false unless the focused view is an EditText, so other focused views never trigger
		// hiding.
		boolean b = false;
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			// The bounds are strict. With left 20 and width 100, only x from 21 to 119 counts as
			// inside, so a tap exactly on an edge hides the keyboard.
			if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				b = false;
			} else {
				b = true;
			}
		}
		return b;
	}

	/**
	 * 多种隐藏软件盘方法的其中一种
	 * 
	 * @param token
	 */
	private void hideSoftInput(IBinder token) {
		// A null token does nothing.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
