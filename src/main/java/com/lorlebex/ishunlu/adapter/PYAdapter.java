package com.lorlebex.ishunlu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.utils.ViewHolder;

/**
 * 省份首字母分组列表（"ABC"、"DEF"…），点中的一组高亮，默认第一组
 */
public class PYAdapter extends BaseAdapter {

	private String[] groups;
	private Context context;
	/** 选中的位置 */
	private int selected = 0;

	public PYAdapter(String[] groups, Context context) {
		this.groups = groups;
		this.context = context;
	}

	@Override
	public int getCount() {
		return groups == null ? 0 : groups.length;
	}

	@Override
	public String getItem(int position) {
		return groups[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.set_line_item, parent, false);
		}
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		tv_name.setText(getItem(position));
		tv_name.setTextColor(position == selected ? Color.parseColor("#ff8800") : Color.parseColor("#333333"));
		return convertView;
	}

	/**
	 * 高亮点中的一组
	 */
	public void setTextView(int position) {
		selected = position;
		notifyDataSetChanged();
	}
}
