package com.lorlebex.ishunlu.utils;

import com.lorlebex.ishunlu.bean.CarModel;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

/**
 * 字符串工具：判空、格式校验、密码加密、显示文字
 */
public final class StringUtils {

	/** 手机号：11 位，13x-18x 开头 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-8]\\d{9}$");
	/** 密码：6 到 16 位数字或字母 */
	private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9]{6,16}$");
	/** 车牌号：省份简称 + 字母 + 5 或 6 位字母数字（新能源 6 位） */
	private static final Pattern CAR_NO = Pattern
			.compile("^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]$");
	/** 车架号字符：字母数字，不含 I、O、Q */
	private static final Pattern CJH = Pattern.compile("^[A-HJ-NPR-Za-hj-npr-z0-9]+$");

	private StringUtils() {
	}

	/** null、空串、空白和 "null" 都算空 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	/** null 转为空串，其他原样返回 */
	public static String getContent(String str) {
		return str == null ? "" : str;
	}

	/** 是否大陆手机号 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/** 密码格式：6 到 16 位数字或字母 */
	public static boolean formatPwd(String pwd) {
		return pwd != null && PWD.matcher(pwd).matches();
	}

	/** 车牌号格式 */
	public static boolean isCarNO(String carNo) {
		return carNo != null && CAR_NO.matcher(carNo).matches();
	}

	/** 车架号字符校验（长度由调用方判断） */
	public static boolean formatcjh(String cjh) {
		return cjh != null && CJH.matcher(cjh).matches();
	}

	/** 密码加密：MD5 后的 32 位小写十六进制，密码离开手机前都经过这里 */
	public static String pwdEnpt(String pwd) {
		if (pwd == null) {
			return "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(pwd.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	/** 姓 + 称呼：性别 2 为先生，3 为女士，其他只显示姓 */
	public static String getNewName2NameAndSex(String lastName, Integer sex) {
		String name = getContent(lastName);
		if (sex == null) {
			return name;
		}
		if (sex.intValue() == 2) {
			return name + "先生";
		} else if (sex.intValue() == 3) {
			return name + "女士";
		}
		return name;
	}

	/** 车型显示文字：品牌/系列名 + 车型名 */
	public static String getCarTypeName2Mode(CarModel carModel) {
		if (carModel == null) {
			return "";
		}
		if (isEmpty(carModel.getPname())) {
			return getContent(carModel.getName());
		}
		return carModel.getPname() + " " + getContent(carModel.getName());
	}
}
