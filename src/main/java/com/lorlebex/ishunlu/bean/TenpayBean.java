package com.lorlebex.ishunlu.bean;

/**
 * 微信支付参数（tenpay/trade.do 返回）
 */
public class TenpayBean extends BaseDomain {

	private static final long serialVersionUID = -2857704633181905062L;

	private String appid;
	private String partnerid;// 商户号
	private String prepayid;// 预支付交易会话ID
	private String noncestr;// 随机字符串
	private String timestamp;// 时间戳
	private String packageAlias;// 扩展字段 package
	private String sign;// 签名

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getPartnerid() {
		return partnerid;
	}

	public void setPartnerid(String partnerid) {
		this.partnerid = partnerid;
	}

	public String getPrepayid() {
		return prepayid;
	}

	public void setPrepayid(String prepayid) {
		this.prepayid = prepayid;
	}

	public String getNoncestr() {
		return noncestr;
	}

	public void setNoncestr(String noncestr) {
		this.noncestr = noncestr;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getPackageAlias() {
		return packageAlias;
	}

	public void setPackageAlias(String packageAlias) {
		this.packageAlias = packageAlias;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
