package com.lorlebex.ishunlu.adapter;

import android.content.Context;

import com.lorlebex.ishunlu.bean.SubBeanItem;

import java.util.List;

/**
 * 同一首字母下的省份格子，显示省份名（点击由 SFAdapter 处理），格子同 SetLineAdapter
 */
public class SFGridViewAdapter extends SetLineAdapter {

	public SFGridViewAdapter(List<SubBeanItem> list, Context context) {
		super(list, context);
	}
}
