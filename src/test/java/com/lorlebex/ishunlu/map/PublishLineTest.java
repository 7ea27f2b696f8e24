package com.lorlebex.ishunlu.map;

import static backend.Backend.row;
import static com.lorlebex.ishunlu.StartTest.home;
import static com.lorlebex.ishunlu.StartTest.savedLogin;
import static com.lorlebex.ishunlu.StartTest.searchPlace;
import static com.lorlebex.ishunlu.StartTest.tap;
import static com.lorlebex.ishunlu.StartTest.text;
import static com.lorlebex.ishunlu.StartTest.tomorrow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import kankan.wheel.widget.WheelView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.ServerTest;
import com.lorlebex.ishunlu.StartTest;
import com.lorlebex.ishunlu.activity.ChoiceTimeActivity;
import com.lorlebex.ishunlu.activity.DriverJourneyActivity;
import com.lorlebex.ishunlu.activity.MainActivity;
import com.lorlebex.ishunlu.activity.PasJourneyActivity;
import com.lorlebex.ishunlu.activity.RemarkActivity;
import com.lorlebex.ishunlu.mananger.AppContext;

/** 发布线路（车主、乘客）、缺项被拒、修改线路 */
public class PublishLineTest extends ServerTest {

	private long me;

	@Before
	public void loggedIn() {
		StartTest.reset();
		me = savedLogin("13800000001");
	}

	@Test
	public void driverLineIsPublished() {
		ReleaseLineOMap first = compose(102);
		assertEquals("我要开车", text(first, R.id.common_title_name));
		first.findViewById(R.id.rl_startT).performClick();
		String start = pickTime(first);
		first.findViewById(R.id.tv_search_name).performClick();
		searchPlace(first, "虹桥");
		first.findViewById(R.id.common_title_right).performClick();

		ReleaseLineTMap second = next(first, ReleaseLineTMap.class);
		waitFor(() -> text(second, R.id.txt_lb_val).endsWith("里贝"));
		assertTrue(text(second, R.id.txt_number).startsWith("全程"));
		assertEquals("4", text(second, R.id.txt_vacancy));
		second.findViewById(R.id.img_subtract).performClick();
		assertEquals("3", text(second, R.id.txt_vacancy));
		second.findViewById(R.id.rlayout_bz).performClick();
		Intent toRemark = shadowOf(second).getNextStartedActivity();
		RemarkActivity remark = Robolectric.buildActivity(RemarkActivity.class, toRemark).setup().get();
		((EditText) remark.findViewById(R.id.edt_remark)).setText("可带行李");
		remark.findViewById(R.id.common_title_right).performClick();
		shadowOf(second).receiveResult(toRemark, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());

		second.findViewById(R.id.common_title_right).performClick();
		waitForToast("发布成功");
		Intent trip = shadowOf(second).getNextStartedActivity();
		assertEquals(DriverJourneyActivity.class.getName(), trip.getComponent().getClassName());
		Map<String, Object> line = backend.byId("line", trip.getLongExtra("LINE_ID", 0));
		assertEquals(1, line.get("belongType"));
		assertEquals("3", String.valueOf(line.get("totalSpace")));
		assertEquals("可带行李", line.get("remark"));
		assertEquals(start, line.get("startTime"));
		assertEquals("虹桥(1)", line.get("endShowName"));
	}

	@Test
	public void passengerLineIsPublished() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		ReleaseLineOMap first = compose(101);
		// 乘客的费用里要显示余额：菜单已取来账户
		assertTrue(app.user.getAccount() != null);
		assertEquals("我要乘车", text(first, R.id.common_title_name));
		first.findViewById(R.id.rl_circleT).performClick();
		assertEquals("往返", text(first, R.id.tv_zq_des));
		first.findViewById(R.id.rl_endT).performClick();
		String back = pickTime(first);
		tap(first.findViewById(R.id.bmapView));
		waitFor(() -> text(first, R.id.tv_search_name).startsWith("上海市"));
		first.findViewById(R.id.common_title_right).performClick();

