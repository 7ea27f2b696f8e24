package com.lorlebex.ishunlu;

import static backend.Backend.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorlebex.ishunlu.activity.GuidePageActivity;
import com.lorlebex.ishunlu.activity.MainActivity;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.map.LocatManager;
import com.lorlebex.ishunlu.map.PoiSearch_new;
import com.lorlebex.ishunlu.mananger.AppConfig;
import com.lorlebex.ishunlu.mananger.AppStart;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.net.netUtil.HXInfoUtil;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.UserBeanUtil;

/** 启动：启动页、第一次启动的引导页（和桌面快捷方式）、主界面；以及各测试共用的小工具 */
public class StartTest extends ServerTest {

	@Before
	public void clear() {
		reset();
	}

	@Test
	public void firstStartShowsTheGuideThenTheHome() {
		backend.insert("line", row("userId", 0L, "belongType", 1, "traceStatus", 1, "startTime", today()));
		Activity start = launch();
		Intent guideIntent = shadowOf(start).getNextStartedActivity();
		assertEquals(GuidePageActivity.class.getName(), guideIntent.getComponent().getClassName());
		GuidePageActivity guide = Robolectric.buildActivity(GuidePageActivity.class, guideIntent).setup().get();
		// 引导页建了打开启动页的桌面快捷方式
		Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(AppStart.class.getName(),
				((Intent) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getComponent().getClassName());
		// 翻到最后一页，点一下
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_page_viewpager);
		pager.setCurrentItem(2, false);
		tap(pager);
		Intent mainIntent = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), mainIntent.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, mainIntent).setup().get();
		waitFor(() -> "1".equals(text(main, R.id.tv_car)));
		assertEquals("0", text(main, R.id.tv_pas));

		// 再次启动不再有引导页
		Intent again = shadowOf(launch()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
	}

	/** 清掉上一个测试留下的：后台的记录（种子记录留着），主界面在运行的标记，单例环信（记着第一个 Activity）、定位、会话 cookie */
	public static void reset() {
		for (String table : new String[] { "user", "account", "friend", "line", "req", "order", "version" }) {
			backend.table(table).clear();
		}
		MainActivity.ISAPPLIVE = false;
		HXInfoUtil.hxInfoUtil = null;
		LocatManager.locatmanager = null;
		CustomHttp.cookieStore = null;
	}

	/**
	 * 以前登录过、勾了自动登录的用户：服务器上的账号（{@link #user}），和登录界面存下的账号、密码、用户。返回用户 id
	 */
	public static long savedLogin(String phone) {
		String password = StringUtils.pwdEnpt("123456");
		long id = user(phone);
		User user = new User();
		user.setId(id);
		user.setPhone(phone);
		user.setUserName(phone);
		user.setPassword(password);
		user.setLastName("张");
		user.setFirstName("三");
		user.setBaseAuditStatus(3);
		user.setOwnerAuditStatus(3);
		UserBeanUtil.userToFile(user);
		AppConfig.commitBoolean("AUTO_LOGIN", true);
		AppConfig.commitString("username", phone);
		AppConfig.commitString("password", password);
		return id;
	}

	/** 服务器上的用户张三（密码 123456，资料和车主都已审核），返回 id */
	public static long user(String phone) {
		return (Long) backend.insert("user", row("phone", phone, "userName", phone, "password",
				StringUtils.pwdEnpt("123456"), "lastName", "张", "firstName", "三", "sex", 1, "baseAuditStatus", 3,
				"ownerAuditStatus", 3)).get("id");
	}

	/** 主界面（引导页看过以后启动页直接打开它） */
	public static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** 按清单的启动 Intent 打开启动页 */
	public static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(AppStart.class, intent).setup().get();
	}

	/** 在视图上单击一下 */
	public static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/** 在起点/终点搜索界面（调用者刚打开的 PoiSearch_new）搜 keyword，选第一个结果，把结果交回调用者 */
	public static void searchPlace(Activity caller, String keyword) {
		Intent search = shadowOf(caller).getNextStartedActivity();
		PoiSearch_new poi = Robolectric.buildActivity(PoiSearch_new.class, search).setup().get();
		((EditText) poi.findViewById(R.id.et_search)).setText(keyword);
		ListView list = (ListView) poi.findViewById(R.id.lv_poisearch);
		waitFor(() -> list.getCount() > 0);
		list.performItemClick(null, 0, 0);
		waitFor(poi::isFinishing);
		shadowOf(caller).receiveResult(search, shadowOf(poi).getResultCode(), shadowOf(poi).getResultIntent());
	}

	/** 列表的数据行数（不算头尾） */
	public static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** 点列表的第 i 个数据行（前面有头时跳过头），返回它打开的界面 */
	public static Intent open(Activity a, ListView list, int i) {
		list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
		return shadowOf(a).getNextStartedActivity();
	}

	/** 界面上一个 TextView 的字 */
	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 今天稍后的时间 yyyy-MM-dd HH:mm:ss */
	public static String today() {
		return day(0) + " 23:30:00";
	}

	/** 明天早上 yyyy-MM-dd HH:mm:ss */
	public static String tomorrow() {
		return day(1) + " 08:00:00";
	}

	/** 今天起第 n 天 yyyy-MM-dd */
	public static String day(int n) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + n * 86400000L));
	}
}
