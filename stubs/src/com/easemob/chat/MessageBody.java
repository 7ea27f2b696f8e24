/** 替身 (stand-in): 环信 SDK 的 MessageBody，消息体的父类 */
package com.easemob.chat;

public abstract class MessageBody {
}
