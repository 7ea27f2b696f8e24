package com.lorlebex.ishunlu.bean;

/**
 * 充值订单
 */
public class AccountOrder extends Order {

	private static final long serialVersionUID = -6172459981370624917L;

}
