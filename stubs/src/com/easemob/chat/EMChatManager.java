/** 替身 (stand-in): 环信 SDK 的 EMChatManager，内存里的聊天服务：登录（任何账号都成功）、会话与消息、未读数，以及新消息/回执广播 */
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager instance = new EMChatManager();

	public static EMChatManager getInstance() {
		return instance;
	}

	private final EMChatOptions options = new EMChatOptions();
	/** 会话：单聊以对方用户名、群聊以群 id 为键 */
	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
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

	/** 登录：记下当前用户，在主线程回调 onSuccess */
	public void login(final String username, String password, final EMCallBack callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				currentUser = username;
				callback.onSuccess();
			}
		});
	}

	public void logout() {
		currentUser = null;
	}

	public String getCurrentUser() {
		return currentUser;
	}

	/** 取会话，没有就新建 */
	public synchronized EMConversation getConversation(String username) {
		EMConversation conversation = conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation();
			conversations.put(username, conversation);
		}
		return conversation;
	}

	public synchronized EMMessage getMessage(String msgId) {
		for (EMConversation conversation : conversations.values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	/** 把消息存进它的会话：群聊按群 id，单聊按对方 */
	public void saveMessage(EMMessage message) {
		boolean single = message.getChatType() == EMMessage.ChatType.Chat;
		getConversation(single && message.received ? message.getFrom() : message.getTo()).addMessage(message);
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : conversations.values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/** 发出一条消息（聊天界面用）：由当前用户发出，存进会话，随即广播对方的回执（extras msgid、from） */
	public void sendMessage(EMMessage message) {
		message.setFrom(currentUser);
		saveMessage(message);
		Intent intent = new Intent(getAckMessageBroadcastAction());
		intent.putExtra("msgid", message.getMsgId());
		intent.putExtra("from", message.getTo());
		broadcast(intent);
	}

	/** 收到一条消息（测试里当作别人发来的）：存进会话算未读，发新消息广播（extra msgid） */
	public void receiveMessage(EMMessage message) {
		message.received = true;
		saveMessage(message);
		Intent intent = new Intent(getNewMessageBroadcastAction());
		intent.putExtra("msgid", message.getMsgId());
		broadcast(intent);
	}

	/** 有序广播到应用（应用的接收者会 abortBroadcast）；EMChat 未 init 时不发 */
	private void broadcast(Intent intent) {
		Context context = EMChat.getInstance().appContext;
		if (context != null) {
			context.sendOrderedBroadcast(intent, null);
		}
	}
}
