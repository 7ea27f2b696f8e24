/*
 * Wraps an HTTP callback so that a raw JSON reply is parsed into a NetResult, its "data" field
 * becomes one object, a list or a string of the class in cla, and the result reaches the
 * subclass's four-argument onSuccess. Transport errors reach the two-argument onFailure with a
 * readable message. CustomHttp records the method name, map, file, GET flag and client on the
 * callback before sending. When a reply carries code "603" and both autologin and the AUTO_LOGIN
 * setting are on, it logs in with the saved credentials, resends the first request from those
 * stored details, and forwards the outcome to this callback.
 */
package com.lorlebex.ishunlu.net;

import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.mananger.AppConfig;
import com.lorlebex.ishunlu.mananger.AppContext;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.Tools;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import lorlebex.json.JacksonMapper;
import lorlebex.json.NetResult;

/**
 * 1、网络发请错误时候返回错误信息或自定义返回错误信息<br>
 * 2、网络请求成功后把一个Json转成实体对象<br>
 * 3、具体的交给子类去实现返回数据如何处理<br>
 * 
 *
 * @param <T>
 */
public abstract class CusAjaxCallBack<T> extends AjaxCallBack<Object> {

	/**
	 * Client that sent this request; once a normal reply arrives, its cookies are merged into the
	 * shared store and the reference is dropped.
	 */
	private FinalHttp finalHttp;

	/**
	 * 第一次请求
	 */
	private CusAjaxCallBack<T> firstReq;
	/**
	 * 该请求中所使用的json对象类型,在该类中做出json转对象操作
	 */
	private Class<?> cla;

	/**
	 * 是否因未登录而触发了重新登录
	 */
	private boolean relogin;
	/**
	 * 该请求需要登录吗
	 */
	private boolean autologin;

	/**
	 * 第一次请求的方法名
	 */
	private String methodName;

	/**
	 * 第一次请求的参数
	 */
	private Map<String, String> map;

	/**
	 * 第一次请求上传的文件
	 */
	private File file;

	/**
	 * 第一次请求是否用GET方式
	 */
	private boolean get;

	public CusAjaxCallBack() {
		this(false);
	}

	/**
	 * firstReq starts as this object, so the login and retry callbacks below report back to it.
	 */
	public CusAjaxCallBack(boolean autologin) {
		this.autologin = autologin;
		this.firstReq = this;
	}

	public CusAjaxCallBack(boolean autologin, Class<?> cla) {
		this.autologin = autologin;
		this.firstReq = this;
		this.cla = cla;
	}

