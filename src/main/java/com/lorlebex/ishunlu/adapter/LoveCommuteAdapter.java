/*
 * Lists drivers' commute lines in a ListView, binding each Line to a recycled item_commute_sj row:
 * driver avatar, name and credit, start and end names with clock times, distance and free seats.
 * Rows are reused through convertview, and the child views are fetched with ViewHolder.get every
 * time getView runs.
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

public class LoveCommuteAdapter extends BaseAdapter {
    
    // 1.声明传递进来的数据源和上下文
    private List<Line> commuteList;
    
    /**
     * Held by reference; a null list gives an empty adapter through getCount, while getItem
     * expects a valid position.
     */
    private Context mContext;
    
    // 2.构造函数
    public LoveCommuteAdapter(Context mContext, List<Line> list) {
        this.commuteList = list;
        this.mContext = mContext;
    }
    
    /**
     * 返回集合中数据量的多少
     */
    @Override
    public int getCount() {
        // 3.返回集合中数据的数量
        return commuteList == null ? 0 : commuteList.size();
    }
    
    /**
     * 返回集合中的单个对象
     */
    @Override
    public Line getItem(int position) {
        // 4..返回集合中单个对象;
        return commuteList.get(position);
    }
    
    /**
     * 返回集合中对象的id
     */
    @Override
    public long getItemId(int position) {
        // 5.返回集合中对象的id
        return position;
    }
    
    /**
     * 返回列表单项View对象
     */
    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        // 6.声明列表单项View对象(吧数据值设置到单个列表单项View中去,通过converView 来获取列表项View对象,
        // converView==null则重新创建View对象 否则复用该View对象)
        final Line line = this.getItem(position);
        if (convertview == null) {
            // Inflated against the parent without attaching, so the row gets the list's layout
            // params and ListView adds it itself.
            convertview = LayoutInflater.from(mContext).inflate(R.layout.item_commute_sj, parent, false);
        }
        // 7.初始化单个列表娄玉的View对象
        ImageView img_pic = ViewHolder.get(convertview, R.id.img_pic);
        TextView tv_nickname = ViewHolder.get(convertview, R.id.tv_nickname);
        TextView line_start = ViewHolder.get(convertview, R.id.line_start);
        TextView line_starttime = ViewHolder.get(convertview, R.id.line_starttime);
        TextView txt_credit = ViewHolder.get(convertview, R.id.txt_credit);
        TextView line_length = ViewHolder.get(convertview, R.id.line_length);
        TextView line_end = ViewHolder.get(convertview, R.id.line_end);
        TextView line_endtime = ViewHolder.get(convertview, R.id.line_endtime);
        TextView tv_num = ViewHolder.get(convertview, R.id.tv_num);
        TextView tv_slc_des = ViewHolder.get(convertview, R.id.tv_slc_des);
        
        // 8.设置列表单项View对象显示数据值
        Driver driver = line.getUser();
        // Avatar, name and credit are set only when the line has a driver.
        if (driver != null) {
            // A non-empty avatar path is appended to Constant.PIC_URL and loaded with user_default
            // as the failure image; an empty path shows user_default directly.
            if (!StringUtils.isEmpty(driver.getAvatarPd())) {
                ImageLoaderHelper.displayImageAndSetFail(img_pic, Constant.PIC_URL + driver.getAvatarPd(),
                        R.drawable.user_default, 90);
            } else {
                img_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_default));
            }
            tv_nickname.setText(StringUtils.getNewName2NameAndSex(line.getUser().getLastName(), line.getUser().getSex()));
            // Credit is shown as a percentage, e.g. ownerCredit 95 gives "信用度: 95%".
            txt_credit.setText("信用度: " + driver.getOwnerCredit() + "%");
        }
        line_start.setText(StringUtils.getContent(line.getStartName()));
        // Start and arrival times keep only the clock part, e.g. a time ending in 08:30:00 shows
        // "08:30".
        line_starttime.setText(DateUtils.strFormatToOtherFormat(line.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        line_end.setText(StringUtils.getContent(line.getEndName()));
        line_endtime.setText(DateUtils.strFormatToOtherFormat(line.getEtaTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
        // Zero free seats shows the full label, and INVISIBLE keeps the seat-description space so
        // the row layout does not shift; any other count is shown as a number.
        if (line.getLeftSpace() == 0) {// 行程是否已满
            tv_num.setText("已满");
            tv_slc_des.setVisibility(View.INVISIBLE);
        } else {
            tv_num.setText("" + line.getLeftSpace());
            tv_slc_des.setVisibility(View.VISIBLE);
        }
        line_length.setText(NumberUtil.getDistance(line.getDistance(), 1));
        
        return convertview;
    }
    
}
