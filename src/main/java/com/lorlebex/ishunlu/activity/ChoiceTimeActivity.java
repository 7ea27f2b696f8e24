/*
 * Lets the user pick a date and time on three wheels: a day within the next 30 days, an hour, and
 * a minute in 5-minute steps. setDate fills the day lists, and setTimeCurrentItem moves the wheels
 * to the earliest slot after now, or after the "time" extra, plus ADD_MINUTS. onChanged keeps each
 * wheel from going below that slot unless a larger unit already points later. The confirm button
 * rechecks the choice through DateUtils. It then either resets the wheels or returns the time as
 * the "time" result extra in yyyy-MM-dd HH:mm:ss.
 */
package com.lorlebex.ishunlu.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 选择时间
 */
public class ChoiceTimeActivity extends BaseActivity implements OnWheelChangedListener {
	private WheelView id_date, id_hour, id_minute,id_dian;
	private Button btn_time;
	private TextView tv_date, tv_hour, tv_minute;
	private String mDate[] = new String[30];                /*选择时间天*/
	/**
	 * Parallel to mDate: the same 30 days, but every entry is the yyyy年MM月dd日 string, including
	 * days 0 and 1, which mDate shows as 今天 and 明天; dateStr is always taken from here.
	 */
	private String mDateDef[] = new String[30];
	private String mHour[] = {"00","01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23"}; /*选择时间时*/
	private String mMinute[] = {"00","05","10","15","20","25","30","35","40","45","50","55"}; /*选择时间分*/
	/**
	 * Single-item wheel that only shows the colon between hour and minute; it gets no change
	 * listener.
	 */
	private String dian[] = {":"};
	private ArrayWheelAdapter<String> arrDataAdapter, arrHourAdapter, arrMinuteAdapter, arrDianAdapter;
	/**
	 * dateStr, hourStr and minuteStr hold the current selection that the confirm button assembles;
	 * setTimeCurrentItem and onChanged keep them in step with the wheels.
	 */
	private String dateStr;
	private String hourStr = "00";
	private String minuteStr = "00";
	private final int ADD_MINUTS = 15;                         /* 新的时间要 比当前时间多15分钟 */
	private int def_date_index;                             /* 选择天默认的下标 */
	private int def_hour_index;                             /* 选择时默认的下标 */
	private int def_minute_index;                           /* 选择分默认的下标 */
	/**
	 * Hour and minute of the base time plus ADD_MINUTS; setTimeCurrentItem moves them up onto the
	 * wheels' steps.
	 */
	private int def_hour;
	private int def_minute;
	/**
	 * Today's date as yyyy年MM月dd日, refreshed on each setTimeCurrentItem call.
	 */
	private String DEF_DATE = "";
	private String def_date;
	/**
	 * isdate is true while a day after def_date_index is chosen, and ishour while an hour after
	 * def_hour_index is; each removes the floor of the next smaller wheel in onChanged.
	 */
	private boolean isdate = false;
	private boolean ishour = false;
	
	/**
	 * Optional base time from the "time" extra in yyyy-MM-dd HH:mm:ss; when empty the current time
	 * is used.
	 */
	private String time = null;
	private String title = "选择时间";
	
	
	@Override
	protected int getLayout() {
		return R.layout.time_lay;
	}

