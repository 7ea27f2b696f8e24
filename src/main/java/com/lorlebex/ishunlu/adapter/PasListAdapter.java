/*
 * Shows a fixed number of seat cells for a grid or list. The first userList.size() positions show
 * a user's avatar and name. Every later position up to totalSpace shows a placeholder avatar and
 * an empty-seat label.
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
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

public class PasListAdapter extends BaseAdapter
{

	private List<User> userList;
	private Context mContext;
	private int totalSpace;

	public PasListAdapter(List<User> userList, int totalSpace, Context context)
	{
		super();
		this.userList = userList;
		this.mContext = context;
		this.totalSpace = totalSpace;
	}

	@Override
	public int getCount()
	{
		// The count comes from totalSpace, not the list. For example, totalSpace 4 with 2 users
		// gives 2 user cells and 2 empty-seat cells.
		return totalSpace;
	}

	@Override
	public User getItem(int position)
	{
		return userList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pas_list_item, parent, false);
		}
		ImageView img_photo = ViewHolder.get(convertView, R.id.img_photo);
		TextView txt_name = ViewHolder.get(convertView, R.id.txt_name);
		// Only positions inside the list are looked up. Any other position is drawn as an empty
		// seat.
		if (position < userList.size())
		{
			User map = getItem(position);
			// If the image fails to load, user_default is shown.
			ImageLoaderHelper.displayImageAndSetFail(img_photo, Constant.PIC_URL + map.getAvatarPd(), R.drawable.user_default, 0);
			txt_name.setText(StringUtils.getNewName2NameAndSex(map.getLastName(), map.getSex()));
		} else
		{
			img_photo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_mrtx));
			txt_name.setText("空位");
		}
		return convertView;
	}

	/**
	 * Only stores the new count. The caller must call notifyDataSetChanged for the view to pick it
	 * up.
	 */
	public void setTotalSpace(int allKey)
	{
		totalSpace = allKey;
	}
}
