package com.me.maxwin.view.customexpandable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.CarModel;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.ArrayList;

/**
 * 车辆品牌列表的适配器：组为首字母，子项为该字母下的品牌。两个列表下标一一对应。
 * 组行也用来绑定列表的悬停组头。
 */
public class TestExpandablelistAdapter extends BaseExpandableListAdapter {

	private Context context;
	/** 所在的列表 */
	private CustomExpandableListView listView;
	private ArrayList<String> groups;
	private ArrayList<ArrayList<CarModel>> children;

	public TestExpandablelistAdapter(Context context, CustomExpandableListView listView, ArrayList<String> groups,
			ArrayList<ArrayList<CarModel>> children) {
		this.context = context;
		this.listView = listView;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public int getGroupCount() {
		return groups == null ? 0 : groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groupPosition < children.size() ? children.get(groupPosition).size() : 0;
	}

	@Override
	public String getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public CarModel getChild(int groupPosition, int childPosition) {
		return children.get(groupPosition).get(childPosition);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.expandablelist_group_item, listView, false);
		}
		TextView group_tv = ViewHolder.get(convertView, R.id.group_tv);
		group_tv.setText(getGroup(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.expandablelist_child_item, listView, false);
		}
		TextView child_tv = ViewHolder.get(convertView, R.id.child_tv);
		child_tv.setText(getChild(groupPosition, childPosition).getName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