	@Override
	protected void initComponent() {
		showTitleBackButton();
		showTitleRightButton("取消", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_date = (TextView)findViewById(R.id.tv_date);
		tv_hour = (TextView)findViewById(R.id.tv_hour);
		tv_minute = (TextView)findViewById(R.id.tv_minute);
		btn_time = (Button)findViewById(R.id.btn_time);
		/*滑动日期-----------------------*/
		id_date = (WheelView)findViewById(R.id.id_date);
		/*滑动时-------------------------*/
		id_hour = (WheelView)findViewById(R.id.id_hour);
		/*滑动分--------------------------*/
		id_minute = (WheelView)findViewById(R.id.id_minute);
		id_dian = (WheelView)findViewById(R.id.id_dian);
		
		arrDianAdapter = new ArrayWheelAdapter<String>(this, dian);
		arrDianAdapter.setTextSize(20);
		arrDianAdapter.setTextColor(getResources().getColor(R.color.txt_wheel));
		id_dian.setWheelBackground(R.color.pub_bg);
		id_dian.setWheelForeground(R.color.pub_bg);
		id_dian.setViewAdapter(arrDianAdapter);
		
		// setDate must run before the day adapter is built and before setTimeCurrentItem, since
		// both read mDate and mDateDef.
		setDate();
		arrDataAdapter = new ArrayWheelAdapter<String>(this, mDate);
		arrDataAdapter.setTextSize(20);
		arrDataAdapter.setTextColor(getResources().getColor(R.color.txt_wheel));
		id_date.setWheelBackground(R.color.pub_bg);
		id_date.setWheelForeground(R.color.pub_bg);
		id_date.setViewAdapter(arrDataAdapter);
		id_date.addChangingListener(this);
		
		arrHourAdapter = new ArrayWheelAdapter<String>(this, mHour);
		arrHourAdapter.setTextSize(20);
		arrHourAdapter.setTextColor(getResources().getColor(R.color.txt_wheel));
		id_hour.setWheelBackground(R.color.pub_bg);
		id_hour.setWheelForeground(R.color.pub_bg);
		id_hour.setViewAdapter(arrHourAdapter);
		id_hour.addChangingListener(this);
		
		arrMinuteAdapter = new ArrayWheelAdapter<String>(this, mMinute);
		arrMinuteAdapter.setTextSize(20);
		arrMinuteAdapter.setTextColor(getResources().getColor(R.color.txt_wheel));
		id_minute.setWheelBackground(R.color.pub_bg);
		id_minute.setWheelForeground(R.color.pub_bg);
		id_minute.setViewAdapter(arrMinuteAdapter);
		id_minute.addChangingListener(this);
		
		// Both extras are read before setTimeCurrentItem runs below, which uses time.
		if(getIntent().getStringExtra("time") != null){
			time = getIntent().getStringExtra("time");
		}
		
		if(getIntent().getStringExtra("city_name") != null){
			title = getIntent().getStringExtra("city_name");
		}
		setTitle(title);
		/*计算加15分钟后的时间----*/
		setTimeCurrentItem();
		btn_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// dateStr always comes from mDateDef, so it converts cleanly to yyyy-MM-dd;
				// seconds are fixed at 00.
				String newD = DateUtils.strFormatToOtherFormat(dateStr, "yyyy年MM月dd日", "yyyy-MM-dd");
				String dateTime = newD + " " + hourStr + ":" + minuteStr +":00";
				//转换格式后判断时间
				if ((DateUtils.compareCurrentDateToLaterNumDate(15, dateTime, "yyyy-MM-dd HH:mm:ss") < 0)) {
					// A negative DateUtils result rejects the choice and moves the wheels back to
					// the earliest slot.
					CustomToast.showToast(context, "选择时间必须比当前时间多15分钟以上，请重新选择时间");
					setTimeCurrentItem();
				} else {
					CustomToast.showToast(context, dateStr + hourStr + ":" + minuteStr);
					Intent intent = new Intent();
					// The result uses the same yyyy-MM-dd HH:mm:ss form that the "time" extra
					// accepts.
					intent.putExtra("time", dateTime);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
	}

	@Override
	protected void registerListener() {

	}

	/**
	 * 设置当前时间值
	 */
	private void setTimeCurrentItem() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		//获取系统当前时间
		DEF_DATE = sdf.format(new Date(Calendar.getInstance().getTimeInMillis()));
		
		Calendar mCalendar;  
		// A non-empty time extra becomes the base instead of now; in both cases ADD_MINUTS is
		// added next.
		if(StringUtils.isEmpty(time)){
			mCalendar = Calendar.getInstance();  
		}else{
			mCalendar = DateUtils.getCalendarByDate(time, "yyyy-MM-dd HH:mm:ss");
		}
		//添加15分
		mCalendar.add(Calendar.MINUTE, ADD_MINUTS);
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);  
        int minuts = mCalendar.get(Calendar.MINUTE); 
        Date d1 = new Date(mCalendar.getTimeInMillis()); 
		// def_date can be the next day even when the base is today, for example 23:50 plus 15
		// gives 00:05 of the following day.
		def_date = sdf.format(d1);

		def_hour = hour;
		def_minute = minuts;
		
		//今天的时间 和 (当前时间+15分钟)比较日期
		if (DEF_DATE.equals(def_date)) {
			def_date_index = 0;
			dateStr = mDateDef[0];
			id_date.setCurrentItem(0);
		} else {
			// When def_date is not today, the index falls back to 0 if it sorts before today and
			// to 29 if after; the loop then finds its exact index when it lies within the 30 days.
			// The zero-padded yyyy年MM月dd日 strings sort in date order.
			def_date_index = def_date.compareTo(DEF_DATE) < 0 ? 0 : mDateDef.length - 1;
			for (int k = 0; k < mDateDef.length; k++) {
				if (mDateDef[k].equals(def_date)) {
					def_date_index = k;
					break;
				}
			}
			dateStr = mDateDef[def_date_index];
			id_date.setCurrentItem(def_date_index);
		}
		
		
		//如果当前时间跨天
		if (def_hour == 23 && def_minute >= 55) {
			def_hour = 0;
			def_date_index = Math.min(def_date_index + 1, mDateDef.length - 1);
			dateStr = mDateDef[def_date_index];
			id_date.setCurrentItem(def_date_index);
		} else if (def_hour < 23 && def_minute >= 55) {            /* 分钟到55以后小时加1 */
			def_hour += 1;
		} 
		
		//滑动时间转盘
		for (int i=0; i<mHour.length; i++) {
			if (mHour[i].equals(String.format("%02d", def_hour))) {
				def_hour_index = i;
				hourStr = mHour[i];
				id_hour.setCurrentItem(i);
				break;
			}
		}
		//滑动分钟转盘
		for (int j=0; j<mMinute.length; j++) {
			if (Integer.valueOf(mMinute[j]) > def_minute) {
				def_minute_index = j;
				minuteStr = mMinute[j];
				id_minute.setCurrentItem(j);
				break;
			}
		}
		// The labels read mDate, so days 0 and 1 show as 今天 and 明天.
		tv_date.setText(mDate[def_date_index]);
		tv_hour.setText(mHour[def_hour_index]);
		tv_minute.setText(mMinute[def_minute_index]);
	}
	
