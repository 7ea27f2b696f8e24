/** 替身 (stand-in): 环信 demo 界面的 InviteMessage，一条好友/入群申请通知 */
package com.easemob.chatui.domain;

public class InviteMessage {
	public enum InviteMesageStatus {
		/** 有人申请加入群 */
		BEAPPLYED
	}

	private String from;
	private long time;
	private String groupId;
	private String groupName;
	private String reason;
	private InviteMesageStatus status;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}
}
