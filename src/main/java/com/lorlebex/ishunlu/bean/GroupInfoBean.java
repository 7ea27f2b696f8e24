/*
 * Holds a group id, a count and a message flag; the flag's accessors are isMessage and setMessage,
 * so bean tools see the property as message.
 */
package com.lorlebex.ishunlu.bean;

public class GroupInfoBean {
	private String groupId;
	private int barNum;
	private boolean isMessage;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public int getBarNum() {
		return barNum;
	}

	public void setBarNum(int barNum) {
		this.barNum = barNum;
	}

	public boolean isMessage() {
		return isMessage;
	}

	public void setMessage(boolean isMessage) {
		this.isMessage = isMessage;
	}
}