		ReleaseLineTMap second = next(first, ReleaseLineTMap.class);
		waitFor(() -> text(second, R.id.txt_all_cost).length() > 0);
		second.findViewById(R.id.common_title_right).performClick();
		waitForToast("发布成功");
		Intent trip = shadowOf(second).getNextStartedActivity();
		assertEquals(PasJourneyActivity.class.getName(), trip.getComponent().getClassName());
		Map<String, Object> line = backend.byId("line", trip.getLongExtra("LINE_ID", 0));
		assertEquals(2, line.get("belongType"));
		assertEquals(back, line.get("backTime"));
	}

	@Test
	public void missingFieldsAreRefused() {
		ReleaseLineOMap first = compose(102);
		first.findViewById(R.id.common_title_right).performClick();
		assertEquals("请选择终点", ShadowToast.getTextOfLatestToast());
		first.findViewById(R.id.rl_circleT).performClick();
		first.findViewById(R.id.common_title_right).performClick();
		assertEquals("请选择返回出发时间...", ShadowToast.getTextOfLatestToast());
		// 往返时改了出发时间，返程时间被清掉，要重选
		first.findViewById(R.id.rl_startT).performClick();
		pickTime(first);
		first.findViewById(R.id.common_title_right).performClick();
		assertEquals("请选择返回出发时间...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(first).getNextStartedActivity());
		assertTrue(backend.table("line").isEmpty());
	}

	@Test
	public void lineIsEdited() {
		long ride = (Long) backend.insert("line", row("userId", me, "belongType", 2, "publicType", 1, "businessType", 1,
				"traceStatus", 1, "startTime", tomorrow(), "mapCityId", 289, "startLat", 31.230416, "startLon", 121.473701,
				"startName", "人民广场", "startShowName", "人民广场", "endMapCityId", 289, "endLat", 31.2, "endLon", 121.5,
				"endName", "张江", "endShowName", "张江", "length", 5000, "useMin", 20)).get("id");
		MainActivity main = home();
		waitFor(() -> ((AppContext) main.getApplication()).user.getAccount() != null);
		// 我的行程里这条乘客线路打开的界面
		PasJourneyActivity trip = Robolectric.buildActivity(PasJourneyActivity.class,
				new Intent().putExtra("LINE_ID", ride)).setup().get();
		waitFor(() -> "人民广场".equals(text(trip, R.id.txt_start)));
		trip.findViewById(R.id.common_title_right_img).performClick();
		ReleaseLineOUpdateMap edit = next(trip, ReleaseLineOUpdateMap.class);
		edit.findViewById(R.id.tv_search_name).performClick();
		searchPlace(edit, "世纪公园");
		edit.findViewById(R.id.common_title_right).performClick();

		ReleaseLineTMap second = next(edit, ReleaseLineTMap.class);
		waitFor(() -> text(second, R.id.txt_all_cost).length() > 0);
		second.findViewById(R.id.common_title_right).performClick();
		waitForToast("发布成功");
		assertEquals(1, backend.table("line").size());
		Map<String, Object> line = backend.byId("line", ride);
		assertEquals("世纪公园(1)", line.get("endShowName"));
		// 同城线路先查了公交换乘：起终点换成上下车的站
		assertEquals("起点站", line.get("startName"));
		assertEquals("终点站", line.get("endName"));
	}

	/** 在主界面（定位、取来账户后）展开悬浮按钮，点 id 为 button 的子按钮，打开发布界面 */
	private ReleaseLineOMap compose(int button) {
		MainActivity main = home();
		AppContext app = (AppContext) main.getApplication();
		waitFor(() -> app.location != null && app.user.getAccount() != null);
		ViewGroup composer = (ViewGroup) main.findViewById(R.id.btn_compos);
		composer.getChildAt(composer.getChildCount() - 1).performClick();
		composer.findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return next(main, ReleaseLineOMap.class);
	}

	/** 等 from 打开下一个界面，按它的 Intent 建起来 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent[] it = new Intent[1];
		waitFor(() -> (it[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), it[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, it[0]).setup().get();
	}

	/** 在选时间界面把日期拨到后一天，确定，把时间交回调用者；返回选的时间 */
	private static String pickTime(Activity caller) {
		Intent choose = shadowOf(caller).getNextStartedActivity();
		ChoiceTimeActivity time = Robolectric.buildActivity(ChoiceTimeActivity.class, choose).setup().get();
		WheelView date = (WheelView) time.findViewById(R.id.id_date);
		date.setCurrentItem(date.getCurrentItem() + 1);
		time.findViewById(R.id.btn_time).performClick();
		assertTrue(time.isFinishing());
		shadowOf(caller).receiveResult(choose, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
		return shadowOf(time).getResultIntent().getStringExtra("time");
	}
}