	/**
	 * 设置日期为今天起的三十天
	 */
	private void setDate() {
		long time = System.currentTimeMillis();             /* 获取系统当前时间 */
		// Index 0 is the moment of the call, and each pass adds 86,400,000 ms, one 24-hour day.
		for (int i=0; i<mDate.length; i++) {
			Date d = new Date(time);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
			if (i == 0) {
				mDate[i] = "今天";
			} else if (i == 1) {
				mDate[i] = "明天";
			} else {
				mDate[i] = sdf.format(d);
			}
			mDateDef[i] = sdf.format(d);
			time += 24 * 60 * 60 * 1000;
		}
	}
	
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// newValue is first clamped into the wheel's range, then raised to the earliest-slot index
		// unless a larger unit already points later.
		if (newValue <= 0) {
			newValue = 0;
		}
		if (wheel == id_date) {
			if (newValue >= mDate.length) {
				newValue = mDate.length-1;
			}
			// Choosing the default day or an earlier one snaps back to def_date_index and clears
			// isdate, which brings back the hour floor; a later day sets isdate and frees the hour
			// wheel.
			if (newValue <= def_date_index) {
				newValue = def_date_index;
				isdate = false;
			} else {
				isdate = true;
			}
			id_date.setCurrentItem(newValue);
			dateStr = mDateDef[newValue];
			tv_date.setText(mDate[newValue]);
		} else if (wheel == id_hour) {
			if (newValue >= mHour.length) {
				newValue = mHour.length - 1;
			}
			// The hour floor applies only on the default day; ishour changes only here, so while
			// isdate is true it keeps its last value.
			if (!isdate) {
				if (newValue <= def_hour_index) {
					newValue = def_hour_index;
					ishour = false;
				} else {
					ishour = true;
				}
			}
			id_hour.setCurrentItem(newValue);
			hourStr = mHour[newValue];
			tv_hour.setText(hourStr);
		} else if (wheel == id_minute) {
			if (newValue >= mMinute.length) {
				newValue = mMinute.length - 1;
			}
			// Minutes are held at def_minute_index or above only when both the day and the hour
			// are at their defaults.
			if (!isdate && !ishour) {
				if (newValue <= def_minute_index) {
					newValue = def_minute_index;
				}
			}
			id_minute.setCurrentItem(newValue);
			minuteStr = mMinute[newValue];
			tv_minute.setText(minuteStr);
		}
	}

}
