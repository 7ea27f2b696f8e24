package com.lorlebex.ishunlu.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.ServerTest;
import com.me.maxwin.view.WeekCalendar;

import kankan.wheel.widget.WheelView;

/** 选出发时间：日期、时、分滚轮，至少比现在晚 15 分钟 */
public class DepartureTimeTest extends ServerTest {

	private static final SimpleDateFormat FULL = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** 发布线路第一步点“出发时间”时打开的选择界面 */
	private static ChoiceTimeActivity open(Intent it) {
		return Robolectric.buildActivity(ChoiceTimeActivity.class, it.putExtra("city_name", "出发时间")).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void timeIsPickedAndReturned() {
		ChoiceTimeActivity choice = open(new Intent());
		assertEquals("出发时间", text(choice, R.id.common_title_name));
		((WheelView) choice.findViewById(R.id.id_date)).setCurrentItem(1);
		((WheelView) choice.findViewById(R.id.id_hour)).setCurrentItem(8);
		((WheelView) choice.findViewById(R.id.id_minute)).setCurrentItem(0);
		choice.findViewById(R.id.btn_time).performClick();
		assertTrue(choice.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(choice).getResultCode());
		String tomorrow = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
		assertEquals(tomorrow + " 08:00:00", shadowOf(choice).getResultIntent().getStringExtra("time"));
	}

	@Test
	public void timeLessThanFifteenMinutesAheadIsRefused() {
		// 到达时间以出发时间为基准；出发时间选在 14 分钟前，预选的到达时间离现在不到 15 分钟
		String start = FULL.format(new Date(System.currentTimeMillis() - 14 * 60 * 1000L));
		ChoiceTimeActivity choice = open(new Intent().putExtra("time", start));
		choice.findViewById(R.id.btn_time).performClick();
		assertEquals("选择时间必须比当前时间多15分钟以上，请重新选择时间", ShadowToast.getTextOfLatestToast());
		assertFalse(choice.isFinishing());
	}

	@Test
	public void arrivalAfterDepartureAt2340IsPresetToMidnight() {
		// 出发 23:40，到达时间预选在 23:55 之后的第一个五分钟：次日 00:00
		String start = new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 23:40:00";
		ChoiceTimeActivity choice = open(new Intent().putExtra("time", start));
		assertEquals("明天 00:00", text(choice, R.id.tv_date) + " " + text(choice, R.id.tv_hour) + ":" + text(choice, R.id.tv_minute));
	}

	@Test
	public void arrivalAfterDepartureThreeDaysAheadIsPresetToThatDay() {
		Date day = new Date(System.currentTimeMillis() + 3 * 24 * 3600 * 1000L);
		ChoiceTimeActivity choice = open(new Intent().putExtra("time", new SimpleDateFormat("yyyy-MM-dd").format(day) + " 08:00:00"));
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(day) + " 08:20",
				text(choice, R.id.tv_date) + " " + text(choice, R.id.tv_hour) + ":" + text(choice, R.id.tv_minute));
	}

	/** 日期条当前这一页的格子（翻页后只剩一页） */
	private static GridView week(WeekCalendar calendar) {
		return (GridView) ((ViewFlipper) calendar.findViewById(R.id.flipper1)).getChildAt(0);
	}

	private static void swipe(WeekCalendar calendar, float fromX, float toX) {
		calendar.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 50, 0),
				MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, toX, 50, 0), 1000, 0);
	}

	/** 线路列表上方的一周日期条：点下周三，往回翻再翻过来，下周三仍是选中的 */
	@Test
	public void dayTappedInWeekStripStaysChosenAfterSwipes() {
		Activity host = Robolectric.setupActivity(Activity.class);
		String[] picked = new String[1];
		WeekCalendar calendar = new WeekCalendar(host, new WeekCalendar.CusWeekCalendaListener() {
			@Override
			public void onConfirmClick(String date, int year, int mouth, String day) {
				picked[0] = date;
			}

			@Override
			public void onYearAndMouthChange(int year, int mouth) {
			}
		});
		swipe(calendar, 300, 100);
		week(calendar).performItemClick(null, 3, 3);
		swipe(calendar, 100, 300);
		swipe(calendar, 300, 100);
		GridView days = week(calendar);
		TextView wednesday = (TextView) days.getAdapter().getView(3, null, days).findViewById(R.id.tv_calendar);
		assertTrue(picked[0] != null);
		assertEquals(Color.WHITE, wednesday.getCurrentTextColor());
	}
}
