/** 替身 (stand-in): 环信 SDK 的 EMChatManager，内存里的聊天服务：登录（任何账号都成功）、每个用户自己的会话与消息、送达收信人、未读数，以及新消息/回执广播 */
package com.easemob.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	public static EMChatManager getInstance() {
		return instance;
	}

	private final EMChatOptions options = new EMChatOptions();
	/** 每个用户的会话：单聊以对方用户名、群聊以群 id 为键 */
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	/** 每个用户不在线时收到、登录后才告知的消息 */
	private final Map<String, List<EMMessage>> offline = new HashMap<String, List<EMMessage>>();
	private String currentUser;

	public EMChatOptions getChatOptions() {
		return options;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg";
	}

	public String getOfflineMessageBroadcastAction() {
		return "easemob.offlinemsg";
	}

	public void addConnectionListener(ConnectionListener listener) {
	}

	/** 登录：记下当前用户，在主线程回调 onSuccess，再为不在线时收到的消息逐条发新消息广播 */
	public void login(final String username, String password, final EMCallBack callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				currentUser = username;
				callback.onSuccess();
				List<EMMessage> messages = offline.remove(username);
				if (messages != null) {
					announce(messages, 0);
				}
			}
		});
	}

	/** 为第 i 条消息发新消息广播（extra msgid），这一条发完再发下一条 */
	private void announce(final List<EMMessage> messages, final int i) {
		if (i < messages.size()) {
			Intent intent = new Intent(getNewMessageBroadcastAction());
			intent.putExtra("msgid", messages.get(i).getMsgId());
			broadcast(intent, new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					announce(messages, i + 1);
				}
			});
		}
	}

	public void logout() {
		currentUser = null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** 取当前用户的会话，没有就新建 */
	public EMConversation getConversation(String username) {
		return conversation(currentUser, username);
	}

	private synchronized EMConversation conversation(String owner, String username) {
		EMConversation conversation = own(owner).get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			own(owner).put(username, conversation);
		}
		return conversation;
	}

	private synchronized Map<String, EMConversation> own(String owner) {
		if (!conversations.containsKey(owner)) {
			conversations.put(owner, new HashMap<String, EMConversation>());
		}
		return conversations.get(owner);
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : own(currentUser).values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	/** 把消息存进当前用户的会话 */
	public void saveMessage(EMMessage message) {
		save(currentUser, message);
	}

	/** 存进 owner 的会话：群聊按群 id，单聊按对方 */
	private void save(String owner, EMMessage message) {
		boolean single = message.getChatType() == EMMessage.ChatType.Chat;
		conversation(owner, single && message.received ? message.getFrom() : message.getTo()).addMessage(message);
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : own(currentUser).values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** 发出一条消息（聊天界面用）：由当前用户发出，存进会话，送到收信人（单聊为对方，群聊为群主和群里其他成员，各一份），随即广播对方的回执（extras msgid、from） */
	public void sendMessage(EMMessage message) {
		message.setFrom(currentUser);
		saveMessage(message);
		EMGroup group = message.getChatType() == EMMessage.ChatType.GroupChat ? EMGroupManager.getInstance().getGroup(message.getTo()) : null;
		Set<String> addressees = new LinkedHashSet<String>(group != null ? group.getMembers() : Collections.singletonList(message.getTo()));
		if (group != null) {
			addressees.add(group.getOwner());
		}
		for (String addressee : addressees) {
			if (!addressee.equals(currentUser)) {
				receive(addressee, message);
			}
		}
		Intent intent = new Intent(getAckMessageBroadcastAction());
		intent.putExtra("msgid", message.getMsgId());
		intent.putExtra("from", message.getTo());
		broadcast(intent, null);
	}

	/** 收信人 addressee 收到一份：存进他的会话算未读，等他登录时告知 */
	private void receive(String addressee, EMMessage sent) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setMsgId(sent.getMsgId());
		message.setFrom(sent.getFrom());
		message.setTo(sent.getTo());
		message.setChatType(sent.getChatType());
		message.addBody(sent.getBody());
		save(addressee, message);
		if (!offline.containsKey(addressee)) {
			offline.put(addressee, new ArrayList<EMMessage>());
		}
		offline.get(addressee).add(message);
	}

	/** 有序广播到应用（应用的接收者会 abortBroadcast），发完交给 done（可为 null）；EMChat 未 init 时不发 */
	private void broadcast(Intent intent, BroadcastReceiver done) {
		Context context = EMChat.getInstance().appContext;
		if (context != null) {
			context.sendOrderedBroadcast(intent, null, done, null, 0, null, null);
		}
	}
}
