package com.lorlebex.ishunlu.jpush;

import static com.lorlebex.ishunlu.StartTest.home;
import static com.lorlebex.ishunlu.StartTest.launch;
import static com.lorlebex.ishunlu.StartTest.savedLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.lorlebex.ishunlu.ServerTest;
import com.lorlebex.ishunlu.StartTest;
import com.lorlebex.ishunlu.activity.GuidePageActivity;
import com.lorlebex.ishunlu.activity.HistoryLineActivity;
import com.lorlebex.ishunlu.activity.Login;
import com.lorlebex.ishunlu.activity.MainActivity;
import com.lorlebex.ishunlu.activity.MineJourneyActivity;
import com.lorlebex.ishunlu.mananger.AppContext;
import com.lorlebex.ishunlu.mananger.AppStart;

/** 推送：极光的广播经 MyReceiver 变成审核状态、通知和打开的界面 */
public class PushTest extends ServerTest {

	private Application app;

	@Before
	public void loggedIn() {
		StartTest.reset();
		app = RuntimeEnvironment.getApplication();
		savedLogin("13800000001");
	}

	@Test
	public void openedPushOpensMyTripsOrHistory() {
		running();
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"t\":2,\"id\":7}", null);
		Intent reopen = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
		MainActivity again = Robolectric.buildActivity(MainActivity.class, reopen).setup().get();
		assertEquals(MineJourneyActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"t\":3,\"id\":8}", null);
		again = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals(HistoryLineActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void auditPushUpdatesTheUser() {
		running();
		AppContext context = (AppContext) app;
		waitFor(() -> context.user != null);
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"t\":31,\"ba\":4,\"oa\":2}", null);
		assertEquals(Integer.valueOf(4), context.user.getBaseAuditStatus());
		assertEquals(Integer.valueOf(2), context.user.getOwnerAuditStatus());
	}

	@Test
	public void lineRequestPushNotifiesAndItsNotificationOpens() throws Exception {
		running();
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"t\":2,\"id\":7}", "有人申请搭乘您的顺路车");
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("有人申请搭乘您的顺路车", n.tickerText);
		n.contentIntent.send();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent open = shadowOf(app).getNextStartedActivity();
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(Login.class.getName(), app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
	}

	@Test
	public void pushOpenedWhileTheAppIsClosedStartsIt() {
		// 装好后启动过一次（看过引导页），现在没在运行
		Robolectric.buildActivity(GuidePageActivity.class, shadowOf(launch()).getNextStartedActivity()).setup();
		tasks();
		// 审核结果的通知也经启动页打开（这时还没有用户可改）
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"t\":31,\"ba\":3,\"oa\":3}", null);
		assertEquals(AppStart.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"t\":2,\"id\":7}", null);
		Intent start = shadowOf(app).getNextStartedActivity();
		assertEquals(AppStart.class.getName(), start.getComponent().getClassName());
		assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		AppStart appStart = Robolectric.buildActivity(AppStart.class, start).setup().get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(appStart).getNextStartedActivity())
				.setup().get();
		assertEquals(MineJourneyActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** 应用在前台：主界面开着，它的任务在最上面 */
	private void running() {
		home();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, MainActivity.class);
		tasks(task);
	}

	/** 系统报告的本应用的任务 */
	private void tasks(ActivityManager.RunningTaskInfo... tasks) {
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(tasks));
	}

	/** 极光推送送来的广播 */
	private void push(String action, String extra, String message) {
		Intent push = new Intent(action).addCategory(app.getPackageName());
		push.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		push.putExtra(JPushInterface.EXTRA_MESSAGE, message);
		app.sendBroadcast(push);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}
