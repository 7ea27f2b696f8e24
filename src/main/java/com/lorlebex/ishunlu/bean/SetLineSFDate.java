/*
 * Holds a string key and a list of SubBeanItem entries; the list starts empty, but setListSubBean
 * can replace it with null.
 */
package com.lorlebex.ishunlu.bean;

import java.util.ArrayList;
import java.util.List;

public class SetLineSFDate {

	private String py;
	private List<SubBeanItem> listSubBean = new ArrayList<SubBeanItem>();

	public String getPy() {
		return py;
	}

	public void setPy(String py) {
		this.py = py;
	}

	public List<SubBeanItem> getListSubBean() {
		return listSubBean;
	}

	public void setListSubBean(List<SubBeanItem> listSubBean) {
		this.listSubBean = listSubBean;
	}

}
