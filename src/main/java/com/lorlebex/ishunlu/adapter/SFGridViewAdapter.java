package com.lorlebex.ishunlu.adapter;

import android.content.Context;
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
 * 同一首字母下的省份格子，显示省份名（点击由 SFAdapter 处理）
 */
public class SFGridViewAdapter extends BaseAdapter {

	private List<SubBeanItem> list;
	private Context context;

	public SFGridViewAdapter(List<SubBeanItem> list, Context context) {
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
		return convertView;
	}
}
