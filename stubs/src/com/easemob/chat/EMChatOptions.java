/** 替身 (stand-in): 环信 SDK 的 EMChatOptions，聊天选项（应用只保存它） */
package com.easemob.chat;

public class EMChatOptions {
}
