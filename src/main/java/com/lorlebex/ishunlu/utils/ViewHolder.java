package com.lorlebex.ishunlu.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 适配器通用的 ViewHolder：子控件缓存在 convertView 的 tag 里
 */
public class ViewHolder {

	/** 取 convertView 里 id 对应的控件，第一次查找后缓存 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
