package com.lorlebex.ishunlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.CarModel;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

/**
 * 品牌下的车系（组）和车型（子项，即 getSubCarModels()，为空时没有子项）
 */
public class CarSecondModeAdapterNew extends BaseExpandableListAdapter {

	private Context context;
	private List<CarModel> list;

	public CarSecondModeAdapterNew(Context context, List<CarModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<CarModel> subs = list.get(groupPosition).getSubCarModels();
		return subs == null ? 0 : subs.size();
	}

	@Override
	public CarModel getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public CarModel getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getSubCarModels().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.car_second_mode_group_item, parent, false);
		}
		TextView tv_carname = ViewHolder.get(convertView, R.id.tv_carname);
		tv_carname.setText(getGroup(groupPosition).getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.car_second_mode_item, parent, false);
		}
		CarModel car = getChild(groupPosition, childPosition);
		TextView tv_carname = ViewHolder.get(convertView, R.id.tv_carname);
		ImageView img_car_pic = ViewHolder.get(convertView, R.id.img_car_pic);
		tv_carname.setText(car.getName());
		// 复用的行先清掉上一张图
		if (StringUtils.isEmpty(car.getImageUrl())) {
			img_car_pic.setImageDrawable(null);
		} else {
			ImageLoaderHelper.displayImage(img_car_pic, Constant.PIC_URL + car.getImageUrl());
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
