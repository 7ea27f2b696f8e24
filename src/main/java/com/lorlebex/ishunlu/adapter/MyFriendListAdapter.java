/*
 * Binds a list of Friends to friend_item rows, each showing an avatar, a display name, a
 * mutual-friend line and a follow button. Tapping the button sends an add request through
 * FriendUtil. The request's start and end switch the host between a progress view and its content,
 * so the context passed in must be a BaseActivity for those casts to work. On success the friend
 * is removed from the list and the rows are redrawn.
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
import com.lorlebex.ishunlu.activity.BaseActivity;
import com.lorlebex.ishunlu.bean.Friends;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.net.netUtil.FriendUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

public class MyFriendListAdapter extends BaseAdapter implements View.OnClickListener
{
	private Context mContext;
	/**
	 * Held by reference, so the removal in onSuccess also changes the caller's list.
	 */
	private List<Friends> commuteList;

	public MyFriendListAdapter(Context context, List<Friends> friends)
	{
		this.commuteList = friends;
		this.mContext = context;
	}

	@Override
	public int getCount()
	{
		// A null list is shown as empty.
		return commuteList == null ? 0 : commuteList.size();
	}

	@Override
	public Friends getItem(int position)
	{
		return commuteList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final Friends friend = getItem(position);
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.friend_item, parent, false);
		}
		ImageView img_pic = ViewHolder.get(convertView, R.id.img_pic);
		TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
		TextView tv_con = ViewHolder.get(convertView, R.id.tv_con);
		TextView tv_mess = ViewHolder.get(convertView, R.id.tv_mess);
		TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);
		// Made visible on every bind, so a recycled row never keeps a visibility set elsewhere.
		tv_con.setVisibility(View.VISIBLE);
		// A non-empty avatar path is appended to Constant.PIC_URL. Otherwise the default drawable
		// is set, so a recycled row never keeps the previous friend's picture.
		if (!StringUtils.isEmpty(friend.getAvatarPd()))
		{
			ImageLoaderHelper.displayImage(img_pic, Constant.PIC_URL + friend.getAvatarPd(), 90);
		} else
		{
			img_pic.setImageDrawable(mContext.getResources().getDrawable(R.drawable.user_default));
		}
		// Without a last name the phone number is shown. Otherwise the last name is followed
		// directly by the first name with no separator, e.g. "Wang" and "Lei" give "WangLei".
		if (StringUtils.isEmpty(friend.getLastName()))
		{
			tv_name.setText(friend.getPhone());
		} else
		{
			tv_name.setText(friend.getLastName() + friend.getFirstName());
		}

		// An empty name gives the generic friend-of-a-friend label. Otherwise that name is
		// followed by the "'s friend" suffix.
		if (StringUtils.isEmpty(friend.getName()))
		{
			tv_con.setText("朋友的朋友");
		} else
		{
			tv_con.setText(friend.getName() + "的朋友");
		}

		tv_mess.setText("关注TA，可查看TA的线路");
		tv_type.setVisibility(View.VISIBLE);
		tv_type.setText("关注");
		// A fresh listener on each bind captures this position's friend, so a recycled row acts on
		// the friend it currently shows.
		tv_type.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				addOneFriends(friend);
			}
		});
		return convertView;
	}

	@Override
	public void onClick(View arg0)
	{

	}

	private void addOneFriends(final Friends friend)
	{
		FriendUtil.getAccountUtil().addOneFriends(friend, new FriendUtil.OnFriendCallback()
		{
			@Override
			public void onStart()
			{
				((BaseActivity) mContext).showProgress();
			}

			@Override
			public void onSuccess()
			{
				((BaseActivity) mContext).showContent();
				CustomToast.showToast(mContext, "关注成功");
				// Removes by equals() and then redraws, so the followed row disappears from the
				// list.
				commuteList.remove(friend);
				MyFriendListAdapter.this.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String strMsg)
			{
				((BaseActivity) mContext).showContent();
				// An empty server message falls back to the generic failure toast.
				if (StringUtils.isEmpty(strMsg))
					CustomToast.showFalseToast(mContext);
				else
					CustomToast.showToast(mContext, strMsg);
			}
		});
	}
}
