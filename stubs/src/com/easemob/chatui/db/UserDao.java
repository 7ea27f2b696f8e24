/** 替身 (stand-in): 环信 demo 界面的 UserDao，联系人表（内存） */
package com.easemob.chatui.db;

import com.easemob.chatui.domain.UserHX;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class UserDao {
	private static final Map<String, UserHX> contacts = new HashMap<String, UserHX>();

	public UserDao(Context context) {
	}

	public void deleteContact(String username) {
		contacts.remove(username);
	}
}
