package com.lorlebex.ishunlu.bean;

/**
 * 好友圈列表的一行：已注册的好友（user）或本地通讯录联系人（contactBean）
 */
public class ContactFriendBean {

	private User user;
	private ContactBean contactBean;

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public ContactBean getContactBean() {
		return contactBean;
	}

	public void setContactBean(ContactBean contactBean) {
		this.contactBean = contactBean;
	}

}
