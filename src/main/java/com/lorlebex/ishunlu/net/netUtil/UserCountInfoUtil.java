/*
 * Wraps two portal POST requests that fetch a Driver record for a user and pass each request's
 * lifecycle to a callback interface supplied by the caller. Each method builds a string parameter
 * map and posts it through CustomHttp. An anonymous CusAjaxCallBack then turns the response into
 * start, success or failure calls, and every such call is skipped when the callback is null. A
 * success is reported only when the server result says success and a parsed Driver is present;
 * otherwise the server message or the transport error text goes to the failure method.
 */
package com.lorlebex.ishunlu.net.netUtil;

import android.content.Context;

import com.lorlebex.ishunlu.bean.Driver;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;

import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

public class UserCountInfoUtil {

	/**
	 * Shared instance, created lazily by getUserCountInfoUtil on the first call and returned on
	 * every later call.
	 */
	public static UserCountInfoUtil userCountInfoUtil;

	public static interface UserOverviewCallback {

		void onUserOverviewStart();

		void onUserOverviewSuccess(Driver driver);

		void onUserOverviewFailure(String msg);
	}

	public static interface UserCountInfoCallback {

		void onUserCountInfoStart();

		void onUserCountInfoSuccess(Driver driver);

		void onUserCountInfoFailure(String msg);
	}

	public static UserCountInfoUtil getUserCountInfoUtil() {
		if (userCountInfoUtil == null) {
			userCountInfoUtil = new UserCountInfoUtil();
		}
		return userCountInfoUtil;
	}

	private UserCountInfoUtil() {
	}

	/**
	 * 获取用户概览
	 */

	public void getUserOverview(final Context context, long userId,
			final UserOverviewCallback callback) {
		// The user id is sent as its decimal string, so 42 becomes "42", because the parameter map
		// holds only strings.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", String.valueOf(userId));
		String methodPath = "portal/getUserOverview.do";
		CustomHttp.finalPost(methodPath, param,
				new CusAjaxCallBack<Driver>(
						false, Driver.class) {

					@Override
					public void onStart() {
						if (callback != null) {
							callback.onUserOverviewStart();
						}
					}

					@Override
					public void onSuccess(NetResult t, Driver obj,
							List<Driver> list, boolean isAll) {
						if (t.isSuccess()) {
							if (callback != null) {
								// A successful server result with no parsed Driver is still
								// reported as a failure, carrying the server message.
								if(obj != null){	
									callback.onUserOverviewSuccess(obj);
								} else {
									callback.onUserOverviewFailure(t == null ? "" : t.getMsg());
								}
							}
						} else {
							if (callback != null) {
								callback.onUserOverviewFailure(t == null ? "" : t.getMsg());
							}
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (callback != null) {
							callback.onUserOverviewFailure(strMsg);
						}
					}
				});
	}

	/**
	 * 获取用户统计信息
	 */

	public void getUserCountInfo(final Context context, long userId,
			int userType, final UserCountInfoCallback callback) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("id", String.valueOf(userId));
		// userType is sent alongside the id. Apart from the path and the first CusAjaxCallBack
		// argument, this is the only request difference from getUserOverview.
		param.put("userType", String.valueOf(userType));
		String methodPath = "portal/getUserCountInfo.do";
		CustomHttp.finalPost(methodPath, param,
				new CusAjaxCallBack<Driver>(
						true, Driver.class) {

					@Override
					public void onStart() {
						if (callback != null) {
							callback.onUserCountInfoStart();
						}
					}

					@Override
					public void onSuccess(NetResult t, Driver obj,
							List<Driver> list, boolean isAll) {
						if (t.isSuccess()) {
							if (callback != null) {
								if(obj != null){		
									callback.onUserCountInfoSuccess(obj);
								} else {
									// When no Driver was parsed, the failure goes through this
									// callback's own onFailure, which ends in the same
									// onUserCountInfoFailure call with the server message.
									onFailure(null, t == null ? "" : t.getMsg());
								}
							}
						} else {
							if (callback != null) {
								callback.onUserCountInfoFailure(t == null ? "" : t.getMsg());
							}
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (callback != null) {
							callback.onUserCountInfoFailure(strMsg);
						}
					}
				});
	}

}
