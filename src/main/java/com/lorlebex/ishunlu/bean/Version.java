/*
 * Describes a released app version: name, version string, description, effective time, update
 * type, download address and an extra description, all held in plain fields.
 */
package com.lorlebex.ishunlu.bean;

import java.util.Date;

public class Version extends BaseDomain {

    private static final long serialVersionUID = -8732607416923365133L;

    /**
     * Update-type codes: 0 marks an optional update and 1 a forced one; renewType is a nullable
     * Integer, so comparing it to these with == unboxes it and throws NullPointerException when
     * null.
     */
    public static final int RENEWTYPE_NEED = 0;// 可升级
    public static final int RENEWTYPE_MUST = 1;// 需强制升级

    private String appName;// 应用名称
    private String version;// 版本号
    private String versionDes;// 版本描述
    /**
     * beginTime is stored as given, with no check against the current time.
     */
    private Date beginTime;// 版本生效时间
    private Integer renewType; // 更新类型
    private String renewUrl;// 版本下载地址
    private String describe;// 三级说明

    public String getAppName() {
	return appName;
    }

    public void setAppName(String appName) {
	this.appName = appName;
    }

    public String getVersion() {
	return version;
    }

    public void setVersion(String version) {
	this.version = version;
    }

    public String getVersionDes() {
	return versionDes;
    }

    public void setVersionDes(String versionDes) {
	this.versionDes = versionDes;
    }

    public Date getBeginTime() {
	return beginTime;
    }

    public void setBeginTime(Date beginTime) {
	this.beginTime = beginTime;
    }

    public Integer getRenewType() {
	return renewType;
    }

    public void setRenewType(Integer renewType) {
	this.renewType = renewType;
    }

    public String getRenewUrl() {
	return renewUrl;
    }

    public void setRenewUrl(String renewUrl) {
	this.renewUrl = renewUrl;
    }

    public String getDescribe() {
	return describe;
    }

    public void setDescribe(String describe) {
	this.describe = describe;
    }

}
