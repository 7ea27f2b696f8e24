/*
 * Shows a full-screen popup with cyclic hour (0-23) and minute (0-59) wheels, whose starting point
 * and lowest reachable time is 30 minutes after the popup is built. init inflates the layout, sets
 * up both wheels and installs changing listeners that snap a wheel back when it moves below that
 * time. Confirm passes both wheel positions to MyOnClick and dismisses; cancel only dismisses.
 * Constructors store their arguments before calling init, because init reads title and isShowhour.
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

import java.util.Calendar;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

/**
 * 时间选择滚动选择框
 */
public class HourTimePop extends PopupWindow implements View.OnClickListener{
	
	/** 年份*/
	private static int START_YEAR = 2014, END_YEAR = 2020;
	
	private String title;
	
	private WheelView wv_hours,wv_mins;
	
	private Context context;
	
	private TextView txt_title;
	
	private MyOnClick myOnClick;
	
	private int hoursItem=0,minuteItem=0;
	
	private boolean isShowhour = true;
	
	private int text_size = 17;
	
	private int visibleItems=3;
	
	
	public HourTimePop(Context context){
		super(context);
		this.context=context;
		
		init();
	}
	
	public HourTimePop(Context context,AttributeSet attrs){
		super(context,attrs);
		this.context=context;
		
		init();
	}
	
	public HourTimePop(Context context,AttributeSet attrs, int defStyle){
		super(context,  attrs,  defStyle);
		this.context=context;
		
		init();
	}
	
	public HourTimePop(Context context,MyOnClick myOnClick){
		super(context);
		this.context=context;
		this.myOnClick = myOnClick;
		
		init();
	}
	
	public HourTimePop(Context context,String title,int hoursItem,int minuteItem,MyOnClick myOnClick){
		super(context);
		this.context=context;
		this.title=title;
		this.myOnClick = myOnClick;
		this.hoursItem = hoursItem;
		this.minuteItem = minuteItem;
		
		init();
		// Set after init, so these positions replace the ones init took from the clock.
		wv_hours.setCurrentItem(this.hoursItem);
		wv_mins.setCurrentItem(this.minuteItem);
	}
	
	public HourTimePop(Context context,String title, boolean isShowhour,MyOnClick myOnClick){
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
	
	public   HourTimePop(View contentView, int width, int height) {
		super(contentView,width,height);
		this.context=contentView.getContext();
		
		init();
	}

	private void init() {
		
		View contentView =LayoutInflater.from(context).inflate(R.layout.wheel_time_pop , null);
		

		txt_title=(TextView)contentView.findViewById(R.id.txt_title);
		txt_title.setText(StringUtils.getContent(title));
		
		Calendar calendar = Calendar.getInstance();
		// Built at 23:45, the calendar moves to 00:15, so hour is 0 and minute 15, and the hour
		// limit can never trigger.
		calendar.add(Calendar.MINUTE, +30);
		int hour=calendar.get(Calendar.HOUR_OF_DAY);     
		int minute=calendar.get(Calendar.MINUTE);
		
		wv_hours = (WheelView) contentView.findViewById(R.id.hour);
		wv_hours.setWheelBackground(R.drawable.wheel_bg_holo);
		wv_hours.setWheelForeground(R.drawable.wheel_val_holo);
		wv_hours.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
		
		// Values start at 0, so an item index equals the number shown, which setCurrentItem(hour)
		// and both listeners rely on.
		NumericWheelAdapter hadapter= new NumericWheelAdapter(context, 0, 23, "%02d");
		wv_hours.setViewAdapter(hadapter);
		wv_hours.setCyclic(true);
		wv_hours.setVisibleItems(visibleItems);
		wv_hours.setCurrentItem(hour);
		
		wv_mins = (WheelView) contentView.findViewById(R.id.mintue);
		wv_mins.setWheelBackground(R.drawable.wheel_bg_holo);
		wv_mins.setWheelForeground(R.drawable.wheel_val_holo);
		wv_mins.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
		
		NumericWheelAdapter madapter = new NumericWheelAdapter(context, 0, 59, "%02d");
		wv_mins.setViewAdapter(madapter);
		wv_mins.setCyclic(true);
		wv_mins.setVisibleItems(visibleItems);
		wv_mins.setCurrentItem(minute);
		
		// The wheels are only hidden; confirm still reports their positions.
		if(!isShowhour){
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
		
		hadapter.setTextSize(text_size);
		madapter.setTextSize(text_size);
		
		wv_hours.addChangingListener(new OnWheelChangedListener() {
			
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				//最小值保持 为 当前时间
				if(newValue < hour){
					wv_hours.setCurrentItem(hour);//大于当前数
				}
			}
		});
		
		wv_mins.addChangingListener(new OnWheelChangedListener() {
			
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				//最小值保持 为 当前时间
				if(wv_hours.getCurrentItem()<=hour && newValue < minute){
					wv_mins.setCurrentItem(minute);//大于当前数
				}
			}
		});
		
		contentView.findViewById(R.id.btn_confirm).setOnClickListener(this);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		
		// MATCH_PARENT on both sides makes the popup cover the window, and the transparent
		// background lets the screen show through where the layout leaves gaps.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setContentView(contentView);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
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
		// txt_title exists from construction on, so the shown title can be updated here at any
		// time.
		this.title = title;
		txt_title.setText(StringUtils.getContent(title));
	}
	
}
