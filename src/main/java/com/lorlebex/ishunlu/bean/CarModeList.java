package com.lorlebex.ishunlu.bean;

/**
 * 车型列表（CarModeUtil 持有，暂无成员被使用）
 */
public class CarModeList {

}
