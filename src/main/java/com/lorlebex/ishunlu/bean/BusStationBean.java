package com.lorlebex.ishunlu.bean;

import java.io.Serializable;

/**
 * 公交换乘的一段：上车站、下车站、途经站数
 */
public class BusStationBean implements Serializable {

	private static final long serialVersionUID = 4021706319283716475L;

	private String startName;// 上车站
	private String endName;// 下车站
	private int viaStopNum;// 途经站数

	public String getStartName() {
		return startName;
	}

	public void setStartName(String startName) {
		this.startName = startName;
	}

	public String getEndName() {
		return endName;
	}

	public void setEndName(String endName) {
		this.endName = endName;
	}

	public int getViaStopNum() {
		return viaStopNum;
	}

	public void setViaStopNum(int viaStopNum) {
		this.viaStopNum = viaStopNum;
	}

}
