/** 替身 (stand-in): 环信 SDK 的 EMGroup，一个群：id、名称、描述、群主、成员 */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroup {
	private final String groupId;
	private final String groupName;
	private final String description;
	private String owner;
	private final List<String> members = new ArrayList<String>();

	EMGroup(String groupId, String groupName, String description, String owner) {
		this.groupId = groupId;
		this.groupName = groupName;
		this.description = description;
		this.owner = owner;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getDescription() {
		return description;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/** 成员名单的副本 */
	public synchronized List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	synchronized void addMember(String username) {
		if (!members.contains(username)) {
			members.add(username);
		}
	}

	public synchronized void removeMember(String username) {
		members.remove(username);
	}
}
