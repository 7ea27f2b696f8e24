package com.lorlebex.ishunlu.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码校验：18 位（出生日期、末位校验码）和旧的 15 位（出生日期）
 */
public class IdcardUtils {
	/** 前 17 位的加权因子 */
	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 余数 0-10 对应的校验码 */
	private static final char[] CHECK = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/** 是否有效的身份证号码 */
	public static boolean validateCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		String card = idCard.trim().toUpperCase();
		if (card.matches("^\\d{17}[\\dX]$")) {
			if (!isBirthday(card.substring(6, 14))) {
				return false;
			}
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (card.charAt(i) - '0') * POWER[i];
			}
			return CHECK[sum % 11] == card.charAt(17);
		} else if (card.matches("^\\d{15}$")) {
			return isBirthday("19" + card.substring(6, 12));
		}
		return false;
	}

	/** yyyyMMdd 是否为真实存在且不晚于今天的日期 */
	private static boolean isBirthday(String birth) {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		format.setLenient(false);
		try {
			Date date = format.parse(birth);
			return date.getTime() <= System.currentTimeMillis() && Integer.parseInt(birth.substring(0, 4)) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}
}
