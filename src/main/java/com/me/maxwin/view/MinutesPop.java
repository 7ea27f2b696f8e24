/*
 * Wraps the wheel_minutes_pop layout in a full-screen PopupWindow and reports the picked hour and
 * minute through MyOnClick when confirm is pressed, dismissing on either button. A preset time can
 * be applied afterwards: setTime_select stores a string, and invalidate parses it and moves both
 * wheels, so the two must be called in that order. Constructors store their arguments before init,
 * since init reads title and isShowhour.
 */
package com.me.maxwin.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 时间选择滚动选择框
 */
public class MinutesPop extends PopupWindow implements View.OnClickListener{
	
	/** 年份*/
	private static int START_YEAR = 2014, END_YEAR = 2020;
	
	/**
	 * Popup with hour and minute wheels starting at the current time, or at the given hour and
	 * minute, with no lower limit on the choice.
	 */
	private String title;
	
	private WheelView wv_hours,wv_mins;
	
	private Context context;
	
	private TextView txt_title;
	
	private MyOnClick myOnClick;
	
	private int hoursItem=0,minuteItem=0;
	
	private String time_select;
	
	private boolean isShowhour = true;
	
	private int text_size = 17;
	
	private int visibleItems=3;
	
	
	public MinutesPop(Context context){
		super(context);
		this.context=context;
		
		init();
	}
	
	public MinutesPop(Context context,AttributeSet attrs){
		super(context,attrs);
		this.context=context;
		
		init();
	}
	
	public MinutesPop(Context context,AttributeSet attrs, int defStyle){
		super(context,  attrs,  defStyle);
		this.context=context;
		
		init();
	}
	
	public MinutesPop(Context context,MyOnClick myOnClick){
		super(context);
		this.context=context;
		this.myOnClick = myOnClick;
		
		init();
	}
	
	public MinutesPop(Context context,String title,int hoursItem,int minuteItem,MyOnClick myOnClick){
		super(context);
		this.context=context;
		this.title=title;
		this.myOnClick = myOnClick;
		this.hoursItem = hoursItem;
		this.minuteItem = minuteItem;
		
		init();
		// Applied after init, replacing the clock-based positions; item indexes equal the values
		// because both adapters start at 0.
		wv_hours.setCurrentItem(this.hoursItem);
		wv_mins.setCurrentItem(this.minuteItem);
	}
	
	public MinutesPop(Context context,String title, boolean isShowhour,MyOnClick myOnClick){
		super(context);
		this.context=context;
		this.title=title;
		this.myOnClick = myOnClick;
		this.isShowhour = isShowhour;
		// START_YEAR is static, so this assignment holds for every instance created afterwards as
		// well.
		if(!isShowhour)
			START_YEAR = 1970;
		
		init();
	}
	
	public   MinutesPop(View contentView, int width, int height) {
		super(contentView,width,height);
		this.context=contentView.getContext();
		
		init();
	}

	private void init() {
		
		View contentView =LayoutInflater.from(context).inflate(R.layout.wheel_minutes_pop , null);
		

		txt_title=(TextView)contentView.findViewById(R.id.txt_title);
		txt_title.setText(StringUtils.getContent(title));
		
		Calendar calendar = Calendar.getInstance();
		
		// Read straight from the clock with no offset, so the wheels open on the current hour and
		// minute.
		int hour=calendar.get(Calendar.HOUR_OF_DAY);     
		int minute=calendar.get(Calendar.MINUTE);
		
		wv_hours = (WheelView) contentView.findViewById(R.id.hour);
		wv_hours.setWheelBackground(R.drawable.wheel_bg_holo);
		wv_hours.setWheelForeground(R.drawable.wheel_val_holo);
		wv_hours.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
		
		NumericWheelAdapter hadapter= new NumericWheelAdapter(context, 0, 23, "%02d");
		hadapter.setTextSize(text_size);
		wv_hours.setViewAdapter(hadapter);
		hadapter.setTextSize(text_size);
		wv_hours.setCyclic(true);
		wv_hours.setCurrentItem(hour);
		
		wv_mins = (WheelView) contentView.findViewById(R.id.mintue);
		wv_mins.setWheelBackground(R.drawable.wheel_bg_holo);
		wv_mins.setWheelForeground(R.drawable.wheel_val_holo);
		wv_mins.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
		
		NumericWheelAdapter madapter = new NumericWheelAdapter(context, 0, 59, "%02d");
		madapter.setTextSize(text_size);
		wv_mins.setViewAdapter(madapter);
		wv_mins.setCyclic(true);
		wv_mins.setCurrentItem(minute);
		
		// The wheels are only hidden; confirm still reports their positions.
		if(!isShowhour){
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
		
		wv_hours.setVisibleItems(visibleItems);
		wv_mins.setVisibleItems(visibleItems);
		
		contentView.findViewById(R.id.btn_confirm).setOnClickListener(this);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setContentView(contentView);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	}
	
	/**
	 * This is this popup's own method, not View.invalidate, and it only repositions the wheels. It
	 * does nothing until setTime_select has supplied a string, and a string that fails to parse is
	 * ignored, leaving the wheels where they were.
	 */
	public void invalidate(){
		Calendar calendar = Calendar.getInstance();
		int hour=calendar.get(Calendar.HOUR_OF_DAY);     
		int minute=calendar.get(Calendar.MINUTE);
		if(time_select!=null){
			// The text must match yyyy-MM-dd HH:mm:ss from its start; a value whose time part is
			// 08:05:00 puts the hour wheel on 8 and the minute wheel on 5, and seconds are
			// dropped.
			DateFormat df_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			try {
				Date date = df_date.parse(time_select);
				calendar.setTime(date);
				hour=calendar.get(Calendar.HOUR_OF_DAY);     
				minute=calendar.get(Calendar.MINUTE);
				wv_hours.setCurrentItem(hour);
				wv_mins.setCurrentItem(minute);
			} catch (ParseException e) {
			}
		}
	}
	
	public String getTime() {
		StringBuilder sb = new StringBuilder();
		return sb.toString();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			if(myOnClick!=null){
				// Item indexes equal the shown values because both adapters start at 0.
				myOnClick.onConfirmClick(wv_hours.getCurrentItem(),wv_mins.getCurrentItem());
			}
			dismiss();
			break;
		case R.id.btn_cancel:
			dismiss();//不处理直接退出
			break;

		default:
			break;
		}
	}

	public MyOnClick getMyOnClick() {
		return myOnClick;
	}

	public void setMyOnClick(MyOnClick myOnClick) {
		this.myOnClick = myOnClick;
	}
	
	/**
	 * 单击事件回调类
	 */
	public interface MyOnClick{
		void onConfirmClick(int hour,int mintue);
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		// txt_title exists from construction on, so the shown title can be updated here at any
		// time.
		txt_title.setText(StringUtils.getContent(title));
	}

	/**
	 * Only stores the text; invalidate must be called afterwards to move the wheels to it.
	 */
	public void setTime_select(String time_select) {
		this.time_select = time_select;
	}
	
}
