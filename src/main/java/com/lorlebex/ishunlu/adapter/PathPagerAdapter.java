/*
 * Pages through a list of Line routes, one page each. instantiateItem inflates and fills a fresh
 * layout_path view and adds it to the pager, and destroyItem removes that view. The view itself is
 * the page key. After a data change, notifyDataSetChanged and getItemPosition together make the
 * pager throw away and rebuild every live page. No page state is saved or restored.
 */
package com.lorlebex.ishunlu.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.me.maxwin.view.CustomTextView;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.NumberUtil;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.List;

public class PathPagerAdapter extends PagerAdapter
{

	private List<Line> list;
	private Context context;
	/**
	 * Number of pages still to be reported stale since the last notifyDataSetChanged.
	 */
	private int mChildCount = 0;

	public PathPagerAdapter(Context context, List<Line> list)
	{
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return list == null ? 0 : list.size();
	}

	public List<Line> getList()
	{
		return list;
	}

	@Override
	public Object instantiateItem(View viewPager, int position)
	{
		// The holder is local and never cached, so every page inflates and looks up its views
		// anew.
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.convertView = View.inflate(context, R.layout.layout_path, null);
		viewHolder.ll_path = (LinearLayout) viewHolder.convertView.findViewById(R.id.ll_path);
		viewHolder.txt_start_time = (TextView) viewHolder.ll_path.findViewById(R.id.txt_start_time);
		viewHolder.txt_top_time = (TextView) viewHolder.ll_path.findViewById(R.id.txt_top_time);
		viewHolder.txt_end_time = (TextView) viewHolder.ll_path.findViewById(R.id.txt_end_time);
		viewHolder.txt_start = (CustomTextView) viewHolder.ll_path.findViewById(R.id.txt_start);
		viewHolder.txt_start_address = (TextView) viewHolder.ll_path.findViewById(R.id.txt_start_address);
		viewHolder.txt_end = (CustomTextView) viewHolder.ll_path.findViewById(R.id.txt_end);
		viewHolder.txt_end_address = (TextView) viewHolder.ll_path.findViewById(R.id.txt_end_address);
		viewHolder.txt_need_time = (TextView) viewHolder.ll_path.findViewById(R.id.txt_need_time);
		viewHolder.txt_number = (TextView) viewHolder.ll_path.findViewById(R.id.txt_number);
		((ViewPager) viewPager).addView(viewHolder.convertView, 0);
		// Fetched through getList, so position must be below the list size.
		final Line line = getList().get(position);
		// The start time is shown twice: hours with a departure suffix, and as a full date in the
		// top line.
		viewHolder.txt_start_time.setText(DateUtils.dateToStringHours(line.getStartTime()) + "出发");
		viewHolder.txt_top_time.setText(DateUtils.dateToString(line.getStartTime()));
		viewHolder.txt_end_time.setText("预计" + DateUtils.dateToStringHours(line.getEtaTime()) + "到达");
		viewHolder.txt_start.setText(StringUtils.getContent(line.getStartName()));
		viewHolder.txt_end.setText(StringUtils.getContent(line.getEndName()));
		viewHolder.txt_start_address.setText(StringUtils.getContent(line.getStartShowName()));
		viewHolder.txt_end_address.setText(StringUtils.getContent(line.getEndShowName()));
		// The trip duration is the minutes from start time to ETA, as computed by
		// DateUtils.getMinute.
		viewHolder.txt_need_time.setText("耗时" + DateUtils.getMinute(line.getStartTime(), line.getEtaTime()) + "分钟");
		// The route length is formatted by NumberUtil.getDistance with the argument 2, behind a
		// whole-route prefix.
		viewHolder.txt_number.setText("全程" + NumberUtil.getDistance(line.getLength(), 2));
		return viewHolder.convertView;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1)
	{
		// instantiateItem returns the page view itself, so identity comparison matches a page to
		// its key.
		return arg0 == (View) arg1;
	}

	@Override
	public void restoreState(Parcelable arg0, ClassLoader arg1)
	{

	}

	@Override
	public Parcelable saveState()
	{
		// Returning null means the pager keeps no adapter state across restores.
		return null;
	}

	@Override
	public void startUpdate(View arg0)
	{

	}

	@Override
	public void destroyItem(ViewGroup viewPager, int position, Object arg2)
	{
		((ViewPager) viewPager).removeView((View) arg2);
	}

	@Override
	public void finishUpdate(View arg0)
	{

	}

	@Override
	public void notifyDataSetChanged()
	{
		// The count is recorded before the base notify, because that notify makes the pager call
		// getItemPosition for each live page.
		mChildCount = getCount();
		super.notifyDataSetChanged();
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Force the pager to rebuild every page after a data change
		if (mChildCount > 0)
		{
			// For example, with 3 lines notify sets the count to 3. Each of the 3 live pages then
			// gets POSITION_NONE and is destroyed and re-instantiated with current data. Later
			// queries fall through to the default, which keeps pages unchanged.
			mChildCount--;
			return POSITION_NONE;
		}
		return super.getItemPosition(object);
	}

	/**
	 * Bundles the views of one inflated layout_path page while it is filled.
	 */
	class ViewHolder
	{
		public View convertView;
		public LinearLayout ll_path;
		public TextView txt_start_time;
		public TextView txt_top_time;
		public TextView txt_end_time;
		public CustomTextView txt_start;
		public TextView txt_start_address;
		public CustomTextView txt_end;
		public TextView txt_end_address;
		public TextView txt_need_time;
		public TextView txt_number;
	}
}
