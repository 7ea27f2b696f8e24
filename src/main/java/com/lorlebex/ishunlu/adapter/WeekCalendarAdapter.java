package com.lorlebex.ishunlu.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.Calendar;

/**
 * 周日历一页的7个日期格（周日到周六）。第 week 周是某月的第 week 行，第1行从本月1日所在的周日开始，
 * 所以格子可能属于上个月或下个月；每格记着自己的年、月、日。
 */
public class WeekCalendarAdapter extends BaseAdapter {

	private static final int DAYS = 7;

	private Context context;
	private int[] years = new int[DAYS];
	private int[] months = new int[DAYS];
	private String[] dayNumbers = new String[DAYS];
	/** 选中的格子，-1 为没有 */
	private int selected = -1;
	/** 今天（年*10000+月*100+日），早于今天的日期灰显 */
	private int today;

	/**
	 * @param year
	 *            年
	 * @param month
	 *            月（1-12）
	 * @param week
	 *            本月第几周（从1开始）
	 * @param weeksOfMonth
	 *            本月周数
	 * @param isFirstWeek
	 *            是否本月第一周
	 */
	public WeekCalendarAdapter(Context context, Resources res, int year, int month, int week, int weeksOfMonth,
			boolean isFirstWeek) {
		this.context = context;
		Calendar now = Calendar.getInstance();
		today = key(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		getWeek(year, month, week);
	}

	private static int key(int year, int month, int day) {
		return year * 10000 + month * 100 + day;
	}

	/**
	 * 算出某年某月第 week 周的7天
	 */
	public void getWeek(int year, int month, int week) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, 1);
		// 1日是星期几（0 = 周日），往前退到本行的周日
		int firstDayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
		cal.add(Calendar.DAY_OF_MONTH, (week - 1) * DAYS - firstDayOfWeek);
		for (int i = 0; i < DAYS; i++) {
			years[i] = cal.get(Calendar.YEAR);
			months[i] = cal.get(Calendar.MONTH) + 1;
			dayNumbers[i] = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
			cal.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	@Override
	public int getCount() {
		return DAYS;
	}

	@Override
	public String getItem(int position) {
		return dayNumbers[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, parent, false);
		}
		TextView tv_calendar = ViewHolder.get(convertView, R.id.tv_calendar);
		tv_calendar.setText(dayNumbers[position]);
		if (position == selected) {
			tv_calendar.setTextColor(Color.WHITE);
			tv_calendar.setBackgroundColor(Color.parseColor("#ff8800"));
		} else {
			boolean past = key(years[position], months[position], Integer.parseInt(dayNumbers[position])) < today;
			tv_calendar.setTextColor(past ? Color.GRAY : Color.BLACK);
			tv_calendar.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	/**
	 * 选中某一格
	 */
	public void setSeclection(int position) {
		selected = position;
		notifyDataSetChanged();
	}

	/**
	 * 选中某个日期（"yyyy年M月d日"），不在本周时不选中任何格
	 */
	public void setSeclection(String date) {
		selected = -1;
		String[] parts = date.split("[^0-9]+");
		int target = key(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		for (int i = 0; i < DAYS; i++) {
			if (key(years[i], months[i], Integer.parseInt(dayNumbers[i])) == target) {
				selected = i;
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 某一格所在的年
	 */
	public int getCurrentYear(int position) {
		return years[position];
	}

	/**
	 * 某一格所在的月（1-12）
	 */
	public int getCurrentMonth(int position) {
		return months[position];
	}

	/**
	 * 7格的日（字符串）
	 */
	public String[] getDayNumbers() {
		return dayNumbers;
	}
}
