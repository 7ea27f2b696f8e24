/*
 * Sends line request, pricing, trace, penalty and cancel calls and reports the results through
 * CusRequestCallback. Each method builds a string parameter map, picks an endpoint (in some cases
 * from a flag) and posts it with CustomHttp.finalPost. An anonymous CusAjaxCallBack relays the
 * start, success and failure events. Server-side failures and empty results are routed into that
 * adapter's own onFailure, so the caller sees a single failure path. Only req and linePrice
 * null-check the callback; the other methods call it directly and need a non-null one.
 */
package com.lorlebex.ishunlu.net.netUtil;

import com.lorlebex.ishunlu.bean.LinePrice;
import com.lorlebex.ishunlu.bean.LineReq;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.CustomHttp;

import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

/**
 * 线路相关接口，以详情对外
 *
 */
public class LineReqUtil {

	public static LineReqUtil lineReqUtil;

	private LineReqUtil() {
	}

	/**
	 * Creates the instance on first use and returns the same object on every later call.
	 */
	public static LineReqUtil getLineReqUtil() {
		if (lineReqUtil == null) {
			lineReqUtil = new LineReqUtil();
		}
		return lineReqUtil;
	}

	/**
	 * A ciId of -1 leaves that key out, ownLineId is sent only when hasLine is true, and reqLineId
	 * is always sent. isDriver picks the vp endpoint when true and the vo one otherwise. E.g. ciId
	 * -1 with hasLine false and reqLineId 5 posts only {reqLineId: "5"}.
	 */
	public void req(long ciId, boolean hasLine, boolean isDriver,
			long reqLineId, long ownLineId, final CusRequestCallback<LineReq> callback) {
	        final HashMap<String, String> param = new HashMap<>();
	        if(ciId!= -1) {
				param.put("ciId", String.valueOf(ciId));
			}
	        param.put("reqLineId", String.valueOf(reqLineId));
	        if (hasLine) {
	        	param.put("ownLineId", String.valueOf(ownLineId));
			}
			final String methodName;
			if (isDriver) {
				methodName = "line/req/vp/req.do";
			} else {
				methodName = "line/req/vo/req.do";
			}
	        
	         CustomHttp.finalPost(methodName, param, new CusAjaxCallBack<LineReq>(true, LineReq.class) {
	            @Override
	            public void onStart() {
	            	if (callback != null) {
						callback.onStart();
					}
	            }

	            @Override
	            public void onSuccess(NetResult t, LineReq obj, List<LineReq> list, boolean relogin) {
	            	if (t.isSuccess()) {
	            		if (obj != null) {
	    					if (callback != null) {
	    						callback.onSuccess(obj);
	    					}
	            		}else{
	            			onFailure(null, t == null ? "" : t.getMsg());
	            		}
					} else {
						onFailure(null, t == null ? "" : t.getMsg());
					}
	            }

	            // The throwable is not passed on: the caller always receives null as the first
	            // argument.
	            @Override
	            public void onFailure(Throwable t, String strMsg) {
					if (callback != null) {
						callback.onFailure(null, strMsg);
					}
	            }
	        });
	}
	
