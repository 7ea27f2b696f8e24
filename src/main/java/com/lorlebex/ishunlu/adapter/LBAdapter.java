/*
 * Lists Coupon entries as cards, one per coupon, showing the usage description, type name, value,
 * validity in days and an exchange value with a fixed unit suffix.
 */
package com.lorlebex.ishunlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.Coupon;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

public class LBAdapter extends BaseAdapter {

	private List<Coupon> list;
	private Context mContext;

	public LBAdapter(Context mContext, List<Coupon> list) {
		super();
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Coupon getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.card_item, parent, false);
		}

		TextView txt_level = ViewHolder.get(convertView, R.id.txt_level);
		TextView txt_name = ViewHolder.get(convertView, R.id.txt_name);
		TextView txt_distance = ViewHolder.get(convertView, R.id.txt_distance);
		TextView txt_validity = ViewHolder.get(convertView, R.id.txt_validity);		
		TextView tv_lb=ViewHolder.get(convertView, R.id.tv_lb);
		Coupon coupon = getItem(position);
		txt_level.setText(StringUtils.getContent(coupon.getUsingDescr()));
		txt_name.setText(StringUtils.getContent(coupon.getTypeName()));
		// The value is cast to int before display, so any fractional part is dropped; for example,
		// 12.9 would show as 12.
		txt_distance.setText(String.valueOf((int)coupon.getValue()));
		// Validity is divided by 24 and labelled as days. If getValidity returns an integer type,
		// the division truncates, so 50 would show as 2.
		txt_validity.setText("有效期: " + coupon.getValidity() / 24 + " 天");
		tv_lb.setText(String.valueOf((int)coupon.getExValue())+"里贝");
		// Visibility is set on every bind, so the exchange line also shows on recycled cards.
		tv_lb.setVisibility(View.VISIBLE);
		return convertView;
	}
}
