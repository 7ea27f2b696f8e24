package com.lorlebex.ishunlu.utils;

import com.lorlebex.ishunlu.constant.Constant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具。服务器时间为 yyyy-MM-dd HH:mm:ss 字符串
 */
public class DateUtils {
	private static final String FULL = "yyyy-MM-dd HH:mm:ss";

	private static Date parse(String date, String pattern) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	private static int sign(long value) {
		return value > 0 ? 1 : (value < 0 ? -1 : 0);
	}

	/** 按格式格式化日期 */
	public static String dateformatStr(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/** 按格式格式化日期 */
	public static String getDateFormat(Date date, String pattern) {
		return dateformatStr(date, pattern);
	}

	/** 当前时间按格式输出 */
	public static String getCurrentDateFormat(String pattern) {
		return dateformatStr(new Date(), pattern);
	}

	/** 当前时间按格式输出 */
	public static String getTime(String pattern) {
		return getCurrentDateFormat(pattern);
	}

	/** 半小时后的时间按格式输出（新线路默认出发时间） */
	public static String getCurrentDateLaterHalf(String pattern) {
		return dateformatStr(new Date(System.currentTimeMillis() + 30 * 60 * 1000L), pattern);
	}

	/** 从一种格式转为另一种格式，无法解析时返回空串 */
	public static String strFormatToOtherFormat(String date, String fromPattern, String toPattern) {
		return dateformatStr(parse(date, fromPattern), toPattern);
	}

	/** yyyy-MM-dd HH:mm:ss 转为日期部分，如 03月08日 */
	public static String dateToString(String date) {
		return strFormatToOtherFormat(date, FULL, "MM月dd日");
	}

	/** yyyy-MM-dd HH:mm:ss 转为 HH:mm */
	public static String dateToStringHours(String date) {
		return strFormatToOtherFormat(date, FULL, "HH:mm");
	}

	/** 按格式解析得到 Calendar */
	public static Calendar getCalendarByDate(String date, String pattern) {
		Calendar cal = Calendar.getInstance();
		Date d = parse(date, pattern);
		if (d != null) {
			cal.setTime(d);
		}
		return cal;
	}

	/** 日期与当前时间在该格式精度下比较：大于 0 为将来，0 为相同，小于 0 为过去 */
	public static int compareCurrentDate(String date, String pattern) {
		Date d = parse(date, pattern);
		if (d == null) {
			return -1;
		}
		Date now = parse(getCurrentDateFormat(pattern), pattern);
		return sign(d.getTime() - now.getTime());
	}

	/** 日期与当前时间加 num 分钟比较 */
	public static int compareCurrentDateToLaterNumDate(int num, String date, String pattern) {
		Date d = parse(date, pattern);
		if (d == null) {
			return -1;
		}
		return sign(d.getTime() - (System.currentTimeMillis() + num * 60 * 1000L));
	}

	/** 两个日期比较，返回 d1 - d2 的符号 */
	public static int compareDateToDate(String d1, String d2, String pattern) {
		return sign(getSubtractDate(d1, d2, pattern));
	}

	/** d1 - d2 的毫秒数，无法解析时为 0 */
	public static long getSubtractDate(String d1, String d2, String pattern) {
		Date date1 = parse(d1, pattern);
		Date date2 = parse(d2, pattern);
		if (date1 == null || date2 == null) {
			return 0;
		}
		return date1.getTime() - date2.getTime();
	}

	/** 从 start 到 end 的整分钟数 */
	public static int getMinute(String start, String end) {
		return (int) (getSubtractDate(end, start, FULL) / (60 * 1000L));
	}

	/** 加若干分钟，失败返回 null */
	public static String addMinutes(String time, int minutes) {
		return addTimes(time, 0, minutes);
	}

	/** 加若干小时和分钟，失败返回 null */
	public static String addTimes(String time, int hours, int minutes) {
		Date d = parse(time, FULL);
		if (d == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.add(Calendar.HOUR_OF_DAY, hours);
		cal.add(Calendar.MINUTE, minutes);
		return dateformatStr(cal.getTime(), FULL);
	}

	/** 相对 now 的日子说明：前天、昨天、今天、明天、后天，其他为星期几 */
	public static String getDateDetail(String now, String date) {
		Date n = parse(now, FULL);
		Date d = parse(date, FULL);
		if (n == null || d == null) {
			return "";
		}
		Calendar cn = dayStart(n);
		Calendar cd = dayStart(d);
		long days = Math.round((cd.getTimeInMillis() - cn.getTimeInMillis()) / (24 * 60 * 60 * 1000.0));
		if (days == 0) {
			return Constant.TODAY;
		} else if (days == 1) {
			return Constant.TOMORROW;
		} else if (days == 2) {
			return Constant.AFTER_TOMORROW;
		} else if (days == -1) {
			return Constant.YESTERDAY;
		} else if (days == -2) {
			return Constant.BEFORE_YESTERDAY;
		}
		switch (cd.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.MONDAY:
			return Constant.MONDAY;
		case Calendar.TUESDAY:
			return Constant.TUESDAY;
		case Calendar.WEDNESDAY:
			return Constant.WEDNESDAY;
		case Calendar.THURSDAY:
			return Constant.THURSDAY;
		case Calendar.FRIDAY:
			return Constant.FRIDAY;
		case Calendar.SATURDAY:
			return Constant.SATURDAY;
		default:
			return Constant.SUNDAY;
		}
	}

	private static Calendar dayStart(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}
}
