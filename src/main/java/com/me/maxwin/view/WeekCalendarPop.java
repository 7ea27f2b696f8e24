/*
 * Wraps a WeekCalendar in a full-width PopupWindow. A confirmed date tap closes the popup and is
 * then forwarded to the caller's listener, while month changes are forwarded without closing it.
 */
package com.me.maxwin.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.lorlebex.ishunlu.R;

public class WeekCalendarPop extends PopupWindow {

	/**
	 * 上下文
	 */
	private Context context;
	private static String TAG = "WeekCalendarPop";
	private WeekCalendar.CusWeekCalendaListener onItemClick;
	private RadioGroup rg_days;

	public WeekCalendarPop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initComponent();
	}

	public WeekCalendarPop(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initComponent();
	}

	public WeekCalendarPop(Context context, WeekCalendar.CusWeekCalendaListener onItemClick) {
		super(context);
		this.context = context;
		this.onItemClick = onItemClick;
		initComponent();
	}

	/**
	 * The wrapper reads onItemClick at callback time, so the null checks cover the constructors
	 * that never set it.
	 */
	public void initComponent() {
		WeekCalendar contentView = new WeekCalendar(context,
				new WeekCalendar.CusWeekCalendaListener() {
					@Override
					public void onConfirmClick(String date, int year, int mouth,
							String day) {
						dismiss();
						if (onItemClick != null)
							onItemClick.onConfirmClick(date, year, mouth, day);
					}

					@Override
					public void onYearAndMouthChange(int year, int mouth) {
						if (onItemClick != null)
							onItemClick.onYearAndMouthChange(year, mouth);
					}
				});
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(contentView);
		setAnimationStyle(R.style.PopupAnimation_up);
		// Focusable, outside-touchable and a non-null background together let a tap outside the
		// popup dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
