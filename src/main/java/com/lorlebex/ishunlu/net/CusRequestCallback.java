/*
 * Request callback whose hooks all do nothing by default, so subclasses override only the events
 * they need.
 */
package com.lorlebex.ishunlu.net;

import java.util.List;

public  abstract class CusRequestCallback<T> {
	
	/** 开始请求 */
	public void onStart() {
		
	}
	
	/** 请求成功回调 */
	public void onSuccess(T t) {
		
	}
	
	/** 请求成功回调 */
	public void onSuccess(List<T> list) {
		
	}
	
	/**
	 * Success hook that receives a list together with totalCount.
	 */
	public  void onSuccess(List<T> list,Integer totalCount){
		
	}

	/** 请求失败回调 */
	public void onFailure(Throwable t, String strMsg) {
		
	}
}
