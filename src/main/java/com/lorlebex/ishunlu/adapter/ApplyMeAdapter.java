/*
 * Fills list rows for a set of route requests, one row per LineReq. The isApplyMe flag, fixed at
 * construction, picks which side of each request is shown: true uses the requester and the own
 * line, false uses the receiver and the requested line. getView inflates apply_me_item only when
 * no recycled row is passed in and looks up each child through ViewHolder.get. It then writes the
 * person's avatar, name and stats, followed by the line's endpoints, times, distance and length.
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
import com.lorlebex.ishunlu.bean.Driver;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.bean.LineReq;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.NumberUtil;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

/**
 * 顺路请求适配器
 * 
 */
public class ApplyMeAdapter extends BaseAdapter {

	/**
	 * Set once in the constructor and read on every bind; there is no setter, so showing the other
	 * side needs a new adapter.
	 */
	private boolean isApplyMe;

	/**
	 * The caller's list itself is stored, not a copy, so edits to it show once
	 * notifyDataSetChanged is called.
	 */
	private List<LineReq> lineReqList;

	private Context mContext;

	public ApplyMeAdapter(boolean isApplyMe, Context mContext,
			List<LineReq> lineReqList) {
		this.isApplyMe = isApplyMe;

		this.lineReqList = lineReqList;

		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks for no rows and getItem never touches
		// the null list.
		return lineReqList == null ? 0 : lineReqList.size();
	}

	@Override
	public LineReq getItem(int position) {
		return lineReqList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not follow an item when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.apply_me_item, parent, false);
		}

		ImageView pc_user_iv = ViewHolder.get(convertView, R.id.pc_user_iv);
		TextView txt_name = ViewHolder.get(convertView, R.id.txt_name);

		TextView txt_start = ViewHolder.get(convertView, R.id.txt_start);
		TextView txt_start_time = ViewHolder
				.get(convertView, R.id.txt_start_time);
		TextView txt_end = ViewHolder.get(convertView, R.id.txt_end);
		TextView txt_end_time = ViewHolder.get(convertView, R.id.txt_end_time);

		TextView txt_distance = ViewHolder.get(convertView, R.id.txt_distance);
		TextView txt_cost = ViewHolder.get(convertView, R.id.txt_cost);
		TextView txt_cishu = ViewHolder.get(convertView, R.id.txt_cishu);
		TextView txt_zhundianlv = ViewHolder
				.get(convertView, R.id.txt_zhundianlv);

		LineReq lineReq = getItem(position);

		Driver user = null;
		if (isApplyMe) {
			user = lineReq.getRequester();
		} else {
			user = lineReq.getReceiver();
		}

		if (user != null) {

			// With no avatar the default picture is shown, so a recycled row does not keep the
			// previous user's picture.
			if (!StringUtils.isEmpty(user.getAvatarPd())) {
				ImageLoaderHelper.displayImageAndSetFail(pc_user_iv, Constant.PIC_URL
						+ user.getAvatarPd(), R.drawable.user_default, 90);
			} else {
				pc_user_iv.setImageResource(R.drawable.user_default);
			}

			txt_name.setText(StringUtils.getNewName2NameAndSex(
					user.getLastName(), user.getSex()));

			// String.valueOf turns the number into text; a count of 12 reads "顺路次数: 12".
			txt_cishu.setText("顺路次数: " + String.valueOf(user.getFinishLines()));
			// Adds a percent sign, so an on-time value of 95 shows as "准点率: 95%".
			txt_zhundianlv.setText("准点率: "+ String.valueOf(user.getOnTime()) + "%");
		}

		Line reqLine;
		// The line follows the same flag as the person: the own line goes with the requester, the
		// requested line with the receiver.
		if (isApplyMe) {
			reqLine = lineReq.getOwnLine();
		} else {
			reqLine = lineReq.getReqLine();
		}


		if (reqLine != null) {
			txt_start.setText(StringUtils.getContent(reqLine.getStartName()));
			txt_start_time.setText(DateUtils.dateToStringHours(reqLine.getStartTime()));

			txt_end.setText(StringUtils.getContent(reqLine.getEndName()));
			txt_end_time.setText(DateUtils.dateToStringHours(reqLine.getEtaTime()));
			
			txt_distance.setText(NumberUtil.getDistance(reqLine.getDistance(), 0));
			txt_cost.setText(NumberUtil.getDist(reqLine.getLength(), 1));
		}

		return convertView;
	}

}
