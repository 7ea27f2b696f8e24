/*
 * Binds account transaction records to list rows. Each row shows the remark, the creation date as
 * year-month-day, the amount signed by direction, an icon and a label for the operation kind. Rows
 * are recycled through convertView, and ViewHolder.get looks up each child view.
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
import com.lorlebex.ishunlu.bean.AccountForm;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

public class TransactionAdapter extends BaseAdapter {
	private List<AccountForm> commuteList;
	private Context mContext;

	public TransactionAdapter(Context context, List<AccountForm> json) {
		commuteList = json;
		mContext = context;
	}

	@Override
	public int getCount() {
		return commuteList == null ? 0 : commuteList.size();
	}

	@Override
	public AccountForm getItem(int position) {
		return commuteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AccountForm accountForm = getItem(position);
		if (convertView == null) {
			// Inflating against the parent without attaching keeps the layout's own size
			// parameters inside the list.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.transaction_item, parent, false);
		}
		ImageView img_pic = ViewHolder.get(convertView, R.id.img_pic);
		TextView tv_con = ViewHolder.get(convertView, R.id.tv_con);
		TextView tv_mess = ViewHolder.get(convertView, R.id.tv_mess);
		TextView tv_lb = ViewHolder.get(convertView, R.id.tv_lb);
		TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);

		tv_con.setText(StringUtils.getContent(accountForm.getRemark()));
		// The date drops the time of day, so two records from one day show the same text.
		tv_mess.setText(DateUtils.getDateFormat(accountForm.getCreateTime(), "yyyy-MM-dd"));
		// Type 2 marks money going out and type 1 money coming in, so a value of 30 shows as -30
		// or +30.
		if (accountForm.getType() == 2) {
			tv_lb.setText("-" + accountForm.getValue());
		} else if (accountForm.getType() == 1) {
			tv_lb.setText("+" + accountForm.getValue());
		}
		// Reset on every bind so that a row recycled from a refund does not keep the refund icon.
		img_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_lib));
		// Operation codes 1 to 5 map to recharge, withdrawal, spending, earnings and refund.
		switch (accountForm.getOperateType()) {
		case 1:
			tv_type.setText("充值");
			break;
		case 2:
			tv_type.setText("提现");
			break;
		case 3:
			tv_type.setText("消费");
			break;
		case 4:
			tv_type.setText("收益");
			break;
		case 5:
			tv_type.setText("退款");
			// Only refunds set their own icon; other rows show the layout's icon, set above.
			img_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_car_cx));
			break;
		default:
			break;
		}
		return convertView;
	}

}