	/**
	 * Posts length and businessType as decimal strings to get a LinePrice. A success without an
	 * object is reported as a failure.
	 */
	public void linePrice(long length, int businessType,final CusRequestCallback<LinePrice> callback) {
		final HashMap<String, String> param = new HashMap<>();
		param.put("length", String.valueOf(length));
		param.put("businessType", String.valueOf(businessType));
		final String methodName = "line/anon/linePrice.do";
		
		 CustomHttp.finalPost(methodName, param, new CusAjaxCallBack<LinePrice>(true, LinePrice.class) {
			@Override
			public void onStart() {
				if (callback != null) {
					callback.onStart();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (callback != null) {
					callback.onFailure(null, strMsg);
				}
			}

			@Override
			public void onSuccess(NetResult t, LinePrice obj, List<LinePrice> list, boolean relogin) {
				if (t.isSuccess()) {
					if (obj != null) {
						if (callback != null) {
							callback.onSuccess(obj);
						}
					}else{
						onFailure(null, t == null ? "" : t.getMsg());
					}
				} else {
					onFailure(null, t == null ? "" : t.getMsg());
				}
			}
		});
	}
	
	/**
	 * A type of 1 selects the vo trace endpoint and any other value selects the vp one, e.g. type
	 * 2 posts to line/vp/logtrace.do. The statue argument is sent under the key status.
	 */
	public void logTrace(long id,long reflineId,int type, int statue,final CusRequestCallback<Object> callback) {
		final HashMap<String, String> param = new HashMap<>();
		param.put("lineId", String.valueOf(id));
		param.put("refLineId", String.valueOf(reflineId));
		param.put("status", String.valueOf(statue));
		final String methodName;
		if (type==1) {
			methodName="line/vo/logtrace.do";
		}else{
			methodName="line/vp/logtrace.do";
		}
		CustomHttp.finalPost(methodName, param, new CusAjaxCallBack<Object>(true, Object.class) {
			// On failure t.getMsg() is handed to onFailure as is, so the message may be null.
			@Override
			public void onSuccess(NetResult t, Object obj, List<Object> list, boolean relogin) {
				if (t.isSuccess()) {
					callback.onSuccess(obj);
				}else{
					onFailure(null, t.getMsg());
				}
				
			}
			@Override
			public void onStart() {
				callback.onStart();
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				callback.onFailure(t, strMsg);
			}
		});
	}
	
	/**
	 * Like logTrace but always uses the vp arrival endpoint; the same three keys are sent.
	 */
	public void logArrived(long id, long reflineid, int statue, CusRequestCallback<Object> callback) {
		final HashMap<String, String> param = new HashMap<>();
		param.put("lineId", String.valueOf(id));
		param.put("refLineId", String.valueOf(reflineid));
		param.put("status", String.valueOf(statue));
		final String methodName="line/vp/logArrived.do";
		CustomHttp.finalPost(methodName, param, new CusAjaxCallBack<Object>(true, Object.class) {
			@Override
			public void onSuccess(NetResult t, Object obj, List<Object> list, boolean relogin) {
				if (t.isSuccess()) {
					callback.onSuccess(obj);
				}else{
					onFailure(null, t.getMsg());
				}
				
			}
			@Override
			public void onStart() {
				callback.onStart();
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				callback.onFailure(t, strMsg);
			}
		});
	}
	
	/**
	 * Sends lineId and returns the server's string value. A success with a null value is reported
	 * as a failure.
	 */
	public void penaltyValue(long lineid, long userId, CusRequestCallback<String> callback) {
		final HashMap<String, String> param=new HashMap<>();
		param.put("lineId", String.valueOf(lineid));
		final  String methodName="line/order/vp/penaltyValue.do";
		CustomHttp.finalPost(methodName, param, new CusAjaxCallBack<String>(true, String.class) {
			@Override
			public void onStart() {
				callback.onStart();
			}
			@Override
			public void onSuccess(NetResult t, String obj, List<String> list, boolean relogin) {
				if (t.isSuccess()) {
					if (obj!= null) {
						callback.onSuccess(obj);
					} else {
						onFailure(null, t == null ? "" : t.getMsg());
					}
				} else {
					onFailure(null, t == null ? "" : t.getMsg());
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				callback.onFailure(t, strMsg);
			}
		});
	}
	
	/**
	 * userId is sent under the key sellerId. On success the reply object goes to onSuccess
	 * unchecked, so it may be null.
	 */
	public void cancelAll(long lineid,long userId, CusRequestCallback<Object> callback) {
		final HashMap<String, String> param=new HashMap<>();
		param.put("lineId", String.valueOf(lineid));
		param.put("sellerId", String.valueOf(userId));
		final String methodName="line/order/vp/cancel.do";
		CustomHttp.finalPost(methodName, param, new CusAjaxCallBack<Object>(true, Object.class) {
			@Override
			public void onStart() {
				callback.onStart();
			}
			@Override
			public void onSuccess(NetResult t, Object obj, List<Object> list, boolean relogin) {
				if (t.isSuccess()) {
					callback.onSuccess(obj);
				} else {
					onFailure(null, t == null ? "" : t.getMsg());
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				callback.onFailure(t, strMsg);
			}
		});
	}
	
}
