package com.lorlebex.ishunlu.bean;

/**
 * 消息
 */
public class Message extends BaseDomain {

	private static final long serialVersionUID = -7730126457126618823L;

}
