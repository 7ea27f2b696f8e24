/** 替身 (stand-in): 环信 SDK 的 EMGroupManager，内存里的群服务：建私有群、查群、加人、退群、解散 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** “服务器”上的全部群 */
	private final List<EMGroup> groups = new ArrayList<EMGroup>();
	private int nextId = 1;

	/** 替身里没有别人发起的群事件，监听不会被回调 */
	public void addGroupChangeListener(GroupChangeListener listener) {
	}

	/** 当前用户所在的群 */
	public synchronized List<EMGroup> getGroupsFromServer() throws EaseMobException {
		return getAllGroups();
	}

	/** 当前用户所在的群 */
	public synchronized List<EMGroup> getAllGroups() {
		String user = EMChatManager.getInstance().getCurrentUser();
		List<EMGroup> list = new ArrayList<EMGroup>();
		for (EMGroup group : groups) {
			if (group.getMembers().contains(user)) {
				list.add(group);
			}
		}
		return list;
	}

	/** 按 id 找群，没有返回 null */
	public synchronized EMGroup getGroup(String groupId) {
		for (EMGroup group : groups) {
			if (group.getGroupId().equals(groupId)) {
				return group;
			}
		}
		return null;
	}

	/** 建私有群：当前用户为群主，和 members 一起入群 */
	public synchronized EMGroup createPrivateGroup(String groupName, String desc, String[] members, boolean allowInvite) throws EaseMobException {
		String owner = EMChatManager.getInstance().getCurrentUser();
		EMGroup group = new EMGroup("group" + nextId++, groupName, desc, owner);
		group.addMember(owner);
		for (String member : members) {
			group.addMember(member);
		}
		groups.add(group);
		return group;
	}

	public synchronized void addUsersToGroup(String groupId, String[] members) throws EaseMobException {
		EMGroup group = find(groupId);
		for (String member : members) {
			group.addMember(member);
		}
	}

	/** 邀请即入群 */
	public void inviteUser(String groupId, String[] members, String reason) throws EaseMobException {
		addUsersToGroup(groupId, members);
	}

	public synchronized void exitAndDeleteGroup(String groupId) throws EaseMobException {
		groups.remove(find(groupId));
	}

	/** 群主把 username 移出群 */
	public synchronized void removeUserFromGroup(String groupId, String username) throws EaseMobException {
		find(groupId).removeMember(username);
	}

	public synchronized void exitFromGroup(String groupId) throws EaseMobException {
		find(groupId).removeMember(EMChatManager.getInstance().getCurrentUser());
	}

	private EMGroup find(String groupId) throws EaseMobException {
		EMGroup group = getGroup(groupId);
		if (group == null) {
			throw new EaseMobException("群不存在: " + groupId);
		}
		return group;
	}
}
