/*
 * Builds request parameters for line (route) and task endpoints, sends them through CustomHttp and
 * passes each outcome to a callback supplied by the caller. Each public method fills a new
 * HashMap<String, String> from its arguments, turning numbers and booleans into text by joining
 * them with "". It then passes a path, the map and an anonymous CusAjaxCallBack to
 * CustomHttp.finalGet or finalPost. The anonymous callback maps the onStart/onFailure/onSuccess
 * calls onto the caller's interface. In onSuccess it sends an unsuccessful result, or one missing
 * the expected list or data, back into its own onFailure, so the caller sees a single failure
 * path. Calls share no state other than the lazily created singleton instance.
 */
package com.lorlebex.ishunlu.net.netUtil;

import android.content.Context;

import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.bean.LocationBean;
import com.lorlebex.ishunlu.bean.MyMKPoint;
import com.lorlebex.ishunlu.bean.NearNum;
import com.lorlebex.ishunlu.bean.ReleaseLineBean;
import com.lorlebex.ishunlu.bean.Task;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import lorlebex.json.JacksonMapper;
import lorlebex.json.NetResult;

public class CommuteUtil {
	/**
	 * Shared instance, created on the first call to getCommuteUtil. The class has no other fields,
	 * so every method works only from its arguments.
	 */
	public static CommuteUtil commuteUtil;

	/**
	 * Creates the instance only while the field is still null; later calls return that same
	 * object.
	 */
	public static CommuteUtil getCommuteUtil() {
		if (commuteUtil == null)
			commuteUtil = new CommuteUtil();
		return commuteUtil;
	}

