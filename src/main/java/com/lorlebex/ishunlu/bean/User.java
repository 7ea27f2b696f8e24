package com.lorlebex.ishunlu.bean;

/**
 * 用户
 */
public class User extends BaseDomain {

	private static final long serialVersionUID = -3470918216428395521L;

	private String userName;// 用户名
	private String password;// 密码（已加密，仅客户端保存）
	private String phone;// 手机号
	private String firstName;// 名
	private String lastName;// 姓
	private Integer sex;// 性别 (2、3 两种)
	private String avatarPd;// 服务器头像路径
	private String avatarSd;// 本地更新的头像路径
	private String idNo;// 身份证号
	private String driverLicence;// 驾驶证照片
	private int driveAge;// 驾龄
	private String auditRemark;// 审核未通过原因
	private Integer baseAuditStatus;// 基本信息审核状态 (2: 待审核, 3: 已认证)
	private Integer ownerAuditStatus;// 车主审核状态 (2: 待审核, 3: 已认证)
	private UserCar userCar;// 车辆
	private Account account;// 账务
	private Line line;// 好友当前的线路

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getAvatarPd() {
		return avatarPd;
	}

	public void setAvatarPd(String avatarPd) {
		this.avatarPd = avatarPd;
	}

	public String getAvatarSd() {
		return avatarSd;
	}

	public void setAvatarSd(String avatarSd) {
		this.avatarSd = avatarSd;
	}

	public String getIdNo() {
		return idNo;
	}

	public void setIdNo(String idNo) {
		this.idNo = idNo;
	}

	public String getDriverLicence() {
		return driverLicence;
	}

	public void setDriverLicence(String driverLicence) {
		this.driverLicence = driverLicence;
	}

	public int getDriveAge() {
		return driveAge;
	}

	public void setDriveAge(int driveAge) {
		this.driveAge = driveAge;
	}

	public String getAuditRemark() {
		return auditRemark;
	}

	public void setAuditRemark(String auditRemark) {
		this.auditRemark = auditRemark;
	}

	public Integer getBaseAuditStatus() {
		return baseAuditStatus;
	}

	public void setBaseAuditStatus(Integer baseAuditStatus) {
		this.baseAuditStatus = baseAuditStatus;
	}

	public Integer getOwnerAuditStatus() {
		return ownerAuditStatus;
	}

	public void setOwnerAuditStatus(Integer ownerAuditStatus) {
		this.ownerAuditStatus = ownerAuditStatus;
	}

	public UserCar getUserCar() {
		return userCar;
	}

	public void setUserCar(UserCar userCar) {
		this.userCar = userCar;
	}

	public Account getAccount() {
		return account;
	}

	public void setAccount(Account account) {
		this.account = account;
	}

	public Line getLine() {
		return line;
	}

	public void setLine(Line line) {
		this.line = line;
	}

}
