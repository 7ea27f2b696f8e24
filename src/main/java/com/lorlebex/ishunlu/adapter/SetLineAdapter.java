package com.lorlebex.ishunlu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.SubBeanItem;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

/**
 * 目的地选择里的城市列表和区县格子：每行显示地区名，选中的一行高亮。
 * 持有调用者的列表，调用者清空重填后 notifyDataSetChanged()。
 */
public class SetLineAdapter extends BaseAdapter {

	private List<SubBeanItem> list;
	private Context context;
	/** 选中的位置，-1 为没有 */
	private int selected = -1;

	public SetLineAdapter(List<SubBeanItem> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public SubBeanItem getItem(int position) {
		return list.get(position);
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
		tv_name.setText(getItem(position).getName());
		tv_name.setTextColor(position == selected ? Color.parseColor("#ff8800") : Color.parseColor("#333333"));
		return convertView;
	}

	/**
	 * 高亮点中的一行
	 */
	public void setTextView(int position) {
		selected = position;
		notifyDataSetChanged();
	}
}
