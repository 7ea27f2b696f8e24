package com.lorlebex.ishunlu.bean;

import java.io.Serializable;

/**
 * 实体基类：id、名称等公共字段
 */
public class BaseDomain implements Serializable {

	private static final long serialVersionUID = 5302617286914023581L;

	/** 主键 */
	private Long id;
	/** 名称 */
	private String name;
	/** 行数（如我的线路匹配到的线路/请求数） */
	private Integer rows;
	/** 是否可用，null 表示未设置 */
	private Boolean usable;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getRows() {
		return rows;
	}

	public void setRows(Integer rows) {
		this.rows = rows;
	}

	public Boolean getUsable() {
		return usable;
	}

	public void setUsable(Boolean usable) {
		this.usable = usable;
	}

}
