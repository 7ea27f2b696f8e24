package com.lorlebex.ishunlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.CarModel;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

/**
 * 第三级车型列表，每行显示车型名
 */
public class CarThreeModeAdapter extends BaseAdapter {

	private Context context;
	private List<CarModel> list;

	public CarThreeModeAdapter(Context context, List<CarModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public CarModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.car_second_mode_group_item, parent, false);
		}
		TextView tv_carname = ViewHolder.get(convertView, R.id.tv_carname);
		tv_carname.setText(getItem(position).getName());
		return convertView;
	}
}
