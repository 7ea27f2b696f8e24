/*
 * Callback for a back action; implementers put its handling in OnBackClick.
 */
package com.lorlebex.ishunlu.activity.onClick;

public interface BackOnClick {
	
	public void OnBackClick();
	
}
