/*
 * Shows recent trips, one row per Line. An icon and either an action block or a status text are
 * chosen from belong type and trace status, followed by start and end names, start and ETA times,
 * travel minutes and a date line. Belong type 2 and all other types use different sets of status
 * codes. In both sets, code 1 fills the action block with the row count and a label, while the
 * other listed codes show a status text. Each listed case makes one of the two areas visible and
 * hides the other.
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

import com.me.maxwin.view.CustomTextView;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

public class LatestTripAdapter extends BaseAdapter {

	private List<Line> commuteList;
	private Context context;
	
	public LatestTripAdapter(Context mContext,List<Line> commuteList) {
		super();
		this.commuteList = commuteList;
		this.context=mContext;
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
			convertView=LayoutInflater.from(context).inflate(R.layout.item_latest_trip, parent,false);
		}
		
		TextView tv_stime=ViewHolder.get(convertView, R.id.tv_stime);
		TextView tv_etime=ViewHolder.get(convertView, R.id.tv_etime);
		CustomTextView tv_start=ViewHolder.get(convertView,R.id.txt_start);
		CustomTextView tv_end=ViewHolder.get(convertView,R.id.txt_end);
		ImageView txt_line=ViewHolder.get(convertView,R.id.txt_line);
		TextView tv_showtime=ViewHolder.get(convertView, R.id.tv_showtime);
		TextView tv_showdate=ViewHolder.get(convertView, R.id.tv_showdate);
		TextView tv_num=ViewHolder.get(convertView, R.id.tv_num);
		TextView txt_need_time=ViewHolder.get(convertView,R.id.txt_need_time);
		TextView tv_statues=ViewHolder.get(convertView, R.id.tv_statues);
		TextView tv_type=ViewHolder.get(convertView, R.id.tv_type);
		LinearLayout lly_type=ViewHolder.get(convertView, R.id.lly_type);
		
		// Type 2 handles codes 1, 2, 3, 4, 5, 8 and 11, and codes 2, 4 and 5 share one label.
		if(line.getBelongType()==2){
			txt_line.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_cxing));
			// For type 2, a null status skips the switch and leaves both areas as a recycled row
			// had them. For other types, null has its own branch below.
			if(line.getTraceStatus()!=null){
				switch (line.getTraceStatus()) {
				case 1:
					// The empty-string prefix turns the count into text; passing a plain int to
					// setText would be read as a resource id.
					tv_num.setText(""+line.getRows());
					tv_type.setText("邀请");
					lly_type.setVisibility(View.VISIBLE);
					tv_statues.setVisibility(View.GONE);
					break;
				case 2:
					tv_statues.setText("已到达");
					tv_statues.setVisibility(View.VISIBLE);
					lly_type.setVisibility(View.GONE);
					break;
				case 3:
					tv_statues.setText("在路上");
					tv_statues.setVisibility(View.VISIBLE);
					lly_type.setVisibility(View.GONE);
					break;
				case 4:
					tv_statues.setText("已到达");
					tv_statues.setVisibility(View.VISIBLE);
					lly_type.setVisibility(View.GONE);
					break;
				case 5:
					tv_statues.setText("已到达");
					tv_statues.setVisibility(View.VISIBLE);
					lly_type.setVisibility(View.GONE);
					break;
				case 8:
					tv_statues.setText("已完成");
					tv_statues.setVisibility(View.VISIBLE);
					lly_type.setVisibility(View.GONE);
					break;
				case 11:
					tv_statues.setText("等待发车");
					tv_statues.setVisibility(View.VISIBLE);
					lly_type.setVisibility(View.GONE);
					break;
				// Unlisted codes change neither area, so the row keeps whatever a recycled view
				// showed.
				default:
					break;
				}
			}
		}else{
			txt_line.setImageDrawable(context.getResources().getDrawable(R.drawable.path_car));
			// Other types handle codes 1, 4, 7, 8 and 11, with a different label for code 1 than
			// type 2 uses. Codes 2, 3 and 5 reach the default case here and change nothing.
			if(line.getTraceStatus()!=null){
				switch (line.getTraceStatus()) {
				case 1:
					tv_num.setText(""+line.getRows());
					tv_type.setText("申请");
					lly_type.setVisibility(View.VISIBLE);
					tv_statues.setVisibility(View.GONE);
					break;
				case 4:
					tv_statues.setText("已到达");
					tv_statues.setVisibility(View.VISIBLE);
					lly_type.setVisibility(View.GONE);
					break;
				case 7:
					tv_statues.setText("在路上");
					tv_statues.setVisibility(View.VISIBLE);
					lly_type.setVisibility(View.GONE);
					break;
				case 8:
					tv_statues.setText("已完成");
					tv_statues.setVisibility(View.VISIBLE);
					lly_type.setVisibility(View.GONE);
					break;
				case 11:
					tv_statues.setText("等待发车");
					tv_statues.setVisibility(View.VISIBLE);
					lly_type.setVisibility(View.GONE);
					break;
				default:
					break;
				}
			}else{
				tv_num.setText(""+line.getRows());
				tv_type.setText("退单");
				lly_type.setVisibility(View.VISIBLE);
				tv_statues.setVisibility(View.GONE);
			}
		}
	
		tv_start.setText(StringUtils.getContent(line.getStartName()));
		tv_start.setMaxTextSize(18);
		tv_end.setMaxTextSize(18);
		
		tv_end.setText(StringUtils.getContent(line.getEndName()));
		// Both the start and the ETA time are passed to DateUtils.getMinute, and its result is
		// shown with a minutes suffix.
		txt_need_time.setText(DateUtils.getMinute(line.getStartTime(), line.getEtaTime())+"分钟");
		tv_stime.setText(DateUtils.strFormatToOtherFormat(line.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
		tv_etime.setText(DateUtils.strFormatToOtherFormat(line.getEtaTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
		// The current time is formatted as yyyy-MM-dd HH:mm:ss to match the stored start times
		// before DateUtils.getDateDetail compares the two.
		tv_showdate.setText(DateUtils.getDateDetail(DateUtils.getCurrentDateFormat("yyyy-MM-dd HH:mm:ss"), line.getStartTime()));
		// tv_showtime receives the start date in MM/dd form, not a time of day.
		tv_showtime.setText(DateUtils.strFormatToOtherFormat(line.getStartTime(), "yyyy-MM-dd HH:mm:ss", "MM/dd"));
		
		return convertView;
	}

}
