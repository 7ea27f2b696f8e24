/*
 * Callback for a count button; OnUpCountClick receives the boolean flag isJia and an int arrCount.
 */
package com.lorlebex.ishunlu.activity.onClick;

public interface UpCountOnClick {
	
	public void OnUpCountClick(boolean isJia, int arrCount);
	
}
