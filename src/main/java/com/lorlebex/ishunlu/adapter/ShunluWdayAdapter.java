/*
 * Lists WorkdaysBean entries as rows, each with the day name and a checkbox reflecting isIscheak.
 * The list is the caller's, and it can be replaced through setList or filled with the seven days
 * by initList. Checkbox state is only read from the beans here, never written back.
 */
package com.lorlebex.ishunlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.WorkdaysBean;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

public class ShunluWdayAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Shared with the caller. getList returns this same object.
	 */
	private List<WorkdaysBean> list;

	public ShunluWdayAdapter(Context context,List<WorkdaysBean> list) {
		this.context = context;
		this.list = list;
	}
	
	/**
	 * Clears the list and adds seven days with ids 0 to 6, Sunday as id 0 through Saturday as id
	 * 6, so a day's id equals its position.
	 */
	private void initList() {
		list.clear();
		for (int i = 0; i < 7; i++) {
			WorkdaysBean workdays=new WorkdaysBean();
			workdays.setDayId(i);
			switch(i){
			case 0:
				workdays.setDayname("星期天");
				break;
			case 1:
				workdays.setDayname("星期一");
				break;
			case 2:
				workdays.setDayname("星期二");
				break;
			case 3:
				workdays.setDayname("星期三");
				break;
			case 4:
				workdays.setDayname("星期四");
				break;
			case 5:
				workdays.setDayname("星期五");
				break;
			case 6:
				workdays.setDayname("星期六");
				break;
			default:
				break;
			}
			list.add(workdays);
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public WorkdaysBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WorkdaysBean days = getItem(position);
		if(convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.work_days_item, parent, false);	
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);		
		CheckBox cb_w_d = ViewHolder.get(convertView, R.id.cb_w_d);	
		tv_name.setText(days.getDayname());
		// Set from the bean on every bind, so a recycled row never shows another day's check
		// state.
		cb_w_d.setChecked(days.isIscheak());
		return convertView;
	}

	public List<WorkdaysBean> getList() {
		return list;
	}

	/**
	 * Only swaps the reference. The caller must call notifyDataSetChanged to redraw.
	 */
	public void setList(List<WorkdaysBean> list) {
		this.list = list;
	}
}
