/*
 * Lists the user's own trips in a ListView, drawing each Line into a recycled item_mine_line row
 * with start and end places and times, a driver or passenger icon, and a status area. Consecutive
 * rows with the same start date share one date header, because a row shows its date only when that
 * date differs from the row above. The ishistory flag, set by the three-argument constructor,
 * changes how waiting trips are labelled: in history mode they read as expired instead of showing
 * a request or invite count or a waiting label. The status area is either lly_type with a count or
 * the single text tv_dd, and each handled status shows exactly one of them.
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
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

public class MineLineAdapter extends BaseAdapter {
    private Context mContext;
    private List<Line> list;
    /**
     * Parallel with str_name: the entry at each index is the day list for the repeat option named
     * at the same index, e.g. index 2 pairs "2,3,4,5,6" with the Monday-to-Friday name, and index
     * 0 is the empty list of the one-time option.
     */
    private String str_values[] = { "", "1,2,3,4,5,6,7", "2,3,4,5,6" };// 重复日子对应的数值
    private String str_name[] = { "仅一次", "每天", "周一至周五" };
    /**
     * False by default, so the two-argument constructor builds the active list.
     */
    private boolean ishistory = false;
    
    public MineLineAdapter(Context context, List<Line> data) {
        this.list = data;
        this.mContext = context;
    }
    
    public MineLineAdapter(Context context, List<Line> data, boolean ishistory) {
        this.list = data;
        this.mContext = context;
        this.ishistory = ishistory;
    }
    
    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }
    
    @Override
    public Line getItem(int position) {
        return list.get(position);
    }
    
    @Override
    public long getItemId(int id) {
        // The position doubles as the row id.
        return id;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_mine_line, parent, false);
        }
        TextView tv_date = ViewHolder.get(view, R.id.tv_date);
        ImageView img_icon = ViewHolder.get(view, R.id.img_icon);
        TextView tv_start = ViewHolder.get(view, R.id.tv_start);
        TextView tv_start_time = ViewHolder.get(view, R.id.tv_start_time);
        TextView tv_end = ViewHolder.get(view, R.id.tv_end);
        TextView tv_end_time = ViewHolder.get(view, R.id.tv_end_time);
        TextView tv_num = ViewHolder.get(view, R.id.tv_num);
        TextView tv_type = ViewHolder.get(view, R.id.tv_type);
        LinearLayout lly_type = ViewHolder.get(view, R.id.lly_type);
        TextView tv_dd = ViewHolder.get(view, R.id.tv_dd);
        Line line = getItem(position);
        // Compares only the date part of this row's and the previous row's start times; e.g. rows
        // starting at 08:00 and 18:30 on the same day give equal strings, so the second row hides
        // its header. This groups rows only when the list is ordered by start time.
        if (position > 0) {
            Line l = this.getItem(position - 1);
            String d1 = DateUtils.strFormatToOtherFormat(l.getStartTime(), "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd");
            String d2 = DateUtils.strFormatToOtherFormat(line.getStartTime(), "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd");
            if (d1.equals(d2)) {
                tv_date.setVisibility(View.GONE);
            } else {
                tv_date.setVisibility(View.VISIBLE);
            }
        } else {
            tv_date.setVisibility(View.VISIBLE);
        }
        // The text is set even when the header is hidden, so a reused row always carries the
        // current row's date.
        tv_date.setText(DateUtils.strFormatToOtherFormat(line.getStartTime(),
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        tv_start.setText(line.getStartName());
        tv_start_time.setText(DateUtils.strFormatToOtherFormat(line.getStartTime(),
                "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        // The end name is always set; the arrival time below is shown only when getEtaTime is
        // non-empty and is hidden otherwise.
        tv_end.setText(line.getEndName());
        //没有到达时间时隐藏该显示
        if(!StringUtils.isEmpty(line.getEtaTime())){
        	tv_end_time.setVisibility(View.VISIBLE);
        	tv_end_time.setText(DateUtils.strFormatToOtherFormat(line.getEtaTime(),
                    "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        }else{
        	tv_end_time.setVisibility(View.GONE);
        }
        
        // belongType 1 marks a driver trip; any other value is drawn as a passenger trip.
        if (line.getBelongType() == 1) {
            img_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.line_icon_sj));// 车主行程图标
            // A null traceStatus skips the switch, and unhandled codes also leave tv_dd, lly_type
            // and their texts as the reused row last showed them.
            if (line.getTraceStatus() != null) {
                switch (line.getTraceStatus()) {
                    case 1:// 司机端状态
                        // In history a trip still at status 1 reads as expired; otherwise the
                        // getRows count is shown with the apply label.
                        if (ishistory) {
                            tv_dd.setText("已过期");
                            tv_dd.setVisibility(View.VISIBLE);
                            lly_type.setVisibility(View.GONE);
                        } else {
                            tv_num.setText("" + line.getRows());
                            tv_type.setText("申请");
                            lly_type.setVisibility(View.VISIBLE);
                            tv_dd.setVisibility(View.GONE);
                        }
                        break;
                    case 4:
                        tv_dd.setText("已到达");
                        tv_dd.setVisibility(View.VISIBLE);
                        lly_type.setVisibility(View.GONE);
                        break;
                    case 7:
                        tv_dd.setText("在路上");
                        tv_dd.setVisibility(View.VISIBLE);
                        lly_type.setVisibility(View.GONE);
                        break;
                    case 8:
                        tv_dd.setText("已领取");
                        tv_dd.setVisibility(View.VISIBLE);
                        lly_type.setVisibility(View.GONE);
                        break;
                    // In history a trip still waiting to depart is labelled expired instead.
                    case 11:// 等待发车
                        if (ishistory) {// 历史列表
                            tv_dd.setText("已过期");
                        } else {
                            tv_dd.setText("等待发车");
                        }
                        tv_dd.setVisibility(View.VISIBLE);
                        lly_type.setVisibility(View.GONE);
                        break;
                }
            }
        } else {
            img_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.line_icon_ck));// 乘客行程图标
            if (line.getTraceStatus() != null) {
                // Passenger codes differ from driver codes: 2, 4 and 5 all read as arrived and 3
                // as on the road, whereas a driver's on-the-road code is 7. Status 11 ignores
                // ishistory here.
                switch (line.getTraceStatus()) {
                    case 1:// 等待接受
                        if (ishistory) {
                            tv_dd.setText("已过期");
                            tv_dd.setVisibility(View.VISIBLE);
                            lly_type.setVisibility(View.GONE);
                        } else {
                            // Same count as for drivers, but labelled as invitations rather than
                            // applications.
                            tv_num.setText("" + line.getRows());
                            tv_type.setText("邀请");
                            lly_type.setVisibility(View.VISIBLE);
                            tv_dd.setVisibility(View.GONE);
                        }
                        break;
                    case 2:// 已送达终点
                        tv_dd.setText("已到达");
                        tv_dd.setVisibility(View.VISIBLE);
                        lly_type.setVisibility(View.GONE);
                        break;
                    case 3:// 在路上
                        tv_dd.setText("在路上");
                        tv_dd.setVisibility(View.VISIBLE);
                        lly_type.setVisibility(View.GONE);
                        break;
                    case 4:
                        tv_dd.setText("已到达");
                        tv_dd.setVisibility(View.VISIBLE);
                        lly_type.setVisibility(View.GONE);
                        break;
                    case 5:
                        tv_dd.setText("已到达");
                        tv_dd.setVisibility(View.VISIBLE);
                        lly_type.setVisibility(View.GONE);
                        break;
                    case 8:// 已领取
                        tv_dd.setText("已领取");
                        tv_dd.setVisibility(View.VISIBLE);
                        lly_type.setVisibility(View.GONE);
                        break;
                    case 11:// 等待发车
                        tv_dd.setText("等待发车");
                        tv_dd.setVisibility(View.VISIBLE);
                        lly_type.setVisibility(View.GONE);
                        break;
                }
            }
        }
        return view;
    }
}
