/*
 * Shows one week of dates as a seven-column grid inside a ViewFlipper, moves a week forward or
 * back on a horizontal fling, and reports date taps and month changes to a CusWeekCalendaListener.
 * The fields currentYear, currentMonth, currentWeek and currentNum together describe the shown
 * row, and every rebuild reads them. initDate and getCurrent set those fields. getCalendar fills
 * the month fields that the week arithmetic reads. After that, a new WeekCalendarAdapter and a
 * fresh GridView are built, and the flipper swaps the new grid in for the old one.
 */
package com.me.maxwin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.adapter.WeekCalendarAdapter;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.SpecialCalendar;

/***
 * 
 * 周日历
 */
public class WeekCalendar extends RelativeLayout implements
		GestureDetector.OnGestureListener {
	/**
	 * 上下文
	 */
	private Context context;
	private static String TAG = "WeekCalendarPop";
	private StringBuilder sbuild = new StringBuilder();
	/**
	 * 是否可以选择以前的时间
	 */
	private boolean canshowbefore = true;

	// 年
	private int currentYear;
	// 月
	private int currentMonth;
	// 当月周数
	private int currentNum;
	// 日
	private int currentDay;

	/**
	 * 1-based row of currentMonth that is shown; getCurrent keeps it between 1 and currentNum, the
	 * month's row count.
	 */
	private int currentWeek;

	private ViewFlipper flipper1 = null;
	private GridView gridView = null;
	private GestureDetector gestureDetector = null;
	private WeekCalendarAdapter dateAdapter;
	private String currentDate = "";

	/**
	 * These three are overwritten by each getCalendar call and describe only the month passed in
	 * that call.
	 */
	private int daysOfMonth = 0;
	private int dayOfWeek = 0;
	private int weeksOfMonth = 0;

	private SpecialCalendar sc = null;
	private boolean isLeapyear = false;
	/**
	 * 选择的时间
	 */
	private String selectTime;
	/**
	 * 回调
	 */
	private CusWeekCalendaListener onweekCaListener;

	public WeekCalendar(Context context) {
		super(context);
		this.context = context;
		initComponent();
	}

	public WeekCalendar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initComponent();
	}

	public WeekCalendar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initComponent();
	}

	public WeekCalendar(Context context, CusWeekCalendaListener onweekCaListener) {
		super(context);
		this.context = context;
		this.onweekCaListener = onweekCaListener;
		initComponent();
	}

	private void initComponent() {
		// The date must be parsed first, because the adapter constructor below needs the year,
		// month and week it produces.
		initDate(DateUtils.getCurrentDateFormat("yyyy-M-d"));
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.layout_week_calendar, null);
		gestureDetector = new GestureDetector(this);
		flipper1 = (ViewFlipper) contentView.findViewById(R.id.flipper1);
		dateAdapter = new WeekCalendarAdapter(context, context.getResources(),
				currentYear, currentMonth, currentWeek, currentNum,
				currentWeek == 1);
		selectTime = DateUtils.getCurrentDateFormat("yyyy年M月d日");
		dateAdapter.setSeclection(DateUtils.getCurrentDateFormat("yyyy年M月d日"));
		addGridView();
		gridView.setAdapter(dateAdapter);
		// The flipper holds exactly one grid between swaps; setSelectDate and onFling add a second
		// grid and then remove index 0.
		flipper1.addView(gridView, 0);
		addView(contentView);
	}

	/**
	 * Expects "yyyy-M-d"; a string without three dash-separated integers throws while parsing. It
	 * derives the week row from the day and the month's first weekday. For example, with dayOfWeek
	 * 3 the first row holds 4 days: day 4 gives row 1, day 11 gives 7 % 7 == 0 and so row 2, and
	 * day 12 gives 8 / 7 + 2 = row 3.
	 */
	private void initDate(String date) {
		currentDate = date;
		currentYear = Integer.parseInt(currentDate.split("-")[0]);
		currentMonth = Integer.parseInt(currentDate.split("-")[1]);
		currentDay = Integer.parseInt(currentDate.split("-")[2]);

		sc = new SpecialCalendar();

		currentNum = getCalendar(currentYear, currentMonth);

		if (dayOfWeek == 7) {
			currentWeek = currentDay / 7 + 1;
		} else {
			if (currentDay <= 7 - dayOfWeek) {
				currentWeek = 1;
			} else {
				if ((currentDay - (7 - dayOfWeek)) % 7 == 0) {
					currentWeek = (currentDay - (7 - dayOfWeek)) / 7 + 1;
				} else {
					currentWeek = (currentDay - (7 - dayOfWeek)) / 7 + 2;
				}
			}
		}
		// If the date lands in a last row that spills into the next month, this moves the state to
		// row 1 of that next month.
		getCurrent();
	}

	/**
	 * Reads isLeapyear as left by the last getCalendar call, so that call must have been for this
	 * year.
	 */
	public int getLastDayOfWeek(int year, int month) {
		int lastday = sc.getWeekDayOfLastMonth(year, month,
				sc.getDaysOfMonth(isLeapyear, month));
		return lastday;
	}

	/**
	 * Must run before getWeeksOfMonth and getLastDayOfWeek, because both read the fields it sets.
	 */
	public int getCalendar(int year, int month) {

		isLeapyear = sc.isLeapYear(year); // 是否为闰年
		daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
		dayOfWeek = sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几
		getWeeksOfMonth(); // 计算某月有多少周

		return weeksOfMonth;
	}

	/**
	 * 计算每月多少周
	 */
	public int getWeeksOfMonth() {
		// dayOfWeek counts the leading cells borrowed from the previous month, except that 7 means
		// none. For example, a 31-day month with dayOfWeek 3 gives 34 cells, so 34 / 7 + 1 = 5
		// rows.
		int preMonthRelax = 0;
		if (dayOfWeek != 7) {
			preMonthRelax = dayOfWeek;
		}
		if ((daysOfMonth + preMonthRelax) % 7 == 0) {
			weeksOfMonth = (daysOfMonth + preMonthRelax) / 7;
		} else {
			weeksOfMonth = (daysOfMonth + preMonthRelax) / 7 + 1;
		}

		return weeksOfMonth;
	}

	/**
	 * Returning false lets the grid's own touch handling, including item clicks, still run,
	 * because the grid's touch listener returns this value.
	 */
	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * Normalizes currentWeek after it has been stepped or first computed. Past the last row, or on
	 * a last row that does not end on weekday 6, it rolls to row 1 of the next month, so a shared
	 * week always shows as the later month's first row. December rolls to January of the next
	 * year.
	 */
	public void getCurrent() {

		if (currentWeek > currentNum) {
			if ((currentMonth + 1) <= 12) {
				currentMonth = currentMonth + 1;
			} else {
				currentMonth = 1;
				currentYear = currentYear + 1;
			}
			currentWeek = 1;
			currentNum = getCalendar(currentYear, currentMonth);
		} else if (currentWeek == currentNum) {
			if (getLastDayOfWeek(currentYear, currentMonth) != 6) {
				if ((currentMonth + 1) <= 12) {
					currentMonth = currentMonth + 1;
				} else {
					currentMonth = 1;
					currentYear = currentYear + 1;
				}
				currentWeek = 1;
				currentNum = getCalendar(currentYear, currentMonth);
			}
		} else if (currentWeek < 1) {
			if ((currentMonth - 1) >= 1) {
				currentMonth = currentMonth - 1;
			} else {
				currentMonth = 12;
				currentYear = currentYear - 1;
			}
			currentNum = getCalendar(currentYear, currentMonth);
			// 上月最后一周跨到本月时就是本月第一周，要退到它的前一周；上月以周六结束时退到最后一周
			currentWeek = getLastDayOfWeek(currentYear, currentMonth) != 6 ? currentNum - 1 : currentNum;
		}
	}

	/**
	 * 设置选择的时间
	 */
	public void setSelectDate(String date) {
		// The date must be in "yyyy年M月d日"; it is converted for initDate. The listener is not
		// notified here.
		if (TextUtils.isEmpty(date))
			return;
		initDate(DateUtils.strFormatToOtherFormat(date, "yyyy年M月d日", "yyyy-M-d"));
		dateAdapter = new WeekCalendarAdapter(context, context.getResources(),
				currentYear, currentMonth, currentWeek, currentNum,
				currentWeek == 1);
		selectTime = date;
		dateAdapter.setSeclection(date);
		addGridView();
		gridView.setAdapter(dateAdapter);
		// The new grid goes at index 1 so that showNext animates to it, and removeViewAt(0) then
		// drops the old grid.
		flipper1.addView(gridView, 1);
		flipper1.setInAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_left_in));
		flipper1.setOutAnimation(AnimationUtils.loadAnimation(context,
				R.anim.push_left_out));
		flipper1.showNext();
		flipper1.removeViewAt(0);
	}

	/**
	 * A left swipe advances one week and a right swipe goes back one week. Each path rebuilds the
	 * adapter, keeps the selection (or today when none is set), animates the new grid in and
	 * reports the possibly changed year and month.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
		boolean ret = false;
		int gvFlag = 0;
		// The swipe must move more than 80 pixels horizontally; shorter flings return false and
		// change nothing.
		if (e1.getX() - e2.getX() > 80) {
			addGridView();
			currentWeek = currentWeek + 1;
			getCurrent();
			dateAdapter = new WeekCalendarAdapter(context, context
					.getResources(), currentYear, currentMonth, currentWeek,
					currentNum, currentWeek == 1);
			dateAdapter.setSeclection(TextUtils.isEmpty(selectTime) ? DateUtils
					.getCurrentDateFormat("yyyy年M月d日") : selectTime);
			gridView.setAdapter(dateAdapter);
			// gvFlag is always 1 here, so the new grid sits after the current one.
			gvFlag++;
			flipper1.addView(gridView, gvFlag);
			flipper1.setInAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_in));
			flipper1.setOutAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_left_out));
			flipper1.showNext();
			flipper1.removeViewAt(0);
			if (onweekCaListener != null)
				onweekCaListener.onYearAndMouthChange(currentYear, currentMonth);
			ret = true;
		} else if (e1.getX() - e2.getX() < -80) {
			addGridView();
			currentWeek = currentWeek - 1;
			getCurrent();
			dateAdapter.getWeek(currentYear, currentMonth, currentWeek);
			dateAdapter = new WeekCalendarAdapter(context, context
					.getResources(), currentYear, currentMonth, currentWeek,
					currentNum, currentWeek == 1);
			dateAdapter.setSeclection(TextUtils.isEmpty(selectTime) ? DateUtils
					.getCurrentDateFormat("yyyy年M月d日") : selectTime);
			gridView.setAdapter(dateAdapter);
			gvFlag++;
			flipper1.addView(gridView, gvFlag);

			flipper1.setInAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_in));
			flipper1.setOutAnimation(AnimationUtils.loadAnimation(context,
					R.anim.push_right_out));
			// With two children at index 0, showPrevious wraps around to index 1, which is the new
			// grid, before the old one is removed.
			flipper1.showPrevious();
			flipper1.removeViewAt(0);
			if (onweekCaListener != null)
				onweekCaListener.onYearAndMouthChange(currentYear, currentMonth);
			ret = true;
		}
		return ret;
	}

	/**
	 * Creates a new grid on each call and stores it in gridView; callers must set the adapter and
	 * add it to the flipper.
	 */
	private void addGridView() {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		gridView = new GridView(context);
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(3);
		// Passes the grid's touches to the gesture detector so that flings that start on a cell
		// still change the week.
		gridView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		// 显示日历 Item 选中事件
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is highlighted first; the date string is then built from
				// that cell's own year and month, because a row can span two months.
				dateAdapter.setSeclection(position);
				sbuild.setLength(0);
				sbuild.append(dateAdapter.getCurrentYear(position)).append("年")
						.append(dateAdapter.getCurrentMonth(position))
						.append("月")
						.append(dateAdapter.getDayNumbers()[position])
						.append("日");
				// The date is kept and reported only when DateUtils.compareCurrentDate returns
				// zero or more.
				if (DateUtils.compareCurrentDate(sbuild.toString(), "yyyy年M月d日") >= 0) {
					selectTime = sbuild.toString();
					dateAdapter.setSeclection(sbuild.toString());
					dateAdapter.notifyDataSetChanged();
					if (onweekCaListener != null) {
						onweekCaListener.onConfirmClick(sbuild.toString(),
								dateAdapter.getCurrentYear(position),
								dateAdapter.getCurrentMonth(position),
								dateAdapter.getDayNumbers()[position]);
					}
				}
			}
		});
		gridView.setLayoutParams(params);
	}

	/**
	 * Handles flings that start outside the grid.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * 设置日历Item点击监听器
	 */
	public void setOnItemClick(CusWeekCalendaListener onItemClick) {
		this.onweekCaListener = onItemClick;
	}

	/**
	 * onConfirmClick fires only for accepted taps; onYearAndMouthChange fires after every week
	 * change made by a fling.
	 */
	public static interface CusWeekCalendaListener {
		/**
		 * 日历单条item点击监听
		 * 
		 * @param date
		 * @param year
		 * @param mouth
		 * @param day
		 */
		public void onConfirmClick(String date, int year, int mouth,
				String day);

		/**
		 * 左右滑动切换周时回调当前年月
		 * 
		 * @param year
		 * @param mouth
		 */
		public void onYearAndMouthChange(int year, int mouth);
	}

	public int getCurrentYear() {
		return currentYear;
	}

	/**
	 * The setters only assign fields. They do not recompute currentNum or rebuild the grid; the
	 * next fling uses the new values.
	 */
	public void setCurrentYear(int currentYear) {
		this.currentYear = currentYear;
	}

	public int getCurrentMonth() {
		return currentMonth;
	}

	public void setCurrentMonth(int currentMonth) {
		this.currentMonth = currentMonth;
	}

	public int getCurrentDay() {
		return currentDay;
	}

	public void setCurrentDay(int currentDay) {
		this.currentDay = currentDay;
	}

	public String getSelectTime() {
		return selectTime;
	}

	public void setSelectTime(String selectTime) {
		this.selectTime = selectTime;
	}

	public CusWeekCalendaListener getOnweekCaListener() {
		return onweekCaListener;
	}

	public void setOnweekCaListener(CusWeekCalendaListener onweekCaListener) {
		this.onweekCaListener = onweekCaListener;
	}
}
