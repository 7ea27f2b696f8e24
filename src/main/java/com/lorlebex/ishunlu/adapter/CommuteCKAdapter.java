/*
 * Shows commonly used routes, one Line per row with the driver's profile, ride count and on-time
 * rate. getView inflates item_commute_new only for new rows and sets size bounds on tv_num. It
 * fills the driver fields when the line has a Driver. It then fills start and end names, HH:mm
 * times, the route length in tv_num and the distance.
 */
package com.lorlebex.ishunlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.me.maxwin.view.CustomTextView;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.Driver;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.NumberUtil;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

/**
 * 常用路线碎片适配器
 * 
 */
public class CommuteCKAdapter extends BaseAdapter {

	private List<Line> commuteList;

	private Context mContext;

	public CommuteCKAdapter(Context mContext, List<Line> commuteList) {

		this.commuteList = commuteList;

		this.mContext = mContext;

	}

	@Override
	public int getCount() {
		return commuteList == null ? 0 : commuteList.size();
	}

	@Override
	public Line getItem(int position) {
		return commuteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Line line = getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_commute_new, parent, false);
		}

		ImageView img_pic = ViewHolder.get(convertView, R.id.img_pic);
		TextView tv_nickname = ViewHolder.get(convertView, R.id.tv_nickname);
		TextView line_start = ViewHolder.get(convertView, R.id.line_start);
		TextView line_starttime = ViewHolder
				.get(convertView, R.id.line_starttime);

		TextView line_length = ViewHolder.get(convertView, R.id.line_length);
		TextView line_end = ViewHolder.get(convertView, R.id.line_end);
		TextView line_endtime = ViewHolder.get(convertView, R.id.line_endtime);

		TextView txt_residueCar = ViewHolder
				.get(convertView, R.id.txt_residueCar);
		TextView tv_commute_zdl = ViewHolder
				.get(convertView, R.id.tv_commute_zdl);

		CustomTextView tv_num = ViewHolder.get(convertView, R.id.tv_num);
		
		// Bounds of 22 and 14 are applied again on every bind, before the length text is set
		// further down.
		tv_num.setMaxTextSize(22);
		tv_num.setMinTextSize(14);

		Driver user = line.getUser();
		// Driver fields are written only when the line has a user.
		if (user != null) {

			if (!StringUtils.isEmpty(user.getAvatarPd())) {
				ImageLoaderHelper.displayImageAndSetFail(img_pic, Constant.PIC_URL
						+ user.getAvatarPd(), R.drawable.user_default, 90);
			} else {
				// An empty avatar path shows user_default directly; a non-empty one loads PIC_URL
				// plus the path, with user_default as the failure image.
				img_pic.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.user_default));
			}

			tv_nickname.setText(StringUtils.getNewName2NameAndSex(user.getLastName(),
					user.getSex()));
			// String concatenation turns the numbers into text: 12 rides and an on-time value of
			// 90 read "顺路次数:12" and "准点率:90", with no percent sign here.
			txt_residueCar.setText("顺路次数:" + user.getFinishLines());
			tv_commute_zdl.setText("准点率:" + user.getOnTime());
		}

		line_start.setText(StringUtils.getContent(line.getStartName()));

		line_starttime.setText(DateUtils.strFormatToOtherFormat(
				line.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));

		line_end.setText(StringUtils.getContent(line.getEndName()));

		line_endtime.setText(DateUtils.strFormatToOtherFormat(line.getEtaTime(),
				"yyyy-MM-dd HH:mm:ss", "HH:mm"));

		// The length goes to tv_num and the distance to line_length, through getDist and
		// getDistance, both with 1 as the second argument.
		tv_num.setText(NumberUtil.getDist(line.getLength(), 1));

		line_length.setText(NumberUtil.getDistance(line.getDistance(), 1));

		return convertView;

	}
}