	/**
	 * Requests one page of lines near loc's coordinates, at 20 rows per page. linetype is sent as
	 * belongType and the city code as mapCityId. endName enters the request only when isSearch is
	 * true, so a non-search call sends no destination even if endName is set. Matches reach
	 * callback.onSuccess as a list.
	 */
	public void getNearbyLines(Context context, int page, int linetype,
			LocationBean loc, String startTime, String endName,
			boolean isSearch, final CusRequestCallback<Line> callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("belongType", linetype + "");
		map.put("mapCityId", loc.getCitycode());
		map.put("startLon", loc.getLongitude() + "");
		map.put("startLat", loc.getLatitude() + "");
		map.put("startTime", startTime);
		if (isSearch)
			map.put("endName", endName);
		map.put("page", page + "");
		// Page size is fixed at 20. page is sent as given, so the caller decides how pages are
		// numbered.
		map.put("rows", "20");
		CustomHttp.finalGet("line/anon/nearbyLines.do", map,
				new CusAjaxCallBack<Line>(false, Line.class) {

					@Override
					public void onStart() {
						if (callback != null) {
							callback.onStart();
						}
					};

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (callback != null) {
							callback.onFailure(t, strMsg);
						}

					}

					@Override
					public void onSuccess(NetResult result, Line data,
							List<Line> list, boolean relogin) {
						// A successful result with no list is still reported through onFailure
						// with the server message, so the caller never receives onSuccess with a
						// null list.
						if (result.isSuccess()) {
							if (callback != null) {
								if (list != null) {
									callback.onSuccess(list);
								} else {
									// Calling this anonymous class's own onFailure keeps a single
									// failure route: it forwards the message to callback.onFailure
									// with a null Throwable.
									onFailure(
											null,
											result == null ? "" : result
													.getMsg());
								}
							}
						} else {
							// The server reported failure, so its message is passed on without a
							// Throwable.
							onFailure(null, result.getMsg());
						}

					}
				});

	}

	/**
	 * Builds the same request as getNearbyLines, but sends it to line/anon/loveLines.do and puts
	 * no belongType in the map. The request carries the city code, position, start time, an
	 * optional endName and a 20-row page.
	 */
	public void loveLines(int page, int linetype, LocationBean loc,
			String startTime, String endName, boolean isSearch,
			final CusRequestCallback<Line> callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mapCityId", loc.getCitycode());
		map.put("startLon", loc.getLongitude() + "");
		map.put("startLat", loc.getLatitude() + "");
		map.put("startTime", startTime);
		if (isSearch)
			map.put("endName", endName);
		map.put("page", page + "");
		map.put("rows", "20");
		CustomHttp.finalGet("line/anon/loveLines.do", map,
				new CusAjaxCallBack<Line>(false, Line.class) {

					@Override
					public void onStart() {
						if (callback != null) {
							callback.onStart();
						}
					};

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (callback != null) {
							callback.onFailure(t, strMsg);
						}
					}

					@Override
					public void onSuccess(NetResult result, Line data,
							List<Line> list, boolean relogin) {
						if (result.isSuccess()) {
							if (callback != null) {
								if (list != null) {
									callback.onSuccess(list);
								} else {
									onFailure(
											null,
											result == null ? "" : result
													.getMsg());
								}
							}
						} else {
							onFailure(null, result.getMsg());
						}
					}
				});
	}

	/**
	 * Sends only the start coordinates, start time, optional endName and paging to
	 * line/anon/bus.do; neither belongType nor mapCityId is included.
	 */
	public void busLines(int page, int linetype, LocationBean loc,
			String startTime, String endName, boolean isSearch,
			final CusRequestCallback<Line> callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("startLon", loc.getLongitude() + "");
		map.put("startLat", loc.getLatitude() + "");
		map.put("startTime", startTime);
		if (isSearch)
			map.put("endName", endName);
		map.put("page", page + "");
		map.put("rows", "20");
		CustomHttp.finalGet("line/anon/bus.do", map,
				new CusAjaxCallBack<Line>(false, Line.class) {

					@Override
					public void onStart() {
						if (callback != null)
							callback.onStart();
					};

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (callback != null) {
							callback.onFailure(t, strMsg);
						}
					}

					@Override
					public void onSuccess(NetResult result, Line data,
							List<Line> list, boolean relogin) {
						if (result.isSuccess()) {
							if (callback != null) {
								if (list != null) {
									callback.onSuccess(list);
								} else {
									onFailure(
											null,
											result == null ? "" : result
													.getMsg());
								}
							}
						} else {
							onFailure(null, result.getMsg());
						}
					}
				});

	}

	/**
	 * Callback used by matchLinesCK and matchPoint. A failure carries only a message, never a
	 * Throwable.
	 */
	public interface CommuteCallback {
		public void onCommuteSuccess(List<Line> list);

		public void onCommuteStart();

		public void onCommuteFailure(String msg);
	}

	/**
	 * Asks line/matchLines.do for lines matched to the line whose id is lineid, at 20 rows per
	 * page, and reports them through CommuteCallback.
	 */
	public void matchLinesCK(Context context, long lineid, int page,
			final CommuteCallback callback) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", lineid + "");
		map.put("page", page + "");
		map.put("rows", "20");
		CustomHttp.finalGet("line/matchLines.do", map,
				new CusAjaxCallBack<Line>(false, Line.class) {

					@Override
					public void onStart() {
						if (callback != null) {
							callback.onCommuteStart();
						}
					};

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (callback != null) {
							callback.onCommuteFailure(strMsg);
						}
					}

					@Override
					public void onSuccess(NetResult result, Line data,
							List<Line> list, boolean relogin) {
						if (result.isSuccess()) {
							if (callback != null) {
								if (list != null) {
									callback.onCommuteSuccess(list);
								} else {
									// Here the message is read from result without the null guard
									// used by the other list methods.
									onFailure(null, result.getMsg());
								}
							}
						} else {
							onFailure(null, result.getMsg());
						}
					}
				});
	}

	/**
	 * Receives the id of a published line as a Long; addLineBySJ and addLineByCk report through
	 * it.
	 */
	public interface ReleasLineCallback {
		public void onSuccess(Long id);

		public void onStart();

		public void onFailure(String strMsg);
	}

	/**
	 * Posts a full line description to line/vo/publish.do. The id key is left out when getId()
	 * returns null. getStartPoint() and getEndPoint() are dereferenced directly, so both must be
	 * non-null. The route points are also sent as one JSON string under pointsJson.
	 */
	public void addLineBySJ(ReleaseLineBean lineBean,
			final ReleasLineCallback callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (lineBean.getId() != null)
			map.put("id", "" + lineBean.getId());
		map.put("businessType", "" + lineBean.getBusinessType());
		map.put("publicType", "" + lineBean.getPublicType());
		// The city codes are put without joining them to "", so a null code stays a null map
		// value. Names and numbers are joined to "", so a null name is sent as the text "null".
		map.put("mapCityId", lineBean.getStartPoint().getCitycode());
		map.put("startLon", "" + lineBean.getStartPoint().getLongitude());
		map.put("startLat", "" + lineBean.getStartPoint().getLatitude());
		map.put("startName", "" + lineBean.getStartPoint().getPointName());
		map.put("startShowName", "" + lineBean.getStartShowName());

		map.put("endLon", "" + lineBean.getEndPoint().getLongitude());
		map.put("endLat", "" + lineBean.getEndPoint().getLatitude());
		map.put("endName", "" + lineBean.getEndPoint().getPointName());
		map.put("endShowName", "" + lineBean.getEndShowName());
		map.put("endMapCityId", lineBean.getEndPoint().getCitycode());
		map.put("length", "" + lineBean.getDistance());
		map.put("totalSpace", lineBean.getTotalSpace());
		map.put("startTime", lineBean.getStartTime());
		map.put("useMin", "" + lineBean.getMunites());
		// cycle is sent only when businessType equals 1 and cycle is not empty according to
		// StringUtils.isEmpty. For example, businessType 2 with a cycle set sends no cycle key.
		if (lineBean.getBusinessType() == 1) {
			if (!StringUtils.isEmpty(lineBean.getCycle()))
				map.put("cycle", lineBean.getCycle());
		}
		// backTime is always present in the map: when StringUtils.isEmpty reports it empty it is
		// sent as "", so the key exists even with no return time.
		map.put("backTime",
				StringUtils.isEmpty(lineBean.getBackTime()) ? "" : lineBean
						.getBackTime());
		map.put("remark",
				StringUtils.getContent(lineBean.getRemark()));
		// The shared JacksonMapper instance serialises the point list into a single form value.
		map.put("pointsJson", JacksonMapper.getInstance().writeValueAsString(
				lineBean.getListPoint()));
		CustomHttp.finalPost("line/vo/publish.do", map,
				new CusAjaxCallBack<String>(true, String.class) {

					@Override
					public void onStart() {
						if (callback != null) {
							callback.onStart();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// callback must be non-null. It is called here and in onSuccess without a
						// check; only onStart checks it.
						callback.onFailure(strMsg);
					}

					@Override
					public void onSuccess(NetResult result, String data,
							List<String> list, boolean relogin) {
						// The response data is expected to be the new line id as text. For
						// example, "123" becomes Long 123 and reaches onSuccess. A null body, or
						// text such as "abc" that Long.valueOf cannot parse, ends in onFailure
						// with the server message.
						if (result.isSuccess()) {
							if (data != null) {
								try {
									Long lineid = Long.valueOf(data);
									callback.onSuccess(lineid);
								} catch (NumberFormatException e) {
									onFailure(null, result.getMsg());
								}
							} else {
								onFailure(null, result.getMsg());
							}

						} else {
							onFailure(null, result.getMsg());
						}
					}

				});
	}

	/**
	 * Posts to line/vp/publish.do with publicType fixed at "1" rather than taken from the bean.
	 * Unlike addLineBySJ, it sends cycle whenever cycle is not empty, whatever the businessType,
	 * and it sends no pointsJson.
	 */
	public void addLineByCk(ReleaseLineBean lineBean,
			final ReleasLineCallback callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (lineBean.getId() != null)
			map.put("id", "" + lineBean.getId());
		map.put("businessType", "" + lineBean.getBusinessType());
		map.put("publicType", "1");
		map.put("mapCityId", lineBean.getStartPoint().getCitycode());
		map.put("startLon", "" + lineBean.getStartPoint().getLongitude());
		map.put("startLat", "" + lineBean.getStartPoint().getLatitude());
		map.put("startName", "" + lineBean.getStartPoint().getPointName());
		map.put("startShowName", "" + lineBean.getStartShowName());

		map.put("endLon", "" + lineBean.getEndPoint().getLongitude());
		map.put("endLat", "" + lineBean.getEndPoint().getLatitude());
		map.put("endName", "" + lineBean.getEndPoint().getPointName());
		map.put("endShowName", "" + lineBean.getEndShowName());
		map.put("endMapCityId", lineBean.getEndPoint().getCitycode());
		map.put("length", "" + lineBean.getDistance());
		map.put("totalSpace", lineBean.getTotalSpace());
		map.put("startTime", lineBean.getStartTime());
		map.put("useMin", "" + lineBean.getMunites());
		map.put("backTime",
				StringUtils.isEmpty(lineBean.getBackTime()) ? "" : lineBean
						.getBackTime());
		if (!StringUtils.isEmpty(lineBean.getCycle()))
			map.put("cycle", lineBean.getCycle());
		map.put("remark",
				StringUtils.getContent(lineBean.getRemark()));
		CustomHttp.finalPost("line/vp/publish.do", map,
				new CusAjaxCallBack<String>(true, String.class) {

					@Override
					public void onStart() {
						if (callback != null) {
							callback.onStart();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						callback.onFailure(strMsg);
					}

					@Override
					public void onSuccess(NetResult result, String data,
							List<String> list, boolean relogin) {
						if (result.isSuccess()) {
							if (data != null) {
								try {
									// Parses the id the same way as addLineBySJ: null or
									// non-numeric data becomes a failure carrying the server
									// message.
									Long lineid = Long.valueOf(data);
									callback.onSuccess(lineid);
								} catch (NumberFormatException e) {
									onFailure(null, result.getMsg());
								}
							} else {
								onFailure(null, result.getMsg());
							}
						} else {
							onFailure(null, result.getMsg());
						}
					}

				});
	}

	/**
	 * Posts the start and end city codes and point names, plus the start time, to
	 * line/existSameLine.do. Here the city codes are joined to "", so a null code is sent as
	 * "null". No onStart override is given, so this method never calls callback.onStart. callback
	 * must be non-null.
	 */
	public void existSameLine(final ReleaseLineBean line,
			final CusRequestCallback<String> callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mapCityId", "" + line.getStartPoint().getCitycode());
		map.put("startName", "" + line.getStartPoint().getPointName());
		map.put("endMapCityId", "" + line.getEndPoint().getCitycode());
		map.put("endName", "" + line.getEndPoint().getPointName());
		map.put("startTime", line.getStartTime());
		CustomHttp.finalPost("line/existSameLine.do", map,
				new CusAjaxCallBack<String>(true, String.class) {
					@Override
					public void onSuccess(NetResult result, String data,
							List<String> list, boolean relogin) {
						if (result.isSuccess()) {
							// A successful result counts as success even when data is null, and
							// the null is forwarded unchanged.
							callback.onSuccess(data);
						} else {
							onFailure(null, result.getMsg());
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						callback.onFailure(t, strMsg);
					}
				});
	}

	// 我的匹配行程
	public void matchPoint(Context context, int page, Line line,
			final CommuteCallback callback) {
		// Sends the line's id, city codes, belongType, businessType, end coordinates and start
		// time (as startDate) to line/matchPoint.do. rows is 1, so page here counts single rows
		// rather than the 20-row pages that matchLinesCK uses.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", line.getId() + "");
		map.put("mapCityId", line.getMapCityId() + "");
		map.put("endMapCityId", line.getEndMapCityId() + "");
		map.put("belongType", line.getBelongType() + "");
		map.put("businessType", line.getBusinessType() + "");
		map.put("endLon", line.getEndLon() + "");
		map.put("endLat", line.getEndLat() + "");
		map.put("startDate", line.getStartTime() + "");
		map.put("page", page + "");
		map.put("rows", "1");
		CustomHttp.finalPost("line/matchPoint.do", map,
				new CusAjaxCallBack<Line>(false, Line.class) {
					@Override
					public void onSuccess(NetResult result, Line data,
							List<Line> list, boolean relogin) {
						if (result.isSuccess()) {
							if (callback != null) {
								if (list != null) {
									callback.onCommuteSuccess(list);
								} else {
									onFailure(null,
											result == null ? "" : result
													.getMsg());
								}
							}
						} else {
							onFailure(null, result.getMsg());
						}

					}

					@Override
					public void onStart() {
						// onStart and onFailure call callback directly, so a non-null callback is
						// needed even though onSuccess checks for null.
						callback.onCommuteStart();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						callback.onCommuteFailure(strMsg);
					}
				});
	}

	// 我正在进行中的行程
	public void myNewLines(int page, final CusRequestCallback<Line> callback) {
		// Requests 10 rows per page. onFailure passes null instead of t, so the caller receives
		// only the message even when the transport supplied a Throwable.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", "" + page);
		map.put("rows", "10");
		CustomHttp.finalGet("line/myNewLines.do", map,
				new CusAjaxCallBack<Line>(true, Line.class) {
					@Override
					public void onSuccess(NetResult result, Line data,
							List<Line> list, boolean relogin) {
						if (result.isSuccess()) {
							if (callback != null) {
								if (list != null) {
									callback.onSuccess(list);
								} else {
									onFailure(null, result.getMsg());
								}
							}
						} else {
							onFailure(null, result.getMsg());
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (callback != null)
							callback.onFailure(null, strMsg);
					}

					@Override
					public void onStart() {
						if (callback != null)
							callback.onStart();
					}
				});
	}

	// 快速查看
	public void lineAbstract(int page, final CusRequestCallback<Line> callback) {
		// Requests 2 rows per page from line/abstract.do. Like myNewLines, it drops the Throwable
		// when reporting a failure.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", "" + page);
		map.put("rows", "2");
		CustomHttp.finalGet("line/abstract.do", map,
				new CusAjaxCallBack<Line>(true, Line.class) {
					@Override
					public void onSuccess(NetResult result, Line data,
							List<Line> list, boolean relogin) {
						if (result.isSuccess()) {
							if (callback != null) {
								if (list != null) {
									callback.onSuccess(list);
								} else {
									onFailure(null, result.getMsg());
								}
							}
						} else {
							onFailure(null, result.getMsg());
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (callback != null)
							callback.onFailure(null, strMsg);
					}

					@Override
					public void onStart() {
						if (callback != null)
							callback.onStart();
					}
				});
	}

	/**
	 * Always requests page 1 with 5 rows; there are no paging arguments.
	 */
	public void cycleLines(final CusRequestCallback<Line> callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", "1");
		map.put("rows", "5");
		CustomHttp.finalGet("line/cycleLines.do", map,
				new CusAjaxCallBack<Line>(true, Line.class) {
					@Override
					public void onSuccess(NetResult result, Line data,
							List<Line> list, boolean relogin) {
						if (result.isSuccess()) {
							if (callback != null) {
								if (list != null) {
									callback.onSuccess(list);
								} else {
									onFailure(null, result.getMsg());
								}
							}
						} else {
							onFailure(null, result.getMsg());
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (callback != null)
							callback.onFailure(null, strMsg);
					}

					@Override
					public void onStart() {
						if (callback != null)
							callback.onStart();
					}
				});
	}

	/**
	 * Sends an empty parameter map and delivers the single Line in data, not the list. A
	 * successful result reaches callback.onSuccess even when data is null, and that call has no
	 * null check on callback.
	 */
	public void getCommuteCycle(final CusRequestCallback<Line> callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		CustomHttp.finalGet("line/getCommuteCycle.do", map,
				new CusAjaxCallBack<Line>(true, Line.class) {
					@Override
					public void onSuccess(NetResult result, Line data,
							List<Line> list, boolean relogin) {
						if (result.isSuccess()) {
							callback.onSuccess(data);
						} else {
							onFailure(null, result.getMsg());
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (callback != null)
							callback.onFailure(null, strMsg);
					}

					@Override
					public void onStart() {
						if (callback != null)
							callback.onStart();
					}

				});
	}

	/**
	 * Posts the same fields as addLineByCk to line/updateCommuteCycle.do, including the fixed
	 * publicType "1". It adds belongType taken from getOperatype() but sends no remark. cycle is
	 * sent only when it is not empty. Whatever data comes back is forwarded to onSuccess
	 * unchanged.
	 */
	public void updateCommuteCycle(ReleaseLineBean lineBean,
			final CusRequestCallback<Object> callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (lineBean.getId() != null)
			map.put("id", "" + lineBean.getId());
		map.put("belongType", "" + lineBean.getOperatype());
		map.put("businessType", "" + lineBean.getBusinessType());
		map.put("publicType", "1");
		map.put("mapCityId", lineBean.getStartPoint().getCitycode());
		map.put("startLon", "" + lineBean.getStartPoint().getLongitude());
		map.put("startLat", "" + lineBean.getStartPoint().getLatitude());
		map.put("startName", "" + lineBean.getStartPoint().getPointName());
		map.put("startShowName", "" + lineBean.getStartShowName());

		map.put("endLon", "" + lineBean.getEndPoint().getLongitude());
		map.put("endLat", "" + lineBean.getEndPoint().getLatitude());
		map.put("endName", "" + lineBean.getEndPoint().getPointName());
		map.put("endShowName", "" + lineBean.getEndShowName());
		map.put("endMapCityId", lineBean.getEndPoint().getCitycode());
		map.put("length", "" + lineBean.getDistance());
		map.put("totalSpace", lineBean.getTotalSpace());
		map.put("startTime", lineBean.getStartTime());
		map.put("useMin", "" + lineBean.getMunites());
		map.put("backTime",
				StringUtils.isEmpty(lineBean.getBackTime()) ? "" : lineBean
						.getBackTime());
		if (!StringUtils.isEmpty(lineBean.getCycle()))
			map.put("cycle", lineBean.getCycle());
		CustomHttp.finalPost("line/updateCommuteCycle.do", map,
				new CusAjaxCallBack<Object>(true, Object.class) {

					@Override
					public void onStart() {
						if (callback != null)
							callback.onStart();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						callback.onFailure(t, strMsg);
					}

					@Override
					public void onSuccess(NetResult result, Object data,
							List<Object> list, boolean relogin) {
						if (result.isSuccess()) {
							callback.onSuccess(data);
						} else {
							onFailure(null, result.getMsg());
						}

					}

				});
	}

	public void countNearby2(MyMKPoint loc,
			final CusRequestCallback<NearNum> callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mapCityId", loc.getCitycode());
		map.put("startLon", loc.getLongitude() + "");
		map.put("startLat", loc.getLatitude() + "");
		// startDate is the device's current time in the yyyy-MM-dd HH:mm:ss pattern, so the count
		// is always relative to the moment of the call.
		map.put("startDate",
				DateUtils.getCurrentDateFormat("yyyy-MM-dd HH:mm:ss"));
		CustomHttp.finalPost("line/anon/countNearby2.do", map,
				new CusAjaxCallBack<NearNum>(true, NearNum.class) {

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (callback != null)
							callback.onFailure(t, strMsg);
					}

					@Override
					public void onStart() {
						if (callback != null)
							callback.onStart();
					}

					@Override
					public void onSuccess(NetResult result, NearNum data,
							List<NearNum> list, boolean relogin) {
						// A successful result with null data is turned into a failure, so
						// onSuccess only ever receives a NearNum.
						if (result.isSuccess()) {
							if (data != null) {
								callback.onSuccess(data);
							} else {
								onFailure(null, result.getMsg());
							}
						} else
							onFailure(null, result.getMsg());
					}

				});
	}

	/**
	 * Posts an empty map to line/anon/countLs.do and passes the returned text to callback. Every
	 * use of callback is unchecked, so it must be non-null. Null data is reported as a failure.
	 */
	public void lovecountLs(final CusRequestCallback<String> callback) {
		HashMap<String, String> map = new HashMap<String, String>();

		CustomHttp.finalPost("line/anon/countLs.do", map,
				new CusAjaxCallBack<String>(true, String.class) {

					@Override
					public void onFailure(Throwable t, String strMsg) {
						callback.onFailure(t, strMsg);
					}

					@Override
					public void onStart() {
						callback.onStart();
					}

					@Override
					public void onSuccess(NetResult result, String data,
							List<String> list, boolean relogin) {
						if (result.isSuccess()) {
							if (data != null) {
								callback.onSuccess(data);
							} else {
								onFailure(null, result.getMsg());
							}
						} else
							onFailure(null, result.getMsg());
					}

				});
	}

	/**
	 * Sends id and ready as text. Joining a Boolean to "" gives "true" or "false", and a null
	 * ready gives "null".
	 */
	public void updateReady(long id, Boolean ready,
			final CusRequestCallback<Object> callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", id + "");
		map.put("ready", ready + "");
		CustomHttp.finalGet("line/updateReady.do", map,
				new CusAjaxCallBack<Object>(true, Object.class) {

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (callback != null)
							callback.onFailure(t, strMsg);
					}

					@Override
					public void onStart() {
						if (callback != null)
							callback.onStart();
					}

					@Override
					public void onSuccess(NetResult result, Object data,
							List<Object> list, boolean relogin) {
						if (result.isSuccess()) {
							// Any data, including null, counts as success once the result reports
							// success.
							callback.onSuccess(data);
						} else
							onFailure(null, result.getMsg());
					}

				});
	}

	/**
	 * version is a double, so 3 is sent as "3.0" in versionAndroid, whereas getTaskList takes an
	 * int and sends "3". A successful result without a Task is reported as a failure.
	 */
	public void getTaskByOne(double version,final CusRequestCallback<Task> callback){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("versionAndroid", version + "");
		CustomHttp.finalPost("user/anon/getTaskByOne.do", map,
				new CusAjaxCallBack<Task>(true, Task.class) {

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (callback != null)
							callback.onFailure(t, strMsg);
					}

					@Override
					public void onStart() {
						if (callback != null)
							callback.onStart();
					}

					@Override
					public void onSuccess(NetResult result, Task data,
							List<Task> list, boolean relogin) {
						if (result.isSuccess()) {
							if (data != null) {
								callback.onSuccess(data);
							} else {
								onFailure(null, result.getMsg());
							}
						} else
							onFailure(null, result.getMsg());
					}

				});
	}
	
	/**
	 * Fetches the first page of 20 tasks and delivers them as a list. A missing list is reported
	 * through onFailure.
	 */
	public void getTaskList(int version,final CusRequestCallback<Task> callback){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("versionAndroid", version + "");
		map.put("page", "1");
		map.put("rows", "20");
		CustomHttp.finalPost("user/anon/getTaskList.do", map,
				new CusAjaxCallBack<Task>(true, Task.class) {

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (callback != null)
							callback.onFailure(t, strMsg);
					}

					@Override
					public void onStart() {
						if (callback != null)
							callback.onStart();
					}

					@Override
					public void onSuccess(NetResult result, Task data,
							List<Task> list, boolean relogin) {
						if (result.isSuccess()) {
							if (list != null) {
								callback.onSuccess(list);
							} else {
								onFailure(null, result.getMsg());
							}
						} else
							onFailure(null, result.getMsg());
					}

				});
	}
	
	/**
	 * Success carries no value, and a failure carries only a message.
	 */
	public interface CustomCallback {
		public void onSuccess();

		public void onStart();

		public void onFailure(String strMsg);
	}
}