	@Override
	public final void onSuccess(Object o) {
		super.onSuccess(o);
		NetResult t = JacksonMapper.getInstance().readValue(o.toString(), NetResult.class);
		// On the relogin path nothing reaches the subclass now; the result arrives later through
		// firstReq.
		if (!t.isSuccess() && "603".equals(t.getCode()) && autologin && AppConfig.getBoolean("AUTO_LOGIN")) {
			this.relogin = true;
			Map<String, String> maps = new HashMap<String, String>();
			maps.put("username", AppConfig.getString("username", ""));
			maps.put("password", AppConfig.getString("password", ""));
			// The login callback has autologin off, so a login reply never starts another login.
			// Its own onSuccess stores the new session cookies before the code below runs, which
			// lets the retry's new client pick them up.
			CustomHttp.finalPost("portal/login.do", maps, new CusAjaxCallBack<User>(false, User.class) {
				@Override
				public void onSuccess(NetResult t, User obj, List<User> list, boolean relogin) {
					if (t.isSuccess()) {
						obj.setPassword(AppConfig.getString("password", ""));
						// The retry keeps this request's cla so its data parses the same way. It
						// hands its result or error to firstReq, which is then cleared.
						CusAjaxCallBack<T> retry = new CusAjaxCallBack<T>(true, CusAjaxCallBack.this.cla) {
							@Override
							public void onSuccess(NetResult t, T obj, List<T> list, boolean relogin) {
								// A refusal arrives here with obj and list null, as on the first try.
								CusAjaxCallBack.this.firstReq.onSuccess(t, obj, list, relogin);
								CusAjaxCallBack.this.firstReq = null;
							}

							@Override
							public void onFailure(Throwable t, String strMsg) {
								CusAjaxCallBack.this.firstReq.onFailure(t, strMsg);
								CusAjaxCallBack.this.firstReq = null;
							}
						};
						// The retry goes out the way the first request did.
						if (CusAjaxCallBack.this.file != null) {
							CustomHttp.finalPostFile(CusAjaxCallBack.this.methodName, CusAjaxCallBack.this.file, retry);
						} else if (CusAjaxCallBack.this.get) {
							CustomHttp.finalGet(CusAjaxCallBack.this.methodName, CusAjaxCallBack.this.map, retry);
						} else {
							CustomHttp.finalPost(CusAjaxCallBack.this.methodName, CusAjaxCallBack.this.map, retry);
						}
					} else {
						// A refused login is reported as a failure with the server's message and
						// no Throwable.
						CusAjaxCallBack.this.firstReq.onFailure(null, t.getMsg());
						CusAjaxCallBack.this.firstReq = null;
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					CustomToast.showToast(AppContext.appcontex, "请先登录");
					CusAjaxCallBack.this.firstReq.onFailure(t, strMsg);
					CusAjaxCallBack.this.firstReq = null;
				}

			});
		} else {
			// On the normal path, cookies are kept before any callback runs.
			CustomHttp.storeCookie(finalHttp);
			finalHttp = null;
			if (!t.isSuccess()) {
				// Codes "388" and "389" go to onFailure, with a fallback text when msg is null.
				// Any other refused reply goes to onSuccess with obj and list null.
				if ("388".equals(t.getCode()) || "389".equals(t.getCode())) {
					onFailure(null, t.getMsg() != null ? t.getMsg() : "服务器繁忙，请稍后再试");
				} else {
					onSuccess(t, null, null, relogin);
				}
			} else {
				// For example, data {"id":1} gives obj of type cla and [{"id":1}] gives a list of
				// cla. A bare value such as "ok" is read as a string and cast to T, so T must be
				// String for such replies to be used as T.
				String data = JacksonMapper.getInstance().readJsonStrValue(o.toString(), "data");
				if (StringUtils.isEmpty(data)) {
					onSuccess(t, null, null, relogin);
				} else if (data.startsWith("{")) {
					T obj = (T) JacksonMapper.getInstance().readValue(data, cla);
					onSuccess(t, obj, null, relogin);
				} else if (data.startsWith("[")) {
					List<T> list = (List<T>) JacksonMapper.getInstance().readValueToList(data, List.class, cla);
					onSuccess(t, null, list, relogin);
				} else {
					data = JacksonMapper.getInstance().readStringValue(o.toString(),"data");
					onSuccess(t, (T) data, null, relogin);
				}
			}
		}
	}

	public abstract void onSuccess(NetResult t, T obj, List<T> list, boolean relogin);

	/**
	 * Maps library failures to messages: no network connection gives a network hint, and a message
	 * containing "http" is replaced by the busy text. Anything else, null included, passes through
	 * unchanged.
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		if (!Tools.isNetworkConnect(AppContext.appcontex)) {
			onFailure(t, "您的网络出问题啦,请检查!");
		} else {
			if (!StringUtils.isEmpty(strMsg) && strMsg.contains("http")) {
				onFailure(t, "服务器繁忙，请稍后再试");
			} else {
				onFailure(t, strMsg);
			}
		}
	}

	public abstract void onFailure(Throwable t, String strMsg);

	/**
	 * CustomHttp calls these setters before sending; the relogin retry reads the values back to
	 * repeat the request.
	 */
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void setGet(boolean get) {
		this.get = get;
	}

	public Class<?> getCla() {
		return cla;
	}

	public void setCla(Class<?> cla) {
		this.cla = cla;
	}

	public void setFinalHttp(FinalHttp finalHttp) {
		this.finalHttp = finalHttp;
	}

}
