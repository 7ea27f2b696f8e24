package com.lorlebex.ishunlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

/**
 * 地点搜索结果列表，每行显示地点名
 */
public class PoiSearchAdapter extends BaseAdapter {

	private Context context;
	private List<MKPoiInfo> list;

	public PoiSearchAdapter(Context context, List<MKPoiInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public MKPoiInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_map_poi_search, parent, false);
		}
		TextView tv_poi_name = ViewHolder.get(convertView, R.id.tv_poi_name);
		tv_poi_name.setText(getItem(position).name);
		return convertView;
	}
}
