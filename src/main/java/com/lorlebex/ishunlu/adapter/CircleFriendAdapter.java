/*
 * Lists friends and phone contacts in one list, with each row showing either a user panel or a
 * contact panel. getView decides per ContactFriendBean. A user fills the user panel, with route
 * details when the user has a line or a followed label when not. Otherwise a contact fills the
 * contact panel with its name and, for state type 1, an invite label that sends an SMS. Rows are
 * recycled, so both user branches set the visibility of the same views and the text size of
 * tv_num.
 */
package com.lorlebex.ishunlu.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.CircleFriendActivity;
import com.lorlebex.ishunlu.bean.ContactBean;
import com.lorlebex.ishunlu.bean.ContactFriendBean;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.NumberUtil;
import com.lorlebex.ishunlu.utils.ShareUtil;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

/**
 * 好友及通讯录联系人列表适配器
 * 
 */
public class CircleFriendAdapter extends BaseAdapter {

	private List<ContactFriendBean> commuteList;
	/**
	 * Typed as the activity rather than a plain Context; it is used both to inflate rows and as
	 * the first argument to the SMS helper.
	 */
	private CircleFriendActivity mContext;

	public CircleFriendAdapter(CircleFriendActivity mContext,
			List<ContactFriendBean> commuteList) {

		this.commuteList = commuteList;

		this.mContext = mContext;

	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		return commuteList == null ? 0 : commuteList.size();
	}

	@Override
	public ContactFriendBean getItem(int position) {
		return commuteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_cirle_friend, parent, false);
		}

		ContactFriendBean conFriBean = getItem(position);

		RelativeLayout rel_line = ViewHolder.get(convertView, R.id.rel_line);
		RelativeLayout rel_con = ViewHolder.get(convertView, R.id.rel_con);

		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);

		ImageView img_pic = ViewHolder.get(convertView, R.id.img_pic);
		ImageView img_type = ViewHolder.get(convertView, R.id.img_type);
		TextView tv_nickname = ViewHolder.get(convertView, R.id.tv_nickname);
		TextView line_start = ViewHolder.get(convertView, R.id.line_start);
		TextView line_starttime = ViewHolder.get(convertView, R.id.line_starttime);
		TextView line_length = ViewHolder.get(convertView, R.id.line_length);
		TextView line_end = ViewHolder.get(convertView, R.id.line_end);
		TextView line_endtime = ViewHolder.get(convertView, R.id.line_endtime);

		TextView txt_residueCar = ViewHolder
				.get(convertView, R.id.txt_residueCar);
		TextView tv_commute_zdl = ViewHolder
				.get(convertView, R.id.tv_commute_zdl);

		TextView tv_num = ViewHolder.get(convertView, R.id.tv_num);
		TextView tv_slc_des = ViewHolder.get(convertView, R.id.tv_slc_des);

		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);

		RelativeLayout layout_1 = ViewHolder.get(convertView, R.id.layout_1);
		RelativeLayout layout_2 = ViewHolder.get(convertView, R.id.layout_2);
		
		// The user check comes first, so a bean carrying both a user and a contact is shown as a
		// user.
		if (conFriBean.getUser() != null) {

			rel_line.setVisibility(View.VISIBLE);
			rel_con.setVisibility(View.GONE);

			final User user = conFriBean.getUser();
			if (conFriBean.getUser().getLine() != null) {
				
				Line line = user.getLine();
				
				// Start time is parsed with the pattern yyyy-MM-dd HH:mm:ss and rewritten as
				// MM/dd. The label then appends DateUtils.getDateDetail of the current time, in
				// the same pattern, and the start time.
				String dateText = DateUtils.strFormatToOtherFormat(line.getStartTime(), 
						"yyyy-MM-dd HH:mm:ss", "MM/dd");
				tv_date.setText(dateText+" "
						+ DateUtils.getDateDetail(
								DateUtils.getCurrentDateFormat("yyyy-MM-dd HH:mm:ss"),	
								line.getStartTime()));		
				
				// Belong type 1 uses icon_slc and shows the free-seat count with the unit 空位; any
				// other value uses icon_slk and shows the length with the unit KM.
				if (line.getBelongType() == 1) {
					
					img_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_slc));
					// Concatenating with "" passes text to setText; an int argument would be read
					// as a string resource id.
					tv_num.setText("" + line.getLeftSpace());
					tv_slc_des.setText("空位");
					
				} else {
					
					img_type.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.icon_slk));
					tv_num.setText(NumberUtil.getDist(line.getLength(), 1));
					tv_slc_des.setText("KM");
				}

				line_start.setText(StringUtils.getContent(line.getStartName()));
				line_starttime.setText(DateUtils.strFormatToOtherFormat(line.getStartTime(),
						"yyyy-MM-dd HH:mm:ss", "HH:mm"));
				
				line_end.setText(StringUtils.getContent(line.getEndName()));
				line_endtime.setText(DateUtils.strFormatToOtherFormat(line.getEtaTime(),
						"yyyy-MM-dd HH:mm:ss", "HH:mm"));
				
				line_length.setText(NumberUtil.getDistance(
						line.getDistance(), 0));
				
				tv_slc_des.setVisibility(View.VISIBLE);
				layout_1.setVisibility(View.VISIBLE);
				layout_2.setVisibility(View.GONE);
				
				// Size 18 here and 14 in the followed case are both set explicitly, since a
				// recycled row may carry either.
				tv_num.setTextSize(18);
				img_type.setVisibility(View.VISIBLE);
				
			} else {
				// A user without a line shows layout_2 and the 已关注 label and hides the unit and
				// type icon; INVISIBLE keeps their space in the layout.
				layout_1.setVisibility(View.GONE);
				layout_2.setVisibility(View.VISIBLE);
				
				tv_slc_des.setVisibility(View.INVISIBLE);
				tv_num.setText("已关注");
				tv_num.setTextSize(14);
				
				img_type.setVisibility(View.INVISIBLE);
			}

			// Without an avatar the default image is shown on the row.
			if (!StringUtils.isEmpty(user.getAvatarPd())) {
				ImageLoaderHelper.displayImageAndSetFail(img_pic, Constant.PIC_URL
						+ user.getAvatarPd(), R.drawable.user_default, 90);
			} else {
				img_pic.setImageResource(R.drawable.user_default);
			}
			
			tv_nickname.setText(user.getUserName());
			

		} else if (conFriBean.getContactBean() != null) {

			rel_line.setVisibility(View.GONE);
			rel_con.setVisibility(View.VISIBLE);
			
			// Declared final because the click listener below captures it.
			final ContactBean conBean = conFriBean.getContactBean();
			tv_name.setText(conBean.getName());
			
			tv_type.setVisibility(View.VISIBLE);
			
			// Only state type 1 gets the 邀请 label and a click listener.
			if(conBean.getStateType() == 1) {
				
				tv_type.setText("邀请");
				
				tv_type.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Sends the share_content string by SMS to the contact's phone, passed
						// through StringUtils.getContent.
						ShareUtil.getShareUtil().sendSms(mContext, null, mContext.getResources().getString(R.string.share_content), StringUtils.getContent(conBean.getPhone()));
					}
				});
			}

		}

		return convertView;

	}
}
