package com.lorlebex.ishunlu.activity;

import static backend.Backend.row;
import static com.lorlebex.ishunlu.StartTest.home;
import static com.lorlebex.ishunlu.StartTest.open;
import static com.lorlebex.ishunlu.StartTest.rows;
import static com.lorlebex.ishunlu.StartTest.savedLogin;
import static com.lorlebex.ishunlu.StartTest.searchPlace;
import static com.lorlebex.ishunlu.StartTest.text;
import static com.lorlebex.ishunlu.StartTest.today;
import static com.lorlebex.ishunlu.StartTest.tomorrow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.me.maxwin.view.PullToRefreshView;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.ServerTest;
import com.lorlebex.ishunlu.StartTest;
import com.lorlebex.ishunlu.adapter.WeekCalendarAdapter;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.mananger.AppContext;
import com.lorlebex.ishunlu.utils.UserBeanUtil;

/**
 * 主界面和侧滑菜单：附近的数目、最近的行程、朋友的行程、爱心线路数、任务、下拉刷新；菜单的登录和各项、分享、邀请链接、
 * 资料未审核；附近、大巴、爱心线路；我的行程和历史行程；更新检查；按两次返回退出
 */
public class HomeTest extends ServerTest {

	@Before
	public void clear() {
		StartTest.reset();
	}

