package com.lorlebex.ishunlu.bean;

/**
 * 工作日选择的一行：星期几、名称、是否选中
 */
public class WorkdaysBean {

	private int dayId;// 0..6，星期天为 0
	private String dayname;// 星期名称
	private boolean ischeak;// 是否选中

	public void setDayId(int dayId) {
		this.dayId = dayId;
	}

	public String getDayname() {
		return dayname;
	}

	public void setDayname(String dayname) {
		this.dayname = dayname;
	}

	public boolean isIscheak() {
		return ischeak;
	}

}
