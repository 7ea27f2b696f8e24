/*
 * Carries one task record: its descriptions, grouping, display order, cycle settings, reward and
 * interface ids, navigation targets and versions for each platform, owner, time window and status.
 * Every member is a plain getter or setter with no checks. Boolean and Integer fields default to
 * null, so unboxing them in a condition throws NullPointerException. status is a primitive int and
 * defaults to 0.
 */
package com.lorlebex.ishunlu.bean;

import java.util.Date;

/**
 * 任务类
 */
public class Task extends BaseDomain {

    private static final long serialVersionUID = -5165250403713920646L;
    private String name;// 任务名称
    private String takeDescr;// 接取任务说明
    private String rewardDescr;// 领取奖励说明
    private String typeName;// 模块名
    private String typeDescr;// 模块说明
    private String level;// 级别
    /**
     * sortId is nullable, so any ordering by it has to handle null.
     */
    private Integer sortId;// 显示顺序
    private Integer typeId;// 类型
    /**
     * cyclical and cycle are independent; nothing here ties a cycle value to cyclical being true.
     */
    private Boolean cyclical;// 循环标记
    private Integer cycle;// 循环周期
    private String remark;// 备注
    /**
     * rewardable and rewardId are stored separately, with no check that an id exists when a reward
     * is flagged.
     */
    private Boolean rewardable;// 是否有奖励
    private Integer rewardId;// 奖励ID
    private Boolean deletable;// 是否可删除
    /**
     * Navigation targets are kept as plain strings, one per platform, without parsing.
     */
    private String navAndroid;// 安卓导航地址
    private String navIos;// IOS导航地址
    private String navOther;// 网页导航地址
    private String versionAndroid;// 对应版本
    private String versionIos;// 对应IOS版本
    /**
     * takeId and completeId are only stored ids; this class neither calls nor validates them.
     */
    private Integer takeId;// 接取任务调用接口ID
    private Boolean takeRestricted;// 接取限制
    private Integer completeId;// 完成任务的接口ID
    private String imgUrl;// 图标
    /**
     * userId is a Long and may be null.
     */
    private Long userId;// userId
    /**
     * startTime and endTime hold the given Date references, with no check that start precedes end.
     */
    private Date startTime;// 开始时间
    private Date endTime;// 结束时间
    /**
     * status defaults to 0; its codes are not defined in this class.
     */
    private int status;// 当前状态

	/**
	 * Overrides the base class accessors so that name reads and writes go to this class's own name
	 * field.
	 */
	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

    public String getTakeDescr() {
	return takeDescr;
    }

    public void setTakeDescr(String takeDescr) {
	this.takeDescr = takeDescr;
    }

    public String getRewardDescr() {
	return rewardDescr;
    }

    public void setRewardDescr(String rewardDescr) {
	this.rewardDescr = rewardDescr;
    }

    public Integer getTypeId() {
	return typeId;
    }

    public void setTypeId(Integer typeId) {
	this.typeId = typeId;
    }

    public Boolean getTakeRestricted() {
	return takeRestricted;
    }

    public void setTakeRestricted(Boolean takeRestricted) {
	this.takeRestricted = takeRestricted;
    }

    public Integer getTakeId() {
	return takeId;
    }

    public void setTakeId(Integer takeId) {
	this.takeId = takeId;
    }

    public Integer getCompleteId() {
	return completeId;
    }

    public void setCompleteId(Integer completeId) {
	this.completeId = completeId;
    }

    public Boolean getRewardable() {
	return rewardable;
    }

    public void setRewardable(Boolean rewardable) {
	this.rewardable = rewardable;
    }

    public Integer getRewardId() {
	return rewardId;
    }

    public void setRewardId(Integer rewardId) {
	this.rewardId = rewardId;
    }

    public Boolean getDeletable() {
	return deletable;
    }

    public void setDeletable(Boolean deletable) {
	this.deletable = deletable;
    }

    public Boolean getCyclical() {
	return cyclical;
    }

    public void setCyclical(Boolean cyclical) {
	this.cyclical = cyclical;
    }

    public Integer getCycle() {
	return cycle;
    }

    public void setCycle(Integer cycle) {
	this.cycle = cycle;
    }

    public String getRemark() {
	return remark;
    }

    public void setRemark(String remark) {
	this.remark = remark;
    }

    public String getNavAndroid() {
	return navAndroid;
    }

    public void setNavAndroid(String navAndroid) {
	this.navAndroid = navAndroid;
    }

    public String getNavIos() {
	return navIos;
    }

    public void setNavIos(String navIos) {
	this.navIos = navIos;
    }

    public String getNavOther() {
	return navOther;
    }

    public void setNavOther(String navOther) {
	this.navOther = navOther;
    }

    public Integer getSortId() {
	return sortId;
    }

    public void setSortId(Integer sortId) {
	this.sortId = sortId;
    }

    public String getImgUrl() {
	return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
	this.imgUrl = imgUrl;
    }

    public String getTypeName() {
	return typeName;
    }

    public void setTypeName(String typeName) {
	this.typeName = typeName;
    }

    public String getTypeDescr() {
	return typeDescr;
    }

    public void setTypeDescr(String typeDescr) {
	this.typeDescr = typeDescr;
    }

    public String getLevel() {
	return level;
    }

    public void setLevel(String level) {
	this.level = level;
    }

    public String getVersionAndroid() {
	return versionAndroid;
    }

    public void setVersionAndroid(String versionAndroid) {
	this.versionAndroid = versionAndroid;
    }

    public String getVersionIos() {
	return versionIos;
    }

    public void setVersionIos(String versionIos) {
	this.versionIos = versionIos;
    }

    public Long getUserId() {
	return userId;
    }

    public void setUserId(Long userId) {
	this.userId = userId;
    }

    public Date getStartTime() {
	return startTime;
    }

    public void setStartTime(Date startTime) {
	this.startTime = startTime;
    }

    public Date getEndTime() {
	return endTime;
    }

    public void setEndTime(Date endTime) {
	this.endTime = endTime;
    }

    public int getStatus() {
	return status;
    }

    public void setStatus(int status) {
	this.status = status;
    }

}
