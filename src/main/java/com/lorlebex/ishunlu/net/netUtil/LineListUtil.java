/*
 * Wraps server calls that return lists of lines, line requests, coupons and orders. Each method
 * fills a string parameter map and sends it through CustomHttp.finalPost or finalGet. The
 * CusAjaxCallBack events are then passed to a caller callback: either one of the three nested
 * listener interfaces or a generic CusRequestCallback. Most methods treat a response as good only
 * when NetResult.isSuccess is true and the list is non-null. A missing list is sent down the
 * adapter's own onFailure. The shared instance comes from getLineListUtil.
 */
package com.lorlebex.ishunlu.net.netUtil;

import com.lorlebex.ishunlu.bean.CouponIssued;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.bean.LineOrder;
import com.lorlebex.ishunlu.bean.LineReq;
import com.lorlebex.ishunlu.bean.MyMKPoint;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.CustomHttp;

import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

/**
 * 线路相关接口，以列表对外
 *
 */
public class LineListUtil {
	public static LineListUtil lineListUtil;

	private LineListUtil() {
	}
	
	/**
	 * Listener for reqsMyLine; it receives the whole LineReq list on success.
	 */
	public interface MyLineCallback {
		public void onMyLineStart();
		public void onMyLineSuccess(List<LineReq> lineReqList);
		public void onMyLineFailure(String errMsg);
	}
	/**
	 * Listener for mySimilarLines, carrying a list of Line.
	 */
	public interface VaildLinesCallback {
		public void onVaildLinesStart();
		public void onVaildLinesSuccess(List<Line> lineList);
		public void onVaildLinesFailure(String errMsg);
	}
	
	/**
	 * Listener for getGroupingCouponIssued, carrying a list of CouponIssued.
	 */
	public interface CouponIssuedCallback {
		public void onCouponIssuedStart();
		public void onCouponIssuedSuccess(List<CouponIssued> couponIssuedList);
		public void onCouponIssuedFailure(String errMsg);
	}
	
	/**
	 * Lazily creates the single instance on first call and returns the same one afterwards.
	 */
	public static LineListUtil getLineListUtil() {
		if (lineListUtil == null) {
			lineListUtil = new LineListUtil();
		}
		return lineListUtil;
	}
	
