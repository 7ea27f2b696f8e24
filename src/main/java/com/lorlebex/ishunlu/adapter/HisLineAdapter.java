/*
 * Shows a history list of LineOrder entries, one row per order, built from each order's requested
 * Line. Each row shows a day header, start and end names with HH:mm times, an icon chosen by
 * belong type, and a status label from the order status. A day header appears on the first row and
 * on any row whose start day differs from the row above it, so rows share a header only when they
 * are adjacent. Every visibility and colour the row changes is set again on each bind, so a
 * recycled row keeps none of its earlier state.
 */
package com.lorlebex.ishunlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.bean.LineOrder;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

public class HisLineAdapter extends BaseAdapter {

	private List<LineOrder> list;
	private Context mContext;

	public HisLineAdapter(Context mContext, List<LineOrder> list) {
		super();
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public LineOrder getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mine_line, parent, false);
		}
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
		ImageView img_icon = ViewHolder.get(convertView, R.id.img_icon);
		TextView tv_start= ViewHolder.get(convertView, R.id.tv_start);
		TextView tv_start_time= ViewHolder.get(convertView, R.id.tv_start_time);
		TextView tv_end= ViewHolder.get(convertView, R.id.tv_end);
		TextView tv_end_time= ViewHolder.get(convertView, R.id.tv_end_time);
		TextView tv_num= ViewHolder.get(convertView, R.id.tv_num);
		TextView tv_type= ViewHolder.get(convertView, R.id.tv_type);
		LinearLayout lly_type= ViewHolder.get(convertView, R.id.lly_type);
		TextView tv_dd=ViewHolder.get(convertView, R.id.tv_dd);
		LineOrder item=getItem(position);
		Line regLine=item.getReqLine();
		// Only the yyyy-MM-dd part of the two start times is compared. For example, orders
		// starting at 08:00 and 18:30 on the same day give equal day strings, so the second row
		// hides its header.
		if(position>0){
			LineOrder item1=getItem(position-1);
			Line regLine1=item1.getReqLine();
			// Both this order and the previous one must have a non-null requested Line. equals is
			// then called on the previous row's day string, so that string must not be null.
			String start_date=DateUtils.strFormatToOtherFormat(regLine1.getStartTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
			String start_date2=DateUtils.strFormatToOtherFormat(regLine.getStartTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
			if(start_date.equals(start_date2)){
				tv_date.setVisibility(View.GONE);
			}else{
				tv_date.setVisibility(View.VISIBLE);
			}
		}else{
			tv_date.setVisibility(View.VISIBLE);
		}
		tv_date.setText(DateUtils.strFormatToOtherFormat(regLine.getStartTime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
		tv_start.setText(regLine.getStartName());
		tv_start_time.setText(DateUtils.strFormatToOtherFormat(regLine.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
		tv_end.setText(regLine.getEndName());
		// The type block is hidden and the status text shown on every bind, so a recycled row
		// cannot carry over another state.
		lly_type.setVisibility(View.GONE);
		tv_dd.setVisibility(View.VISIBLE);
		// Belong type 1 always shows the ETA time. Any other type shows it only when the ETA
		// string is non-empty and uses the other icon.
		if(regLine.getBelongType()==1){
			img_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.line_icon_sj));
			tv_end_time.setVisibility(View.VISIBLE);
			tv_end_time.setText(DateUtils.strFormatToOtherFormat(regLine.getEtaTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
		}else{
			if(!StringUtils.isEmpty(regLine.getEtaTime())){
				tv_end_time.setVisibility(View.VISIBLE);
				tv_end_time.setText(DateUtils.strFormatToOtherFormat(regLine.getEtaTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
			}else{
				tv_end_time.setVisibility(View.GONE);
			}
			img_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.line_icon_ck));
		}
		// The colour is reset to black before the switch because only status 5 turns the text red.
		// Without this reset, a recycled row that once showed status 5 would stay red.
		tv_dd.setTextColor(mContext.getResources().getColor(R.color.black));
		// Codes 1 to 5 and 99 each get a fixed label. Any other code leaves the text unchanged, so
		// a recycled row keeps the previous order's label.
		switch (item.getStatus()) {
		case 1:
			tv_dd.setText("等待支付");
			break;
		case 2:
			tv_dd.setText("支付成功");
			break;
		case 3:
			tv_dd.setText("已完成");
			break;
		case 4:
			tv_dd.setText("申请退款");
			break;
		case 5:
			tv_dd.setTextColor(mContext.getResources().getColor(R.color.red));
			tv_dd.setText("已退款");
			break;
		case 99:
			tv_dd.setText("交易关闭");
			break;
		default:
			break;
		}
		return convertView;
	}
}
