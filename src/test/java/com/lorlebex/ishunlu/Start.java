package com.lorlebex.ishunlu;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.lorlebex.ishunlu.constant.Constant;

/**
 * README 的启动命令（mvn -B -q test -Dtest=Start）：在 127.0.0.1 上起后台替身（或用 -Dserver=地址），
 * 从清单的启动 Activity 开始，跟着它打开的 Activity 走，打印到达的界面：Activity 名和上面的文字。
 * 名字不以 Test 结尾，平常的 mvn test 不跑它。
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Backend backend = null;
		String server = System.getProperty("server");
		if (server == null) {
			backend = new Backend(0).start();
			server = backend.url();
		}
		Constant.MAIN_URL = server;
		Constant.PIC_URL = Constant.MAIN_URL + "file/download.do?filename=";
		System.out.println("后台: " + server);
		try {
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			Activity screen = null;
			while (intent != null && intent.getComponent() != null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				System.out.println("→ " + cls.getSimpleName());
				screen = Robolectric.buildActivity(cls, intent).setup().get();
				settle();
				intent = shadowOf(screen).getNextStartedActivity();
			}
			System.out.println("界面: " + screen.getClass().getName());
			print(screen.getWindow().getDecorView());
		} finally {
			if (backend != null) {
				backend.stop();
			}
		}
	}

	/** 让主线程跑一会儿，等后台的回复 */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** 打印屏幕上看得见的文字 */
	private static void print(View v) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getGlobalVisibleRect(new Rect())) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
