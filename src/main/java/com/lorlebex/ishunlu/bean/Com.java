/*
 * Orders SubBeanItem objects alphabetically by pinyin, ignoring case; a null pinyin on either item
 * throws NullPointerException.
 */
package com.lorlebex.ishunlu.bean;

import java.util.Comparator;

public class Com implements Comparator<SubBeanItem> {

	@Override
	public int compare(SubBeanItem object1, SubBeanItem object2) {
		String name1 = object1.getPinyin();
		String name2 = object2.getPinyin();
		return name1.compareToIgnoreCase(name2);

	}

}
