/** 替身 (stand-in): 环信 demo 界面的 UserHX，联系人列表中的一项（带未读数） */
package com.easemob.chatui.domain;

public class UserHX {
	private int unreadMsgCount;

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}
}
