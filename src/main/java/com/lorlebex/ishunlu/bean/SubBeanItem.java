package com.lorlebex.ishunlu.bean;

/**
 * 行政区域（省、市、区）：id、name 来自 BaseDomain
 */
public class SubBeanItem extends BaseDomain {

	private static final long serialVersionUID = 3350471818306277749L;

	private String pinyin;// 拼音（首字母大写，用于分组排序）

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

}
