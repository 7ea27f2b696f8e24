package com.lorlebex.ishunlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.ContactBean;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

/**
 * 短信邀请里已选中的联系人（横向一行），显示姓名，没有姓名时显示号码
 */
public class CheckGridViewAdapter extends BaseAdapter {

	private List<ContactBean> list;
	private Context context;

	public CheckGridViewAdapter(List<ContactBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ContactBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.check_gridview_item, parent, false);
		}
		TextView txt_name = ViewHolder.get(convertView, R.id.check_gridview_item_txt_name);
		ContactBean contact = getItem(position);
		txt_name.setText(StringUtils.isEmpty(contact.getName()) ? contact.getPhone() : contact.getName());
		return convertView;
	}
}
