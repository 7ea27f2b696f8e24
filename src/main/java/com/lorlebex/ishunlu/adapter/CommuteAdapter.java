/*
 * Shows commute lines, one Line per row together with its driver. getView inflates item_commute_sj
 * for new rows and fills avatar, name and credit from the line's Driver when present. It then
 * fills start and end names, times cut to HH:mm, free seats and distance from the line.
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
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.NumberUtil;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

/**
 * 搜人下线碎片适配器
 * 
 */
public class CommuteAdapter extends BaseAdapter {

	/**
	 * Held by reference; a null list makes getCount report zero.
	 */
	private List<Line> commuteList;

	private Context mContext;

	public CommuteAdapter(Context mContext, List<Line> commuteList) {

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
					R.layout.item_commute_sj, parent, false);
		}

		ImageView img_pic = ViewHolder.get(convertView, R.id.img_pic);
		TextView tv_nickname = ViewHolder.get(convertView, R.id.tv_nickname);

		TextView line_start = ViewHolder.get(convertView, R.id.line_start);
		TextView line_starttime = ViewHolder.get(convertView, R.id.line_starttime);
		TextView txt_credit = ViewHolder.get(convertView, R.id.txt_credit);

		TextView line_length = ViewHolder.get(convertView, R.id.line_length);
		
		TextView line_end = ViewHolder.get(convertView, R.id.line_end);
		TextView line_endtime = ViewHolder.get(convertView, R.id.line_endtime);

		TextView tv_num = ViewHolder.get(convertView, R.id.tv_num);
		TextView tv_slc_des = ViewHolder.get(convertView, R.id.tv_slc_des);

		Driver user = line.getUser();
		
		if (user != null) {

			// An empty avatar path falls back to user_default; otherwise the path is appended to
			// Constant.PIC_URL, with the same image as the failure fallback.
			if (!StringUtils.isEmpty(user.getAvatarPd())) {
				ImageLoaderHelper.displayImageAndSetFail(img_pic, Constant.PIC_URL
						+ user.getAvatarPd(), R.drawable.user_default, 90);
			} else {
				
				img_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_default));
			}
			
			tv_nickname.setText(StringUtils.getNewName2NameAndSex(line.getUser()
					.getLastName(), line.getUser().getSex()));

			// Renders the credit as a percentage, so a credit of 80 reads "信用度: 80%".
			txt_credit.setText("信用度: " + user.getOwnerCredit() + "%");

		}		

		line_start.setText(StringUtils.getContent(line.getStartName()));
		// Start and end times arrive as yyyy-MM-dd HH:mm:ss strings and are rewritten to hours and
		// minutes only, such as 08:30.
		line_starttime.setText(DateUtils.strFormatToOtherFormat(line.getStartTime(),
				"yyyy-MM-dd HH:mm:ss", "HH:mm"));
		
		line_end.setText(StringUtils.getContent(line.getEndName()));
		line_endtime.setText(DateUtils.strFormatToOtherFormat(line.getEtaTime(),
				"yyyy-MM-dd HH:mm:ss", "HH:mm"));
		
		// The empty-string prefix makes the seat count text, rather than an int that setText would
		// take as a resource id.
		tv_num.setText(""+line.getLeftSpace());
		
		line_length.setText(NumberUtil.getDistance(
				line.getDistance(), 1));
		

		return convertView;

	}
}
