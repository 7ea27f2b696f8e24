/*
 * Feeds a list view with one row per Friends entry, showing the friend's name and avatar picture.
 * The constructor stores the caller's list itself rather than a copy, so later edits to that list
 * appear when the list view next redraws.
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
import com.lorlebex.ishunlu.bean.Friends;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

public class FriendListAdapter extends BaseAdapter {

	private List<Friends> commuteList;
	private Context mContext;
	
	public FriendListAdapter(Context mContext,List<Friends> commuteList) {
		super();
		this.commuteList = commuteList;
		this.mContext=mContext;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows instead of failing here; getItem itself does no
		// null check and relies on the list existing whenever the count is above zero.
		return commuteList==null?0:commuteList.size();
	}

	@Override
	public Friends getItem(int position) {
		return commuteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Friends friend=getItem(position);
		if(null==convertView){
			// Rows are recycled: when convertView is reused, its avatar is set again for the new
			// friend.
			convertView=LayoutInflater.from(mContext).inflate(R.layout.friend_item, parent,false);
		}
	
		ImageView img_pic=ViewHolder.get(convertView, R.id.img_pic);
		TextView tv_name=ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_mess=ViewHolder.get(convertView, R.id.tv_mess);
		TextView tv_type=ViewHolder.get(convertView, R.id.tv_type);
		
		// With no avatar key nothing is loaded, so the default picture is shown.
		if(!StringUtils.isEmpty(friend.getAvatarPd())){
			// The image address is Constant.PIC_URL with the avatar key appended, and user_default
			// is handed to the loader as the failure picture.
			ImageLoaderHelper.displayImageAndSetFail(img_pic, Constant.PIC_URL+friend.getAvatarPd(), R.drawable.user_default, 0);
		}else{
			img_pic.setImageResource(R.drawable.user_default);
		}
		tv_name.setText(friend.getName());
		return convertView;
	}

}
