/** 替身 (stand-in): 百度定位 SDK 的 LocationClientOption，替身只用到扫描间隔 */
package com.baidu.location;

public class LocationClientOption {
	/** 定位模式 */
	public enum LocationMode {
		Hight_Accuracy
	}

	/** 连续定位间隔（毫秒），小于 1000 时只定位一次 */
	int scanSpan;

	public void setLocationMode(LocationMode mode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeed) {
	}
}
