/*
 * Maps one saved contact to a row of the contactbean table through afinal's Table and Property
 * annotations, one column per field, read and written through plain accessors.
 */
package com.lorlebex.ishunlu.bean;

import net.tsz.afinal.annotation.sqlite.Property;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "contactbean")
public class ContactBean {

	@Property(column = "id", defaultValue = "")
	private int id;

	@Property(column = "name", defaultValue = "")
	private String name;
	@Property(column = "phone", defaultValue = "")
	private String phone;
	@Property(column = "keyID", defaultValue = "")
	private String keyID;
	/**
	 * Kept as a String, not a boolean, so the stored text is whatever the caller sets, and null
	 * until then.
	 */
	@Property(column = "isCheck", defaultValue = "")
	private String isCheck;
	@Property(column = "contactId", defaultValue = "")
	private long contactId;

	/**
	 * New instances start with stateType FRIEND_1; the setter accepts any int, so values outside
	 * the three constants below are stored as given.
	 */
	@Property(column = "stateType", defaultValue = "")
	private int stateType = FRIEND_1;

	public static final int FRIEND_1 = 1;
	public static final int FRIEND_2 = 2;
	public static final int FRIEND_3 = 3;

	public int getStateType() {
		return stateType;
	}

	public void setStateType(int stateType) {
		this.stateType = stateType;
	}

	public long getContactId() {
		return contactId;
	}

	public void setContactId(long contactId) {
		this.contactId = contactId;
	}

	public String getKeyID() {
		return keyID;
	}

	public void setKeyID(String keyID) {
		this.keyID = keyID;
	}

	public String getIsCheck() {
		return isCheck;
	}

	public void setIsCheck(String isCheck) {
		this.isCheck = isCheck;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

}
