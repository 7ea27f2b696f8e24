package com.lorlebex.ishunlu.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 数字工具：保留小数、距离（米转公里）、里贝价格
 */
public class NumberUtil {
	/** 通勤线路每公里里贝数 */
	private static final double LIBEI_PER_KM = 1.0;
	/** 长途（顺风车）每公里里贝数 */
	private static final double LIBEI_PER_KM_LONG = 0.5;
	/** 一升汽油折合里贝数 */
	private static final double LIBEI_PER_LITRE = 7.0;

	/** 保留 scale 位小数（四舍五入） */
	public static String DoubleToStr(double value, int scale) {
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
	}

	/** 保留 scale 位小数（向下取整） */
	public static String DoubleToFoolStr(double value, int scale) {
		return BigDecimal.valueOf(value).setScale(scale, RoundingMode.FLOOR).toPlainString();
	}

	/** 米转公里，带单位 km */
	public static String getDistance(double metres, int scale) {
		return DoubleToStr(metres / 1000, scale) + "km";
	}

	/** 米转公里，不带单位 */
	public static String getDist(Integer metres, int scale) {
		return DoubleToStr(metres == null ? 0 : metres.intValue() / 1000.0, scale);
	}

	/** 通勤线路每座里贝：每公里 1 里贝，不足 1 公里按 1 公里 */
	public static double getLiBei(int distance) {
		return Math.max(1, Math.ceil(distance / 1000.0 * LIBEI_PER_KM));
	}

	/** 长途线路每座里贝：每公里 0.5 里贝，至少 1 里贝 */
	public static double getLiBeiLong(int distance) {
		return Math.max(1, Math.ceil(distance / 1000.0 * LIBEI_PER_KM_LONG));
	}

	/** 里贝折合汽油升数 */
	public static String getqy(double libei) {
		return DoubleToStr(libei / LIBEI_PER_LITRE, 1);
	}
}
