package com.lorlebex.ishunlu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.Friends;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.List;

/**
 * 朋友圈顶部横排的“可能认识的人”头像
 */
public class FriendImgAdapter extends BaseAdapter {

	private Context context;
	private List<Friends> list;

	public FriendImgAdapter(Context context, List<Friends> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Friends getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.friend_img_itme, parent, false);
		}
		ImageView img = ViewHolder.get(convertView, R.id.img);
		String avatar = getItem(position).getAvatarPd();
		// 没有头像时显示默认头像
		if (StringUtils.isEmpty(avatar)) {
			img.setImageResource(R.drawable.user_default);
		} else {
			ImageLoaderHelper.displayImageAndSetFail(img, Constant.PIC_URL + avatar, R.drawable.user_default, 90);
		}
		return convertView;
	}
}
