/*
 * Lists contacts for InvitationFriendActivity, each row showing name and phone, with rows reusing
 * a Holder kept in the view's tag. The contact's stateType picks the row's control. Type 1 shows a
 * checkbox. Type 2 shows a follow label that calls the activity's applyFriends. Type 3 shows a
 * followed label. The checkbox is ticked only when the contact's isCheck string is "true".
 */
package com.lorlebex.ishunlu.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.InvitationFriendActivity;
import com.lorlebex.ishunlu.bean.ContactBean;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.List;

public class SmsListAdapter extends BaseAdapter 
{
	
	class Holder 
	{
		public TextView txtName;
		public TextView txtPhone;
		public CheckBox chkBox;
		public TextView tv_type;
	}
	
	private List<ContactBean> list;
	/**
	 * Typed as the activity so a follow tap can call applyFriends on it directly.
	 */
	private InvitationFriendActivity mContext;
	
	public SmsListAdapter(List<ContactBean> list, InvitationFriendActivity context)
	{
		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public ContactBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null)
		{
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.sms_list_item, null);
			holder.txtName = (TextView) convertView.findViewById(R.id.sms_list_item_txt_name);
			holder.txtPhone = (TextView) convertView.findViewById(R.id.sms_list_item_txt_phone);
			holder.chkBox = (CheckBox) convertView.findViewById(R.id.sms_list_item_checkbox);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		final ContactBean map = getItem(position);
		// A null contact leaves the reused views untouched.
		if(map!=null)
		{
			holder.txtName.setText(StringUtils.getContent(map.getName()));
			holder.txtPhone.setText(StringUtils.getContent(map.getPhone()));
			// Reset to unchecked first, so a recycled row is ticked only if this contact's isCheck
			// says so.
			holder.chkBox.setChecked(false);
			if(map.getStateType() == 1){
				holder.chkBox.setVisibility(View.VISIBLE);
				holder.tv_type.setVisibility(View.GONE);
			}else{
				holder.chkBox.setVisibility(View.GONE);
				holder.tv_type.setVisibility(View.VISIBLE);
				if(map.getStateType() == 2){
					holder.tv_type.setText("关注");
					// The contact is also kept as the label's tag.
					holder.tv_type.setTag(map);
					holder.tv_type.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// The state is checked again at tap time, so a contact whose stateType
							// has since changed from 2 does nothing.
							if(map.getStateType() == 2){
								mContext.applyFriends(map);
							}
						}
					});
				}else if(map.getStateType() == 3){
					holder.tv_type.setText("已关注");
					// Replaces any follow listener left from a recycled type-2 row, so tapping a
					// followed label does nothing.
					holder.tv_type.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
						}
					});
				}
			}
			String check = map.getIsCheck();
			// The match is exact and case-sensitive, so "TRUE" or "yes" leave the box unchecked.
			if(!TextUtils.isEmpty(check) && "true".equals(check))
			{
				holder.chkBox.setChecked(true);
			}
		}
		return convertView;
	}
}
