/*
 * Shows groups of SetLineSFDate items, each row with a header from getPy and a GridView of that
 * group's SubBeanItems. Rows reuse a holder stored in the view's tag. Tapping a grid cell reports
 * that group's SubBeanItem through SFCallback.onSFSuccess. Only onSFSuccess is called in this
 * adapter.
 */
package com.lorlebex.ishunlu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.SetLineSFDate;
import com.lorlebex.ishunlu.bean.SubBeanItem;

import java.util.ArrayList;

public class SFAdapter extends BaseAdapter
{

	private ArrayList<SetLineSFDate> arrSF;
	private Context context;
	private SFCallback sFCallback;

	public SFAdapter(ArrayList<SetLineSFDate> arrSF, Context context, SFCallback sFCallback)
	{
		this.arrSF = arrSF;
		this.context = context;
		this.sFCallback = sFCallback;
	}

	@Override
	public int getCount()
	{
		return arrSF == null ? 0 : arrSF.size();
	}

	@Override
	public SetLineSFDate getItem(int position)
	{
		return arrSF.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// The holder is created once per inflated row and kept in its tag, so recycled rows skip
		// findViewById.
		final ViewHolder holder;
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.set_fs_adapter, null);
			holder = new ViewHolder();
			holder.tv_ZM = (TextView) convertView.findViewById(R.id.tv_ZM);
			holder.gv_set_sf = (GridView) convertView.findViewById(R.id.gv_set_sf);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_ZM.setText(arrSF.get(position).getPy());
		// A new grid adapter is built on each bind, so a recycled row shows this group's items and
		// not the previous ones.
		holder.sfGridViewAdapter = new SFGridViewAdapter(arrSF.get(position).getListSubBean(), context);
		holder.gv_set_sf.setAdapter(holder.sfGridViewAdapter);
		// The listener captures this row's position. gridId indexes the same sub list given to the
		// grid adapter, so a tap maps to that group's item.
		holder.gv_set_sf.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int gridId, long arg3)
			{
				sFCallback.onSFSuccess(arrSF.get(position).getListSubBean().get(gridId));
			}
		});
		return convertView;
	}

	class ViewHolder
	{
		public TextView tv_ZM;
		public GridView gv_set_sf;
		public SFGridViewAdapter sfGridViewAdapter;
	}

	/**
	 * Callback for a chosen item. This adapter calls only onSFSuccess.
	 */
	public interface SFCallback
	{
		public void onSFStart();

		public void onSFSuccess(SubBeanItem sub);

		public void onSFFailure(String message);
	}
}
