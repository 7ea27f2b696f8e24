/*
 * Shows issued coupons as selectable cards and highlights the one whose id matches the selected
 * id. getView inflates card_item when no recycled row exists and fills the usage text, type name,
 * value, failure date and remaining count. It then paints the card and its radio image as selected
 * or not. setId changes the selection and asks the list to redraw its rows.
 */
package com.lorlebex.ishunlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.CouponIssued;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

/**
 * 卡券适配器
 * 
 */
public class CardAdapter extends BaseAdapter {

	private List<CouponIssued> couponIssuedList;
	private Context mContext;
	/**
	 * Id of the selected coupon; null means no card is highlighted.
	 */
	private Long id;

	public CardAdapter(Context mContext, List<CouponIssued> couponIssuedList) {

		this.couponIssuedList = couponIssuedList;

		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return couponIssuedList == null ? 0 : couponIssuedList.size();
	}

	@Override
	public CouponIssued getItem(int position) {
		return couponIssuedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.card_item, parent, false);
		}

		View view = ViewHolder.get(convertView, R.id.view);
		ImageView img_rb = ViewHolder.get(convertView, R.id.img_rb);

		TextView txt_level = ViewHolder.get(convertView, R.id.txt_level);

		TextView txt_name = ViewHolder.get(convertView, R.id.txt_name);
		TextView txt_distance = ViewHolder.get(convertView, R.id.txt_distance);

		TextView txt_validity = ViewHolder.get(convertView, R.id.txt_validity);

		TextView tv_lb = ViewHolder.get(convertView, R.id.tv_lb);

		CouponIssued couponIssued = getItem(position);

		txt_level.setText(StringUtils.getContent(couponIssued.getUsingDescr()));
		
		txt_name.setText(StringUtils.getContent(couponIssued.getTypeName()));

		// The value is cast to int before conversion, so the card shows no decimal part.
		txt_distance.setText(String.valueOf((int) couponIssued.getValue()));

		txt_validity.setText(DateUtils.dateToString(couponIssued.getFailureTime()));

		// Both views are made visible on every bind, so a recycled row shows them too.
		img_rb.setVisibility(View.VISIBLE);

		tv_lb.setText("剩余:"+couponIssued.getCountCi()+"张");
		
		tv_lb.setVisibility(View.VISIBLE);

		// Long.equals compares by value, so ids outside the small cached range still match; ==
		// would compare object references.
		if (id != null && id.equals(couponIssued.getId())) {
			view.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.bg_card));
			img_rb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.rb_p));
		} else {
			view.setBackgroundDrawable(mContext.getResources().getDrawable(
					R.drawable.bg_gray));
			img_rb.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.rb_n));
		}

		return convertView;
	}

	/**
	 * A redraw is needed because the highlight is decided only inside getView.
	 */
	public void setId(Long id) {
		this.id = id;
		notifyDataSetChanged();
	}
}
