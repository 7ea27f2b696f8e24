/** 替身 (stand-in): 环信 SDK 的 EMMessage，一条聊天消息 */
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {
	public enum Type {
		TXT
	}

	public enum ChatType {
		Chat, GroupChat
	}

	/** 对方已收到 */
	public boolean isAcked;

	private String msgId = UUID.randomUUID().toString();
	private String from;
	private String to;
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	/** 收到的消息（算未读）；否则是自己发出的 */
	boolean received;

	/** 新建一条收到的消息 */
	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage();
		message.received = true;
		return message;
	}

	/** 新建一条要发出的消息 */
	public static EMMessage createSendMessage(Type type) {
		return new EMMessage();
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/** 单聊为对方用户名，群聊为群 id */
	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public MessageBody getBody() {
		return body;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}
}
