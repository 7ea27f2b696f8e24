package com.lorlebex.ishunlu;

import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;

import backend.Backend;

import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.mananger.AppContext;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.netUtil.AccountInfoUtil;

/** 测试基类：在 127.0.0.1 上起后台替身，把 App 指向它，并等异步回复 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

	protected static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = new Backend(0).start();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Before
	public void pointAppAtBackend() {
		Constant.MAIN_URL = backend.url();
		Constant.PIC_URL = Constant.MAIN_URL + "file/download.do?filename=";
	}

	/** 跑主线程消息，直到条件成立（最多 10 秒） */
	protected static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("等待超时");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** 等到出现这条提示 */
	protected static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 像登录界面那样登录后台的用户：AccountInfoUtil.login，再把用户放进 app.user */
	protected static User logIn(String phone, String password) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", phone);
		map.put("password", password);
		User[] got = new User[1];
		AccountInfoUtil.getAccountUtil().login(map, new CusRequestCallback<User>() {
			@Override
			public void onSuccess(User user) {
				got[0] = user;
			}
		});
		waitFor(() -> got[0] != null);
		((AppContext) RuntimeEnvironment.getApplication()).user = got[0];
		return got[0];
	}
}
