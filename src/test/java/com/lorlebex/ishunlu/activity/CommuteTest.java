package com.lorlebex.ishunlu.activity;

import static backend.Backend.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.ServerTest;
import com.lorlebex.ishunlu.mananger.AppContext;
import com.lorlebex.ishunlu.map.PoiSearch_new;

/** 上下班：选周期，设置家、公司、出门和回家时间并保存，再打开时预填 */
public class CommuteTest extends ServerTest {

	private AppContext app;

	@Before
	public void logIn() {
		app = (AppContext) RuntimeEnvironment.getApplication();
		String phone = "1390000" + (1000 + backend.table("user").size());
		backend.insert("user", row("phone", phone, "userName", phone, "password", "pw", "baseAuditStatus", 3,
				"ownerAuditStatus", 1));
		logIn(phone, "pw");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void weekdaysArePicked() {
		ShunluWorkDay days = Robolectric.buildActivity(ShunluWorkDay.class, new Intent()).setup().get();
		((WheelView) days.findViewById(R.id.id_value)).setCurrentItem(1);
		days.findViewById(R.id.btn_time).performClick();
		Intent result = shadowOf(days).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(days).getResultCode());
		// 改线路的界面把 0 读成单程：这里只有往返
		assertEquals(1, result.getIntExtra("WORK_DAY_TYPE", -1));
		assertEquals("周一至周五", result.getStringExtra("WORK_DAYS"));
		assertEquals("2,3,4,5,6", result.getStringExtra("WORK_DAYSID"));
	}

	/** 点家或公司那一行，在打开的搜索界面里搜 keyword、点第 item 条，把结果交回 */
	private static void pickPlace(SetWorkLines commute, int row, String keyword, int item) {
		commute.findViewById(row).performClick();
		Intent it = shadowOf(commute).getNextStartedActivity();
		assertEquals(PoiSearch_new.class.getName(), it.getComponent().getClassName());
		PoiSearch_new search = Robolectric.buildActivity(PoiSearch_new.class, it).setup().get();
		ListView results = (ListView) search.findViewById(R.id.lv_poisearch);
		((EditText) search.findViewById(R.id.et_search)).setText(keyword);
		waitFor(() -> results.getAdapter().getCount() > item);
		shadowOf(results).performItemClick(item);
		waitFor(search::isFinishing);
		shadowOf(commute).receiveResult(it, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
	}

	/** 点时间那一行，在弹出的滚轮上选 hour:minute 并确定 */
	private static void pickTime(SetWorkLines commute, int row, int hour, int minute) {
		commute.findViewById(row).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) pop.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) pop.findViewById(R.id.mintue)).setCurrentItem(minute);
		pop.findViewById(R.id.btn_confirm).performClick();
	}

	private SetWorkLines open() {
		SetWorkLines commute = Robolectric.buildActivity(SetWorkLines.class, new Intent()).setup().get();
		waitFor(() -> commute.findViewById(R.id.rl_pb).getVisibility() == View.GONE);
		return commute;
	}

	@Test
	public void commuteIsSavedAndReadBackPrefilled() {
		SetWorkLines commute = open();
		pickPlace(commute, R.id.rlayout_start, "金桥小区", 0);
		pickPlace(commute, R.id.rlayout_end, "软件园", 2);
		pickTime(commute, R.id.rlayout_start_t, 8, 0);
		pickTime(commute, R.id.rlayout_back_t, 18, 30);
		commute.findViewById(R.id.btn_i_want_fuck).performClick();
		waitForToast("设置成功");
		// 搜到的地点没有城市编码，保存时按城市名在本地城市表里查出（上海 289）
		Map<String, Object> saved = backend.where("commute", "userId", app.user.getId()).get(0);
		assertEquals(289L, saved.get("mapCityId"));
		assertEquals(289L, saved.get("endMapCityId"));
		assertTrue((Long) saved.get("length") > 0);

		SetWorkLines again = open();
		waitFor(() -> text(again, R.id.tv_home_adr).length() > 0);
		assertEquals("金桥小区(1)", text(again, R.id.tv_home_adr));
		assertEquals("软件园(3)", text(again, R.id.tv_work_adr));
		assertEquals("08:00", text(again, R.id.tv_work_time));
		assertEquals("18:30", text(again, R.id.tv_back_time));
		assertEquals("周一至周五", text(again, R.id.tv_work_cycle));
	}

	@Test
	public void missingWorkPlaceIsRefused() {
		SetWorkLines commute = open();
		pickPlace(commute, R.id.rlayout_start, "金桥小区", 0);
		pickTime(commute, R.id.rlayout_start_t, 8, 0);
		commute.findViewById(R.id.btn_i_want_fuck).performClick();
		assertEquals("请选择公司位置", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.where("commute", "userId", app.user.getId()).isEmpty());
	}
}
