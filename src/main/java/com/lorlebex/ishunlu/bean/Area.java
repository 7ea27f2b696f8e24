package com.lorlebex.ishunlu.bean;

import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

/**
 * 城市表（本地数据库 area）：城市名与城市编码的对应
 */
@Table(name = "area")
public class Area {

	@Property(column = "id", defaultValue = "")
	private int id;
	/** 城市名（不带“市”） */
	@Property(column = "name", defaultValue = "")
	private String name;
	/** 城市编码 */
	@Property(column = "cityId", defaultValue = "")
	private String cityId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

}
