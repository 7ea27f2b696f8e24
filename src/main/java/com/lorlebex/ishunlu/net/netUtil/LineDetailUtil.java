/*
 * Wraps four server calls that each take a line id and report one Line back through
 * OlDetailCallback. Each method puts the id into a string parameter map and hands it to CustomHttp
 * with an anonymous CusAjaxCallBack. That adapter relays the start, success and failure events to
 * the caller's callback. The caller's callback may be null, because every relay checks it before
 * calling. The shared instance comes from getLineDetailUtil.
 */
package com.lorlebex.ishunlu.net.netUtil;

import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;

import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

/**
 * 线路相关接口，以详情对外
 *
 */
public class LineDetailUtil {
	/**
	 * Shared instance; it stays null until getLineDetailUtil first runs, and since it is public
	 * and not final, other code can also overwrite it.
	 */
	public static LineDetailUtil lineDetailUtil;

	private LineDetailUtil() {
	}
	
	/**
	 * Caller-side listener: onOlDetailStart when the request begins, onOlDetailSuccess with the
	 * Line, or onOlDetailFailure with a message.
	 */
	public interface OlDetailCallback {
		public void onOlDetailStart();
		public void onOlDetailSuccess(Line line);
		public void onOlDetailFailure(String errMsg);
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static LineDetailUtil getLineDetailUtil() {
		if (lineDetailUtil == null) {
			lineDetailUtil = new LineDetailUtil();
		}
		return lineDetailUtil;
	}
	
	/**
	 * Posts the id as a decimal string, e.g. id 42 becomes {"id": "42"}, to the olDetail endpoint.
	 */
	public void olDetail(long id, final OlDetailCallback callback) {
		final HashMap<String, String> param = new HashMap<>();
		param.put("id", String.valueOf(id));
		final String methodName = "line/anon/olDetail.do";
		
		 CustomHttp.finalPost(methodName, param, new CusAjaxCallBack<Line>(true, Line.class) {
			@Override
			public void onStart() {
				if (callback != null) {
					callback.onOlDetailStart();
				}
			}

			// A reported success with no object is turned into a failure by calling this adapter's
			// own onFailure. That way the caller gets onOlDetailFailure with the server message
			// instead of a null Line.
			@Override
			public void onSuccess(NetResult t, Line obj, List<Line> list, boolean relogin) {
				if (t.isSuccess()) {
					if (obj != null) {
						if (callback != null) {
							callback.onOlDetailSuccess(obj);
						}
					}else{
						onFailure(null, t == null ? "":t.getMsg());
					}
				} else {
					if (callback != null) {
						callback.onOlDetailFailure(t == null ? "" : t.getMsg());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (callback != null) {
					callback.onOlDetailFailure(strMsg);
				}
			}
		});
	}
	
	/**
	 * Same flow and callback events as olDetail, posted to the plDetail endpoint instead.
	 */
	public void plDetail(long id, final OlDetailCallback callback) {
		final HashMap<String, String> param = new HashMap<>();
		param.put("id", String.valueOf(id));
		final String methodName = "line/anon/plDetail.do";
		
		 CustomHttp.finalPost(methodName, param, new CusAjaxCallBack<Line>(true, Line.class) {
			@Override
			public void onStart() {
				if (callback != null) {
					callback.onOlDetailStart();
				}
			}

			@Override
			public void onSuccess(NetResult t, Line obj, List<Line> list, boolean relogin) {
				if (t.isSuccess()) {
					if (obj != null) {
						if (callback != null) {
							callback.onOlDetailSuccess(obj);
						}
					}else{
						onFailure(null, t == null ? "" : t.getMsg());
					}
				} else {
					if (callback != null) {
						callback.onOlDetailFailure(t == null ? "" : t.getMsg());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (callback != null) {
					callback.onOlDetailFailure(strMsg);
				}
			}
		});
	}
	
	
	/**
	 * Same flow as olDetail, posted to the lineDetails endpoint; the id parameter and the null
	 * handling are identical.
	 */
	public void lineDetails(long id, final OlDetailCallback callback) {
		final HashMap<String, String> param = new HashMap<>();
		param.put("id", String.valueOf(id));
		final String methodName = "line/lineDetails.do";
		
		 CustomHttp.finalPost(methodName, param, new CusAjaxCallBack<Line>(true, Line.class) {
			@Override
			public void onStart() {
				if (callback != null) {
					callback.onOlDetailStart();
				}
			}

			@Override
			public void onSuccess(NetResult t, Line obj, List<Line> list, boolean relogin) {
				if (t.isSuccess()) {
					if (obj != null) {
						if (callback != null) {
							callback.onOlDetailSuccess(obj);
						}
					}else{
						onFailure(null, t == null ? "" : t.getMsg());
					}
				} else {
					if (callback != null) {
						callback.onOlDetailFailure(t == null ? "" : t.getMsg());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (callback != null) {
					callback.onOlDetailFailure(strMsg);
				}
			}
		});
	}
	
	
	/**
	 * Sent as a GET rather than a POST. On success the Line is passed on without a null check, so
	 * onOlDetailSuccess must accept null here.
	 */
	public void mySimilarLines(long id, final OlDetailCallback callback) {
		final HashMap<String, String> param = new HashMap<>();
		param.put("id", String.valueOf(id));
		final String methodName = "line/mySimilarLines.do";
		
		 CustomHttp.finalGet(methodName, param, new CusAjaxCallBack<Line>(true, Line.class) {
			@Override
			public void onStart() {
				if (callback != null) {
					callback.onOlDetailStart();
				}
			}

			// A server-reported failure is routed through this adapter's onFailure, which ends in
			// the same onOlDetailFailure call as the other methods.
			@Override
			public void onSuccess(NetResult t, Line obj, List<Line> list, boolean relogin) {
				if (t.isSuccess()) {
					if (callback != null) {
						callback.onOlDetailSuccess(obj);
					}
				} else {
					onFailure(null, t == null ? "" : t.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (callback != null) {
					callback.onOlDetailFailure(strMsg);
				}
			}
		});
	}
}
