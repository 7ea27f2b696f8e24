/** 替身 (stand-in): 环信 demo 界面的 InviteMessgeDao，申请通知表（内存） */
package com.easemob.chatui.db;

import android.content.Context;

import com.easemob.chatui.domain.InviteMessage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InviteMessgeDao {
	private static final List<InviteMessage> messages = new ArrayList<InviteMessage>();

	public InviteMessgeDao(Context context) {
	}

	public synchronized void saveMessage(InviteMessage message) {
		messages.add(message);
	}

	/** 删掉某人发来的全部通知 */
	public synchronized void deleteMessage(String from) {
		for (Iterator<InviteMessage> it = messages.iterator(); it.hasNext();) {
			if (from.equals(it.next().getFrom())) {
				it.remove();
			}
		}
	}
}