	/**
	 * isApplyMe picks both the endpoint and the key that carries id. True sends reqLineId to
	 * reqs2MyLine, and false sends ownLineId to reqs4MyLine; status is "1" in both cases. For
	 * example, isApplyMe false with id 7 posts {ownLineId: "7", status: "1"}.
	 */
	public void reqsMyLine( boolean isApplyMe, long id, final MyLineCallback callback) {
        final HashMap<String, String> param = new HashMap<>();
        final String methodName;
        if (isApplyMe) {
        	methodName = "line/req/reqs2MyLine.do";
            param.put("reqLineId", String.valueOf(id));
            param.put("status", "1");
        } else {
        	methodName = "line/req/reqs4MyLine.do";
            param.put("ownLineId", String.valueOf(id));
            param.put("status", "1");
        }

         CustomHttp.finalPost(methodName, param, new CusAjaxCallBack<LineReq>(true, LineReq.class) {
            @Override
            public void onStart() {
            	if (callback != null) {
					callback.onMyLineStart();
				}
            }

            // A success without a list is rerouted to onFailure, so the caller gets
            // onMyLineFailure with the server message instead of a null list.
            @Override
            public void onSuccess(NetResult t, LineReq obj, List<LineReq> list, boolean relogin) {
            	if (t.isSuccess()) {
            		if (list != null) {
    					if (callback != null) {
    						callback.onMyLineSuccess(list);
    					}
            		}else{
            			onFailure(null, t == null ? "" : t.getMsg());
            		}
				} else {
					if (callback != null) {
						callback.onMyLineFailure(t == null ? "" : t.getMsg());
					}
				}
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
				if (callback != null) {
					callback.onMyLineFailure(strMsg);
				}
            }
        });
	}
	
	
	/**
	 * Same GET endpoint as LineDetailUtil.mySimilarLines, but this reads the list form of the
	 * response and reports it through VaildLinesCallback.
	 */
	public void mySimilarLines(long id,final VaildLinesCallback callback) {
		final HashMap<String, String> param = new HashMap<>();
		param.put("id", String.valueOf(id));
		final String methodName = "line/mySimilarLines.do";
		
		 CustomHttp.finalGet(methodName, param, new CusAjaxCallBack<Line>(true, Line.class) {
			@Override
			public void onStart() {
				if (callback != null) {
					callback.onVaildLinesStart();
				}
			}

			@Override
			public void onSuccess(NetResult t, Line obj, List<Line> list, boolean relogin) {
				if (t.isSuccess()) {
					if (list != null) {
						if (callback != null) {
							callback.onVaildLinesSuccess(list);
						}
					}else{
						onFailure(null, t == null ? "" : t.getMsg());
					}
				} else {
					if (callback != null) {
						callback.onVaildLinesFailure(t == null ? "" : t.getMsg());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (callback != null) {
					callback.onVaildLinesFailure(strMsg);
				}
			}
		});
	}
	
	/**
	 * Takes no input of its own; the request always carries type "1".
	 */
	public void getGroupingCouponIssued(final CouponIssuedCallback callback) {
		final HashMap<String, String> param = new HashMap<>();
		param.put("type", String.valueOf(1));
		final String methodName = "coupon/getGroupingCouponIssued.do";
		
		 CustomHttp.finalPost(methodName, param, new CusAjaxCallBack<CouponIssued>(true, CouponIssued.class) {
			@Override
			public void onStart() {
				if (callback != null) {
					callback.onCouponIssuedStart();
				}
			}

			// The list is forwarded as received on success, with no null check, so the caller may
			// get null.
			@Override
			public void onSuccess(NetResult t, CouponIssued obj, List<CouponIssued> list, boolean relogin) {
				if (t.isSuccess()) {
					if (callback != null) {
						callback.onCouponIssuedSuccess(list);
					}
				} else {
					if (callback != null) {
						callback.onCouponIssuedFailure(t == null ? "" : t.getMsg());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (callback != null) {
					callback.onCouponIssuedFailure(strMsg);
				}
			}
		});
	}


	/**
	 * GET with the id. The generic callback receives the whole Line list through onSuccess(list),
	 * and a missing list becomes a failure.
	 */
	public void carpoolGuyInfo(long id, final CusRequestCallback<Line> callback) {
		final HashMap<String, String> param = new HashMap<>();
		param.put("id", String.valueOf(id));
		CustomHttp.finalGet("line/carpoolGuyInfo.do", param, new CusAjaxCallBack<Line>(true, Line.class) {
			@Override
			public void onStart() {
				if (callback != null) {
					callback.onStart();
				}
			}

			// A server-reported failure reaches the caller with a null throwable. Only calls that
			// arrive through onFailure pass on the throwable given there.
			@Override
			public void onSuccess(NetResult t, Line obj, List<Line> list, boolean relogin) {
				if (t.isSuccess()) {
					if (list != null) {
						if (callback != null) {
							callback.onSuccess(list);
						}
					} else {
						onFailure(null, t == null ? "" : t.getMsg());
					}
				} else {
					if (callback != null) {
						callback.onFailure(null,t == null ? "" : t.getMsg());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (callback != null) {
					callback.onFailure(t,strMsg);
				}
			}
		});
	}

	/**
	 * loc must be non-null, and its citycode, latitude and longitude are sent as strings. startLon
	 * is filled from getLongitude() and startLat from getLatitude().
	 */
	public void countFriendsLines(MyMKPoint loc, final CusRequestCallback<Integer> callback) {
		// The callback is used here without null checks, so it must be non-null.
		HashMap<String, String> param = new HashMap<>();
		param.put("mapCityId", loc.getCitycode());
		param.put("startLon", loc.getLongitude()+"");
		param.put("startLat", loc.getLatitude()+"");
		CustomHttp.finalPost("line/countFriendsLines.do", param, new CusAjaxCallBack<String>(true, String.class) {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			public void onSuccess(NetResult t, String obj, List<String> list, boolean relogin) {
				if (t.isSuccess()) {
					if (obj!= null) {
						// The count arrives as a string and is parsed to an int, e.g. "12" becomes
						// 12; a non-numeric string makes Integer.valueOf throw
						// NumberFormatException.
						int totle = Integer.valueOf(obj);
						callback.onSuccess(totle);
					} else {
						onFailure(null, t.getMsg() == null ? "" : t.getMsg());
					}
				} else {
					callback.onFailure(null, t == null ? "" : t.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				callback.onFailure(t, strMsg);
			}
		});
	}

	/**
	 * Requests one page of history with rows fixed at 10; page is sent as given, e.g. page 3 posts
	 * {page: "3", rows: "10"}. The callback must be non-null.
	 */
	public void myHistLines(int page, final CusRequestCallback<Line> callback) {
		HashMap<String, String> param = new HashMap<>();
		param.put("page", String.valueOf(page));
		param.put("rows", String.valueOf(10));
		CustomHttp.finalPost("line/myHistLines.do", param, new CusAjaxCallBack<Line>(true, Line.class) {
			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			public void onSuccess(NetResult t, Line obj, List<Line> list, boolean relogin) {
				if (t.isSuccess()) {
					if (list != null) {
						callback.onSuccess(list);
					} else {
						onFailure(null, t.getMsg() == null ? "" : t.getMsg());
					}
				} else {
					callback.onFailure(null, t == null ? "" : t.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				callback.onFailure(t, strMsg);
			}
		});
	}

	/**
	 * Same paging and failure routing as myHistLines, against the order history endpoint, with
	 * results typed as LineOrder.
	 */
	public void myHist(int page, final CusRequestCallback<LineOrder> callback) {
		HashMap<String, String> param = new HashMap<>();
		param.put("page", String.valueOf(page));
		param.put("rows", String.valueOf(10));
		CustomHttp.finalPost("line/order/myHist.do", param, new CusAjaxCallBack<LineOrder>(true, LineOrder.class) {
			@Override
			public void onStart() {
				callback.onStart();
			}
			@Override
			public void onSuccess(NetResult t, LineOrder obj, List<LineOrder> list, boolean relogin) {
				if (t.isSuccess()) {
					if (list != null) {
						callback.onSuccess(list);
					} else {
						onFailure(null, t.getMsg() == null ? "" : t.getMsg());
					}
				} else {
					callback.onFailure(null, t == null ? "" : t.getMsg());
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				callback.onFailure(t, strMsg);
			}
		});
	}
}
