/** 替身 (stand-in): 环信 demo 界面的 ChatActivity，代码搭的聊天页：逐行显示与对方（chatType 1 的 userId / 2 的 groupId）的会话，输入文字发出 */
package com.easemob.chatui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class ChatActivity extends Activity {
	private boolean isGroup;
	/** 单聊为对方用户名，群聊为群 id */
	private String toChatUsername;
	private EMConversation conversation;
	private TextView tvMessages;
	private EditText etInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isGroup = getIntent().getIntExtra("chatType", 1) == 2;
		toChatUsername = getIntent().getStringExtra(isGroup ? "groupId" : "userId");
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);

		// 标题：单聊为对方，群聊为群描述（线路名）
		TextView tvTitle = new TextView(this);
		EMGroup group = isGroup ? EMGroupManager.getInstance().getGroup(toChatUsername) : null;
		tvTitle.setText(group != null ? group.getDescription() : toChatUsername);

		tvMessages = new TextView(this);
		ScrollView scroll = new ScrollView(this);
		scroll.addView(tvMessages);

		etInput = new EditText(this);
		Button btnSend = new Button(this);
		btnSend.setText("发送");
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		LinearLayout bar = new LinearLayout(this);
		bar.addView(etInput, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(btnSend);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(tvTitle);
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		root.addView(bar);
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showMessages();
	}

	/** 把输入的文字发进会话 */
	private void send() {
		String text = etInput.getText().toString();
		if (text.length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.setChatType(isGroup ? EMMessage.ChatType.GroupChat : EMMessage.ChatType.Chat);
		message.setTo(toChatUsername);
		message.addBody(new TextMessageBody(text));
		EMChatManager.getInstance().sendMessage(message);
		etInput.setText("");
		showMessages();
	}

	/** 每条消息一行“发送者：内容”，看过即清未读 */
	private void showMessages() {
		conversation.resetUnreadMsgCount();
		StringBuilder lines = new StringBuilder();
		for (EMMessage message : conversation.getAllMessages()) {
			lines.append(message.getFrom()).append("：").append(((TextMessageBody) message.getBody()).getMessage()).append('\n');
		}
		tvMessages.setText(lines);
	}
}
