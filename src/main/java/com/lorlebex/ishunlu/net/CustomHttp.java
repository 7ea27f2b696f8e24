/*
 * Builds configured FinalHttp clients and sends POST, file-upload and GET requests to
 * Constant.MAIN_URL plus a method name. One cookie store is kept across clients so requests share
 * a session. Before each send, preDo records the request details and the client on the callback.
 * CusAjaxCallBack later uses them to store cookies and to repeat the request after a relogin.
 */
package com.lorlebex.ishunlu.net;

import com.lorlebex.ishunlu.constant.Constant;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public class CustomHttp {
	/**
	 * 统一管理cookie，所有的请求都必须用同一个cookie
	 */
	public static CookieStore cookieStore;
	/**
	 * 请求超时时间（毫秒）
	 */
	private final static int timeOut = 1000 * 10;
	/**
	 * 请求失败重连次数
	 */
	private final static int requestExecutionRetryCount = 1;

	/**
	 * Each call makes a new client with a 10-second timeout and one execution retry. The shared
	 * store is attached only once it exists, so the first client uses its own store.
	 */
	public static FinalHttp getFinalHttp() {
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(timeOut);
		finalHttp.addHeader("X-Requested-With", "XMLHttpRequest");
		finalHttp.configRequestExecutionRetryCount(requestExecutionRetryCount);
		if (cookieStore != null) {
			finalHttp.configCookieStore(cookieStore);
		}
		return finalHttp;
	}

	/**
	 * 保存cookie
	 * 
	 * @param finalHttp
	 */
	public static void storeCookie(FinalHttp finalHttp) {
		if (finalHttp != null) {
			// The first stored client's store object itself becomes the shared one; cookies from
			// later clients are added into it.
			if (cookieStore == null) {
				cookieStore = finalHttp.getHttpClient().getCookieStore();
			} else {
				for (Cookie c : finalHttp.getHttpClient().getCookieStore().getCookies()) {
					cookieStore.addCookie(c);
				}
			}
		}
	}

	/**
	 * 网路请求POST方式
	 * 
	 * @param methodName
	 * @param map
	 * @param callBack
	 */
	public static void finalPost(String methodName, Map<String, String> map, CusAjaxCallBack<?> callBack) {
		AjaxParams params = new AjaxParams(map);
		FinalHttp finalHttp = preDo(methodName, params, map, callBack);
		finalHttp.post(Constant.MAIN_URL + methodName, params, callBack);
	}

	/**
	 * 网路请求POST方式上传文件
	 * 
	 * @param methodName
	 * @param file
	 * @param callBack
	 */
	public static void finalPostFile(String methodName, File file, CusAjaxCallBack<?> callBack) {
		AjaxParams params = new AjaxParams();
		try {
			params.put("file", file);
		} catch (FileNotFoundException e) {
			// A missing file is reported through onFailure, and nothing is sent.
			callBack.onFailure(null, "file is null");
			return;
		}
		FinalHttp finalHttp = preDo(methodName, params, null, callBack);
		// This is set after preDo, which has just stored a null map; the file tells a relogin
		// retry to resend the request as an upload.
		callBack.setFile(file);
		finalHttp.post(Constant.MAIN_URL + methodName, params, callBack);
	}

	/**
	 * 网路请求Get方式
	 * 
	 * @param methodName
	 * @param map
	 * @param callBack
	 */
	public static void finalGet(String methodName, Map<String, String> map, CusAjaxCallBack<?> callBack) {
		AjaxParams params = new AjaxParams(map);
		FinalHttp finalHttp = preDo(methodName, params, map, callBack);
		// Marks the callback so that a relogin retry is sent again as GET.
		callBack.setGet(true);
		finalHttp.get(Constant.MAIN_URL + methodName, params, callBack);
	}

	/**
	 * 请求执行前的必要操作
	 * 
	 * @param methodName
	 * @param map
	 * @param callBack
	 * @return
	 */
	private static FinalHttp preDo(String methodName, AjaxParams ajaxParms, Map<String, String> map,
			CusAjaxCallBack<?> callBack) {
		// This must run before the request starts, since the reply handler reads these fields.
		FinalHttp finalHttp = getFinalHttp();
		callBack.setMethodName(methodName);
		callBack.setMap(map);
		callBack.setCla(callBack.getCla());
		callBack.setFinalHttp(finalHttp);
		return finalHttp;
	}
}