	@Test
	public void homeIsFilledFromTheServer() {
		long me = savedLogin("13800000001");
		long friend = (Long) backend.insert("user", row("phone", "13800000002", "lastName", "李", "firstName", "四"))
				.get("id");
		backend.insert("friend", row("userId", me, "friendUserId", friend, "status", 2));
		backend.insert("line", row("userId", friend, "belongType", 1, "publicType", 2, "traceStatus", 1, "startTime",
				today(), "startName", "人民广场", "endName", "虹桥"));
		long drive = (Long) backend.insert("line", row("userId", me, "belongType", 1, "publicType", 1, "traceStatus", 1,
				"startTime", tomorrow(), "startName", "人民广场", "endName", "张江", "useMin", 30)).get("id");
		backend.insert("line", row("userId", me, "belongType", 2, "publicType", 1, "traceStatus", 1, "startTime",
				tomorrow(), "startName", "人民广场", "endName", "世纪公园", "useMin", 20));

		// 行程先回来，之后才第一次定位到
		BDLocation here = LocationClient.getDevicePosition();
		LocationClient.setDevicePosition(here.getLatitude(), here.getLongitude(), null, null, null, null, null, null);
		MainActivity main = home();
		ListView trips = (ListView) main.findViewById(R.id.list_line);
		ListView tasks = (ListView) main.findViewById(R.id.task_list);
		TextView friends = (TextView) main.findViewById(R.id.rl_friend_line).findViewById(R.id.tv_num);
		waitFor(() -> trips.getCount() == 2 && tasks.getCount() == 2 && "1".equals(text(main, R.id.tv_love_num)));
		LocationClient.setDevicePosition(here.getLatitude(), here.getLongitude(), here.getProvince(), here.getCity(),
				here.getCityCode(), here.getDistrict(), here.getStreet(), here.getAddrStr());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> "1".equals(text(main, R.id.tv_car)) && friends.getText().toString().startsWith("1 "));
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_friend_line).getVisibility());
		assertEquals("0", text(main, R.id.tv_pas));
		assertEquals("1 位朋友发布行程", friends.getText().toString());
		Intent trip = open(main, trips, 0);
		assertEquals(DriverJourneyActivity.class.getName(), trip.getComponent().getClassName());
		assertEquals(drive, trip.getLongExtra("LINE_ID", 0));

		// 下拉刷新
		backend.insert("line", row("userId", friend, "belongType", 2, "traceStatus", 1, "startTime", today()));
		View pull = main.findViewById(R.id.main_pull_refresh_view);
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_MOVE, 100, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 400, 0));
		waitFor(() -> "1".equals(text(main, R.id.tv_pas)));
	}

	@Test
	public void latestRideWithoutTraceStatusOpensItsJourney() {
		long me = savedLogin("13800000001");
		long ride = (Long) backend.insert("line", row("userId", me, "belongType", 2, "startTime", tomorrow(), "useMin",
				20)).get("id");
		MainActivity main = home();
		ListView trips = (ListView) main.findViewById(R.id.list_line);
		waitFor(() -> trips.getCount() == 1);
		Intent trip = open(main, trips, 0);
		assertEquals(PasJourneyActivity.class.getName(), trip.getComponent().getClassName());
		assertEquals(ride, trip.getLongExtra("LINE_ID", 0));
	}

	@Test
	public void menuLogsInAndShowsTheUser() {
		StartTest.user("13800000001");
		MainActivity main = home();
		menuButton(main).performClick();
		SlidingMenu menu = main.getSlidingMenu();
		assertTrue(menu.isMenuShowing());
		assertEquals("游客", text(main, R.id.mine_txt_name));

		assertEquals(RegisterNew.class.getName(), opened(main, R.id.btn_conversion));
		main.findViewById(R.id.btn_recharge).performClick();
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
		login.findViewById(R.id.btn_login_login).performClick();
		waitFor(login::isFinishing);
		shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, null);
		waitFor(() -> text(main, R.id.mine_txt_libei).endsWith("里贝"));
		assertEquals("张三", text(main, R.id.mine_txt_name));
		assertEquals("0.0里贝", text(main, R.id.mine_txt_libei));
		assertEquals("充值", text(main, R.id.btn_recharge));
		assertEquals("兑换", text(main, R.id.btn_conversion));
	}

	@Test
	public void menuEntriesOpenTheirScreens() {
		savedLogin("13800000001");
		MainActivity main = home();
		menuButton(main).performClick();
		waitFor(() -> text(main, R.id.mine_txt_libei).endsWith("里贝"));
		assertEquals(RechargeActivity.class.getName(), opened(main, R.id.btn_recharge));
		assertEquals(LBExchangeActivity.class.getName(), opened(main, R.id.btn_conversion));
		assertEquals(TaskActivity.class.getName(), opened(main, R.id.ll_get_bag));
		assertEquals(FeedbackActivity.class.getName(), opened(main, R.id.ll_feedback));
		assertEquals(MineSetActivity.class.getName(), opened(main, R.id.ll_set));
		assertEquals(MineCenterActivity.class.getName(), opened(main, R.id.fl_pic));

		main.findViewById(R.id.ll_share).performClick();
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.share_content)));

		main.findViewById(R.id.ll_main).performClick();
		assertFalse(main.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void inviteCarriesMyShareLink() {
		long me = savedLogin("13800000001");
		MainActivity main = home();
		main.findViewById(R.id.linear_no_line).performClick();
		InvitationFriendActivity invite = Robolectric.buildActivity(InvitationFriendActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		String sms = main.getString(R.string.share_content) + " " + backend.url() + "share/" + me + "/";
		waitFor(() -> {
			invite.findViewById(R.id.sms_invitation_btn_OK).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			return sms.equals(((TextView) dialog.findViewById(R.id.custom_dialog_edt_sms)).getText().toString());
		});
	}

	@Test
	public void unverifiedUserIsSentToVerification() {
		long me = savedLogin("13800000001");
		backend.byId("user", me).put("baseAuditStatus", 1);
		// 存下的用户也是未审核的
		User saved = UserBeanUtil.fileToUserBean();
		saved.setBaseAuditStatus(1);
		UserBeanUtil.userToFile(saved);
		MainActivity main = home();
		menuButton(main).performClick();
		assertEquals(PerfectInformationBase.class.getName(), opened(main, R.id.fl_pic));
		assertEquals("请先完善个人资料", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void nearbyLinesAreListedAndFiltered() {
		long other = StartTest.user("13800000009");
		backend.insert("line", row("userId", other, "belongType", 1, "traceStatus", 1, "startTime", today(), "endName",
				"虹桥(1)"));
		backend.insert("line", row("userId", other, "belongType", 1, "traceStatus", 1, "startTime", today(), "endName",
				"张江"));
		backend.insert("line", row("userId", other, "belongType", 2, "traceStatus", 1, "startTime", today()));
		long later = (Long) backend.insert("line", row("userId", other, "belongType", 1, "traceStatus", 1, "startTime",
				tomorrow(), "endName", "外滩")).get("id");
		MainActivity main = home();
		waitFor(() -> "2".equals(text(main, R.id.tv_car)));
		main.findViewById(R.id.layout_c).performClick();
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(1, it.getIntExtra("LINE_TYPE", 0));
		NearByLineActivity nearby = Robolectric.buildActivity(NearByLineActivity.class, it).setup().get();
		ListView cars = list(nearby, R.id.pull_listview_c);
		ListView passengers = list(nearby, R.id.pull_listview_k);
		waitFor(() -> rows(cars) == 2);
		nearby.findViewById(R.id.rb_slk).performClick();
		waitFor(() -> rows(passengers) == 1);
		nearby.findViewById(R.id.rb_slc).performClick();

		// 终点搜索
		nearby.findViewById(R.id.common_title_right_img).performClick();
		searchPlace(nearby, "虹桥");
		waitFor(() -> "已匹配到：终点-虹桥(1)".equals(text(nearby, R.id.txt_condition)) && rows(cars) == 1);

		// 取消搜索，改看明天的
		nearby.findViewById(R.id.img_account_empty).performClick();
		waitFor(() -> rows(cars) == 2);
		pickDay(nearby, 1);
		waitFor(() -> rows(cars) == 1);
		Intent detail = open(nearby, cars, 0);
		assertEquals(CarDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(later, detail.getLongExtra("LINE_ID", 0));
	}

	@Test
	public void busAndLoveLinesAreListed() {
		long other = StartTest.user("13800000009");
		long bus = (Long) backend.insert("line", row("userId", other, "belongType", 1, "businessType", 3, "traceStatus",
				1, "startTime", today())).get("id");
		long love = (Long) backend.insert("line", row("userId", other, "belongType", 1, "publicType", 2, "traceStatus",
				1, "startTime", today())).get("id");
		MainActivity main = home();
		waitFor(() -> "2".equals(text(main, R.id.tv_car)) && "1".equals(text(main, R.id.tv_love_num)));

		main.findViewById(R.id.rl_bus_line).performClick();
		BusLineActivity buses = Robolectric.buildActivity(BusLineActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		ListView busList = list(buses, R.id.pull_listview_c);
		waitFor(() -> rows(busList) == 1);
		assertEquals(bus, open(buses, busList, 0).getLongExtra("LINE_ID", 0));

		main.findViewById(R.id.rl_love_line).performClick();
		LoveLineActivity loves = Robolectric.buildActivity(LoveLineActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		ListView loveList = list(loves, R.id.pull_listview_c);
		waitFor(() -> rows(loveList) == 1);
		Intent detail = open(loves, loveList, 0);
		assertEquals(CarDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(love, detail.getLongExtra("LINE_ID", 0));
		assertEquals(other, detail.getLongExtra("USER_ID", 0));
	}

	@Test
	public void clearingOrSearchingAfterLoadingMoreStartsAtTheFirstPage() {
		long other = StartTest.user("13800000009");
		for (int i = 0; i < 21; i++) {
			backend.insert("line", row("userId", other, "belongType", 1, "businessType", 3, "traceStatus", 1,
					"startTime", today(), "endName", i == 0 ? "虹桥(1)" : "张江"));
		}
		MainActivity main = home();
		waitFor(() -> "21".equals(text(main, R.id.tv_car)));
		main.findViewById(R.id.layout_c).performClick();
		NearByLineActivity nearby = Robolectric.buildActivity(NearByLineActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		fromTheFirstPage(nearby, list(nearby, R.id.pull_listview_c));
		main.findViewById(R.id.rl_bus_line).performClick();
		BusLineActivity buses = Robolectric.buildActivity(BusLineActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		fromTheFirstPage(buses, list(buses, R.id.pull_listview_c));
	}

	/** 加载了第二页后，取消搜索和搜终点都从第一页查起 */
	private static void fromTheFirstPage(Activity a, ListView lv) {
		waitFor(() -> rows(lv) == 20);
		loadMore(lv);
		waitFor(() -> rows(lv) == 21);
		a.findViewById(R.id.img_account_empty).performClick();
		waitFor(() -> rows(lv) != 21);
		assertEquals(20, rows(lv));
		loadMore(lv);
		waitFor(() -> rows(lv) == 21);
		a.findViewById(R.id.common_title_right_img).performClick();
		searchPlace(a, "虹桥");
		waitFor(() -> a.findViewById(R.id.layout_condition).getVisibility() == View.VISIBLE);
		assertEquals("已匹配到：终点-虹桥(1)", text(a, R.id.txt_condition));
		assertEquals(1, rows(lv));
	}

	/** 滚到列表底部停下：加载下一页 */
	private static void loadMore(ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		shadowOf(lv).populateItems();
		((android.widget.AbsListView.OnScrollListener) lv).onScrollStateChanged(lv,
				android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void myTripsAndHistoryAreListedAndOpened() {
		long me = savedLogin("13800000001");
		long other = StartTest.user("13800000009");
		long drive = (Long) backend.insert("line", row("userId", me, "belongType", 1, "traceStatus", 1, "startTime",
				tomorrow())).get("id");
		long ride = (Long) backend.insert("line", row("userId", me, "belongType", 2, "traceStatus", 1, "startTime",
				tomorrow())).get("id");
		// 已结束的一次乘车：车主线路、我的乘客线路、完成的订单
		long car = (Long) backend.insert("line", row("userId", other, "belongType", 1, "traceStatus", 8, "startTime",
				today())).get("id");
		long done = (Long) backend.insert("line", row("userId", me, "belongType", 2, "traceStatus", 8, "lineModelId",
				car, "startTime", today())).get("id");
		long order = (Long) backend.insert("order", row("lineId", car, "refLineId", done, "buyerId", me, "sellerId",
				other, "status", 3, "orderNo", "L1", "price", 5.0, "createTime", today())).get("id");

		MainActivity main = home();
		main.findViewById(R.id.tv_mine_line).performClick();
		MineJourneyActivity trips = Robolectric.buildActivity(MineJourneyActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView tripList = list(trips, R.id.pull_listview);
		waitFor(() -> rows(tripList) == 2);
		Intent driver = open(trips, tripList, 0);
		assertEquals(DriverJourneyActivity.class.getName(), driver.getComponent().getClassName());
		assertEquals(drive, driver.getLongExtra("LINE_ID", 0));
		Intent passenger = open(trips, tripList, 1);
		assertEquals(PasJourneyActivity.class.getName(), passenger.getComponent().getClassName());
		assertEquals(ride, passenger.getLongExtra("LINE_ID", 0));

		trips.findViewById(R.id.common_title_right).performClick();
		HistoryLineActivity history = Robolectric.buildActivity(HistoryLineActivity.class,
				shadowOf(trips).getNextStartedActivity()).setup().get();
		ListView orders = list(history, R.id.pull_listview);
		waitFor(() -> rows(orders) == 1);
		Intent detail = open(history, orders, 0);
		assertEquals(HisPasLineDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(order, detail.getLongExtra("LineOrder", 0));
		assertEquals(car, detail.getLongExtra("LineID", 0));
		assertEquals(done, detail.getLongExtra("refLineId", 0));
	}

	@Test
	public void newVersionIsOffered() {
		backend.insert("version", row("version", "2.0", "versionDes", "修复问题", "renewType", 0, "renewUrl",
				"http://127.0.0.1/ishunlu.apk"));
		MainActivity main = home();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本 2.0", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(R.id.positiveButton).performClick();
		Intent download = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/ishunlu.apk", download.getDataString());
	}

	@Test
	public void backTwiceLeaves() {
		savedLogin("13800000001");
		MainActivity main = home();
		AppContext app = (AppContext) main.getApplication();
		waitFor(() -> app.user != null);
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
		assertNull(app.user);
	}

	/** 一个 PullToRefreshView 里的列表 */
	private static ListView list(Activity a, int id) {
		return ((PullToRefreshView) a.findViewById(id)).getListView();
	}

	/** 在界面的周历上点今天起第 n 天（不在这一周就先往左滑到下一周） */
	private static void pickDay(Activity a, int n) {
		String day = new SimpleDateFormat("yyyy年M月d日").format(new Date(System.currentTimeMillis() + n * 86400000L));
		for (int week = 0; week < 2; week++) {
			GridView grid = (GridView) ((ViewGroup) a.findViewById(R.id.flipper1)).getChildAt(0);
			WeekCalendarAdapter days = (WeekCalendarAdapter) grid.getAdapter();
			for (int i = 0; i < days.getCount(); i++) {
				if (day.equals(days.getCurrentYear(i) + "年" + days.getCurrentMonth(i) + "月" + days.getDayNumbers()[i] + "日")) {
					grid.performItemClick(null, i, 0);
					return;
				}
			}
			long t = SystemClock.uptimeMillis();
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 10, 0));
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 10, 0));
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 10, 0));
		}
		throw new AssertionError("周历上没有 " + day);
	}

	/** 主界面标题栏上的菜单按钮（菜单的标题栏也有同 id 的按钮） */
	private static View menuButton(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content).getView()
				.findViewById(R.id.common_title_left_img);
	}

	/** 点一个菜单项，返回它打开的界面 */
	private static String opened(MainActivity main, int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}
}
