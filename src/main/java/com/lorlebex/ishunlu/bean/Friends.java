package com.lorlebex.ishunlu.bean;

/**
 * 好友 / 可能认识的人；name 为共同好友的名字
 */
public class Friends extends BaseDomain {

	private static final long serialVersionUID = -1147630452197530865L;

	private String avatarPd;// 头像
	private String firstName;// 名
	private String lastName;// 姓
	private String phone;// 手机号
	private Long friendUserId;// 好友的用户ID

	public String getAvatarPd() {
		return avatarPd;
	}

	public void setAvatarPd(String avatarPd) {
		this.avatarPd = avatarPd;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Long getFriendUserId() {
		return friendUserId;
	}

	public void setFriendUserId(Long friendUserId) {
		this.friendUserId = friendUserId;
	}

}
