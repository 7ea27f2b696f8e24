/*
 * Lists Line entries for a journey view, one row per line. When the line has a user, the row shows
 * that user's name, ride count, on-time rate and avatar, then start and end names with HH:mm times
 * and a trace-status label. A null status and codes 1 and 11 share one label, and codes not listed
 * leave the label as it was.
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
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

public class JourneyEndAdapter extends BaseAdapter {

	private List<Line> commuteList;
	private Context mContext;
	
	public JourneyEndAdapter(Context mContext,List<Line> commuteList) {
		super();
		this.commuteList = commuteList;
		this.mContext=mContext;
	}

	@Override
	public int getCount() {
		return commuteList==null?0:commuteList.size();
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
		Line line=getItem(position);
		if(null==convertView){
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_journey_end, parent,false);
		}
		ImageView img_pic=ViewHolder.get(convertView, R.id.img_pic);
		TextView tv_nickname=ViewHolder.get(convertView, R.id.tv_nickname);
		TextView line_start = ViewHolder.get(convertView, R.id.line_start);
		TextView line_starttime=ViewHolder.get(convertView, R.id.line_starttime);
		TextView line_length =ViewHolder.get(convertView, R.id.line_length);
		TextView line_end =ViewHolder.get(convertView, R.id.line_end);
		TextView line_endtime =ViewHolder.get(convertView, R.id.line_endtime);
		TextView txt_residueCar =ViewHolder.get(convertView, R.id.txt_residueCar);
		TextView tv_commute_zdl=ViewHolder.get(convertView, R.id.tv_commute_zdl);
		TextView tv_state=ViewHolder.get(convertView, R.id.tv_state);
		TextView tv_slc_des=ViewHolder.get(convertView, R.id.tv_slc_des);
		
		// With no user, the name, count, rate and avatar views are not touched, so a recycled row
		// keeps the previous line's values there.
		if(line.getUser()!=null){
			tv_nickname.setText(StringUtils.getNewName2NameAndSex(line.getUser().getLastName(), line.getUser().getSex()));
			txt_residueCar.setText("顺路次数:"+line.getUser().getFinishLines());
			tv_commute_zdl.setText("准点率:"+line.getUser().getOnTime());
			if(!StringUtils.isEmpty(line.getUser().getAvatarPd())){
				ImageLoaderHelper.displayImage(img_pic, Constant.PIC_URL+line.getUser().getAvatarPd(), 90);
			}else{
				img_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_default));
			}
		}
		
		line_start.setText(StringUtils.getContent(line.getStartName()));
		// Start and ETA times are expected in the yyyy-MM-dd HH:mm:ss form and are shown as HH:mm;
		// for example, a time of 07:45:00 shows as 07:45.
		line_starttime.setText(DateUtils.strFormatToOtherFormat(line.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
		line_end.setText(StringUtils.getContent(line.getEndName()));
		line_endtime.setText(DateUtils.strFormatToOtherFormat(line.getEtaTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
		// A null status is handled before the switch because switching on a null Integer unboxes
		// it and throws a NullPointerException.
		if (line.getTraceStatus()==null) {
			tv_state.setText("未到达起点");
		} else {
			switch (line.getTraceStatus()) {
			case 1:
				tv_state.setText("未到达起点");
				break;
			case 2:
				tv_state.setText("到达起点");
				break;
			case 3:
				tv_state.setText("已上车");
				break;
			case 4:
				tv_state.setText("到达终点");
				break;
			case 5:
				tv_state.setText("自动确认");
				break;
			case 8:
				tv_state.setText("已完成");
				break;
			case 11:
				tv_state.setText("未到达起点");
				break;
			// Unlisted codes such as 6 or 7 leave tv_state untouched, keeping any text a recycled
			// row already had.
			default:
				break;
			}
		}
		return convertView;
	}

}
