package backend;

import static backend.Backend.row;
import static backend.UserApis.dbl;
import static backend.UserApis.empty;
import static backend.UserApis.eq;
import static backend.UserApis.get;
import static backend.UserApis.id;
import static backend.UserApis.intOf;
import static backend.UserApis.last;
import static backend.UserApis.now;
import static backend.UserApis.rows;
import static backend.UserApis.viewer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import backend.Backend.Fail;
import backend.Backend.Req;

/**
 * 替身 (stand-in): 后台的线路接口：发布、列表、详情、申请（line/req）、订单（line/order）、行程状态、
 * 上下班路线。线路行的 belongType 1 为车主线路、2 为乘客线路；traceStatus：1 接受申请，11 等待发车（乘客已上某车），
 * 车主 7 出发、4 到达、8 已领奖励，乘客 2 到达起点、3 上车、4 到达终点、8 已领补贴。乘客上车后其线路的
 * lineModelId 为车主线路 id。订单 status：1 等待支付、2 支付成功、3 已完成、4 申请退款、5 已退款、99 交易关闭。
 * 附近、匹配的线路就是另一种身份的线路（按日期等请求里最简单的字段筛）；价格是里程（米）/1000 里贝。
 */
class LineApis {

	/** 发布、修改线路时 App 发来的字段 */
	static final String[] LINE_KEYS = { "businessType", "publicType", "mapCityId", "startLon", "startLat", "startName",
			"startShowName", "endLon", "endLat", "endName", "endShowName", "endMapCityId", "length", "totalSpace",
			"startTime", "useMin", "cycle", "backTime", "remark", "pointsJson" };

	static void register(final Backend b) {
		lines(b);
		lists(b);
		reqs(b);
		trips(b);
		orders(b);
	}

	/** 发布、详情、上下班路线 */
	static void lines(final Backend b) {
		b.on("line/vo/publish.do", r -> publish(b, r, 1));
		b.on("line/vp/publish.do", r -> publish(b, r, 2));
		b.on("line/existSameLine.do", r -> {
			long me = r.userId();
			return String.valueOf(!rows(b, "line", l -> eq(l.get("userId"), me) && ongoing(l)
					&& eq(l.get("startName"), r.s("startName")) && eq(l.get("endName"), r.s("endName"))
					&& eq(l.get("startTime"), r.s("startTime"))).isEmpty());
		});
		b.on("line/anon/olDetail.do", r -> lineView(b, get(b, "line", r.l("id")), viewer(r)));
		b.on("line/anon/plDetail.do", r -> lineView(b, get(b, "line", r.l("id")), viewer(r)));
		b.on("line/lineDetails.do", r -> lineView(b, get(b, "line", r.l("id")), r.userId()));
		b.on("line/anon/linePrice.do", r -> row("total", r.l("length") / 1000.0));
		b.on("line/updateReady.do", r -> {
			get(b, "line", r.l("id")).put("ready", Boolean.valueOf(r.s("ready")));
			return null;
		});
		b.on("line/getCommuteCycle.do", r -> commute(b, r.userId()));
		b.on("line/updateCommuteCycle.do", r -> {
			Map<String, Object> c = commute(b, r.userId());
			if (c == null) {
				c = b.insert("commute", row("userId", r.userId()));
			}
			UserApis.put(c, r, LINE_KEYS);
			UserApis.put(c, r, "belongType");
			return null;
		});
	}

	/** 各种线路列表和计数 */
	static void lists(final Backend b) {
		b.on("line/anon/nearbyLines.do", r -> r.page(near(b, r, l -> eq(l.get("belongType"), r.s("belongType")))));
		b.on("line/anon/loveLines.do", r -> r.page(near(b, r, l -> eq(l.get("publicType"), 2))));
		b.on("line/anon/bus.do", r -> r.page(near(b, r, l -> eq(l.get("businessType"), 3))));
		b.on("line/anon/countNearby2.do", r -> row("ols", near(b, r, l -> eq(l.get("belongType"), 1)).size(), "pls",
				near(b, r, l -> eq(l.get("belongType"), 2)).size()));
		b.on("line/anon/countLs.do", r -> String.valueOf(rows(b, "line", l -> open(l) && eq(l.get("publicType"), 2)).size()));
		b.on("line/anon/validLinesIds.do", r -> rows(b, "line", l -> eq(l.get("userId"), r.s("userId")) && ongoing(l))
				.stream().map(l -> l.get("id")).collect(Collectors.toList()));
		b.on("line/matchLines.do", r -> r.page(matches(b, get(b, "line", r.l("id")))));
		b.on("line/matchPoint.do", r -> r.page(matches(b, get(b, "line", r.l("id")))));
		// 看的人当天另一种身份的一条线路，没有回 null
		b.on("line/mySimilarLines.do", r -> {
			long me = r.userId();
			Map<String, Object> line = get(b, "line", r.l("id"));
			return lineView(b, last(rows(b, "line", l -> eq(l.get("userId"), me) && open(l)
					&& !eq(l.get("belongType"), line.get("belongType")) && sameDay(l, day(line)))), me);
		});
		b.on("line/myNewLines.do", r -> r.page(views(b, mine(b, r, true), r.userId())));
		b.on("line/abstract.do", r -> r.page(views(b, mine(b, r, true), r.userId())));
		b.on("line/myHistLines.do", r -> r.page(views(b, mine(b, r, false), r.userId())));
		b.on("line/cycleLines.do", r -> r.page(views(b, mine(b, r, true).stream()
				.filter(l -> !empty((String) l.get("cycle"))).collect(Collectors.toList()), r.userId())));
		b.on("line/friendsLines.do", r -> friendsLines(b, r.userId()));
		b.on("line/countFriendsLines.do", r -> String.valueOf(friendsLines(b, r.userId()).size()));
		// 车主线路上的乘客：他们的乘客线路，各带乘客和订单
		b.on("line/carpoolGuyInfo.do", r -> {
			long id = r.l("id");
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> p : rows(b, "line", l -> eq(l.get("lineModelId"), id))) {
				Map<String, Object> v = lineView(b, p, r.userId());
				v.put("lineOrder", last(rows(b, "order", o -> eq(o.get("lineId"), id) && eq(o.get("refLineId"), p.get("id")))));
				list.add(v);
			}
			return list;
		});
	}

	/** 申请、邀请及其处理 */
	static void reqs(final Backend b) {
		b.on("line/req/vp/req.do", r -> req(b, r));
		b.on("line/req/vo/req.do", r -> req(b, r));
		b.on("line/req/refuse.do", r -> {
			get(b, "req", r.l("id")).put("status", 3);
			return null;
		});
		b.on("line/req/cancel.do", r -> {
			get(b, "req", r.l("id")).put("status", 4);
			return null;
		});
		// 同意：乘客线路挂到车主线路上（等待发车），车主线路少一个空位，记一张已支付的订单
		b.on("line/req/accept.do", r -> {
			Map<String, Object> q = get(b, "req", r.l("id"));
			Map<String, Object> reqLine = get(b, "line", id(q.get("reqLineId")));
			Map<String, Object> ownLine = get(b, "line", id(q.get("ownLineId")));
			Map<String, Object> car = eq(reqLine.get("belongType"), 1) ? reqLine : ownLine;
			Map<String, Object> pas = car == reqLine ? ownLine : reqLine;
			q.put("status", 2);
			pas.put("lineModelId", car.get("id"));
			pas.put("traceStatus", 11);
			car.put("leftSpace", Math.max(0, intOf(car.get("leftSpace")) - 1));
			Map<String, Object> o = b.insert("order", row("lineId", car.get("id"), "refLineId", pas.get("id"), "buyerId",
					pas.get("userId"), "sellerId", car.get("userId"), "status", 2, "price", car.get("price"), "startName",
					car.get("startName"), "endName", car.get("endName"), "length", car.get("length"), "startTime",
					car.get("startTime"), "createTime", now()));
			o.put("orderNo", "L" + o.get("id"));
			return null;
		});
		b.on("line/req/reqs2MyLine.do", r -> reqViews(b, rows(b, "req",
				q -> eq(q.get("reqLineId"), r.s("reqLineId")) && eq(q.get("status"), r.s("status")))));
		b.on("line/req/reqs4MyLine.do", r -> reqViews(b, rows(b, "req",
				q -> eq(q.get("ownLineId"), r.s("ownLineId")) && eq(q.get("status"), r.s("status")))));
	}

	/** 行程状态和奖励 */
	static void trips(final Backend b) {
		b.on("line/vo/logtrace.do", r -> {
			get(b, "line", r.l("lineId")).put("traceStatus", Integer.valueOf(r.s("status")));
			return null;
		});
		b.on("line/vp/logtrace.do", r -> {
			get(b, "line", r.l("refLineId")).put("traceStatus", Integer.valueOf(r.s("status")));
			return null;
		});
		// 乘客确认到达终点：乘客线路记状态，订单完成
		b.on("line/vp/logArrived.do", r -> {
			get(b, "line", r.l("refLineId")).put("traceStatus", Integer.valueOf(r.s("status")));
			for (Map<String, Object> o : rows(b, "order",
					o -> eq(o.get("lineId"), r.s("lineId")) && eq(o.get("refLineId"), r.s("refLineId")))) {
				o.put("status", 3);
			}
			return null;
		});
		b.on("line/order/vo/listOfPrizes.do", r -> UserApis.prize(b));
		// 车主领奖励：prizeType 为币种；爱心行程得爱心
		b.on("line/vo/confirmedFinish.do", r -> {
			Map<String, Object> line = get(b, "line", r.l("lineId"));
			Map<String, Object> u = r.user();
			line.put("traceStatus", 8);
			if (eq(line.get("publicType"), 2)) {
				int love = intOf(UserApis.prize(b).get("love"));
				u.put("love", intOf(u.get("love")) + love);
				return row("isLove", true, "love", love, "user", row("empirical", UserApis.empirical(b, u)));
			}
			int type = Integer.parseInt(r.s("prizeType"));
			return UserApis.award(b, u, type, dbl(UserApis.prize(b).get(UserApis.CURRENCY[type])), "行程奖励");
		});
		// 乘客领补贴（里贝）
		b.on("line/vp/receiveSubsidy.do", r -> {
			get(b, "line", r.l("refLineId")).put("traceStatus", 8);
			return UserApis.award(b, r.user(), 1, dbl(UserApis.prize(b).get("subsidy")), "行程补贴");
		});
	}

	/** 订单：列表、详情、取消、退款 */
	static void orders(final Backend b) {
		b.on("line/order/linesOrders.do", r -> orderViews(b, rows(b, "order",
				o -> eq(o.get(eq(r.s("belongType"), 1) ? "lineId" : "refLineId"), r.s("id"))), r.userId()));
		b.on("line/order/myHist.do", r -> {
			long me = r.userId();
			return r.page(orderViews(b, rows(b, "order", o -> (eq(o.get("buyerId"), me) || eq(o.get("sellerId"), me))
					&& !eq(o.get("status"), 1) && !eq(o.get("status"), 2)), me));
		});
		b.on("line/order/myOrderDetail.do", r -> orderView(b, get(b, "order", r.l("id")), r.userId()));
		// 取消的补偿：订单行上记的 penalty，没有为 0
		b.on("line/order/vp/penaltyValue.do", r -> {
			Map<String, Object> o = myOrder(b, r);
			return String.valueOf(o == null ? 0.0 : dbl(o.get("penalty")));
		});
		// 乘客取消行程：订单关闭，乘客线路从车上下来（重新接受邀请），车主线路多一个空位
		b.on("line/order/vp/cancel.do", r -> {
			Map<String, Object> o = myOrder(b, r);
			if (o != null) {
				o.put("status", 99);
				Map<String, Object> pas = b.byId("line", id(o.get("refLineId")));
				pas.remove("lineModelId");
				pas.put("traceStatus", 1);
				Map<String, Object> car = b.byId("line", id(o.get("lineId")));
				car.put("leftSpace", intOf(car.get("leftSpace")) + 1);
			}
			return null;
		});
		b.on("line/order/vp/appref.do", r -> {
			Map<String, Object> o = byNo(b, r.s("orderNo"));
			o.put("statusBeforeRefund", o.get("status"));
			o.put("status", 4);
			return null;
		});
		b.on("line/order/vo/acceptRefund.do", r -> {
			byNo(b, r.s("orderNo")).put("status", 5);
			return null;
		});
		b.on("line/order/vo/denyRefund.do", r -> {
			Map<String, Object> o = byNo(b, r.s("orderNo"));
			o.put("status", o.get("statusBeforeRefund"));
			return null;
		});
	}

	// ---------------------------------------------------------------- 小工具

	/** 发布或修改（带 id）一条线路，回线路 id */
	static Object publish(Backend b, Req r, int belongType) throws Fail {
		long me = r.userId();
		Map<String, Object> line = empty(r.s("id")) ? null : get(b, "line", r.l("id"));
		if (line == null) {
			line = row("userId", me, "belongType", belongType, "traceStatus", 1, "createTime", now());
		}
		UserApis.put(line, r, LINE_KEYS);
		line.put("price", dbl(line.get("length")) / 1000);
		line.put("etaTime", plusMinutes((String) line.get("startTime"), intOf(line.get("useMin"))));
		final Object id = line.get("id");
		line.put("leftSpace", intOf(line.get("totalSpace"))
				- (id == null ? 0 : rows(b, "line", l -> eq(l.get("lineModelId"), id)).size()));
		if (id == null) {
			b.insert("line", line);
		}
		return String.valueOf(line.get("id"));
	}

	/** 申请（乘客向车主线路）或邀请（车主向乘客线路）；自己没有线路时照对方线路给自己建一条 */
	static Object req(Backend b, Req r) throws Fail {
		long me = r.userId();
		Map<String, Object> target = get(b, "line", r.l("reqLineId"));
		Object ownLineId = r.s("ownLineId");
		if (empty((String) ownLineId)) {
			Map<String, Object> own = new LinkedHashMap<String, Object>(target);
			own.remove("id");
			own.remove("lineModelId");
			own.put("userId", me);
			own.put("belongType", 3 - intOf(target.get("belongType")));
			own.put("traceStatus", 1);
			own.put("createTime", now());
			ownLineId = b.insert("line", own).get("id");
		}
		if (!empty(r.s("ciId"))) {
			get(b, "couponIssued", r.l("ciId")).put("used", true);
		}
		return reqView(b, b.insert("req", row("reqLineId", target.get("id"), "ownLineId", id(ownLineId), "requesterId",
				me, "receiverId", target.get("userId"), "status", 1, "ciId", r.s("ciId"), "createTime", now())));
	}

	/** 附近的（还在接受申请的）线路：按日期、终点名（搜索时）筛，带离请求点的距离 */
	static List<Map<String, Object>> near(Backend b, Req r, Predicate<Map<String, Object>> p) {
		String day = r.s("startTime") != null ? r.s("startTime") : r.s("startDate");
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : rows(b, "line", l -> open(l) && p.test(l) && (day == null || sameDay(l, day))
				&& (empty(r.s("endName")) || String.valueOf(l.get("endName")).contains(r.s("endName"))))) {
			Map<String, Object> v = lineView(b, l, viewer(r));
			if (r.s("startLon") != null && l.get("startLon") != null) {
				v.put("distance", distance(Double.valueOf(r.s("startLon")), Double.valueOf(r.s("startLat")),
						dbl(l.get("startLon")), dbl(l.get("startLat"))));
			}
			list.add(v);
		}
		return list;
	}

	/** 与某线路匹配的：同一天、另一种身份、还在接受申请的线路 */
	static List<Map<String, Object>> matches(Backend b, Map<String, Object> line) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> l : rows(b, "line", l -> open(l) && !eq(l.get("belongType"), line.get("belongType"))
				&& sameDay(l, day(line)))) {
			Map<String, Object> v = lineView(b, l, id(line.get("userId")));
			if (line.get("startLon") != null && l.get("startLon") != null) {
				v.put("distance", distance(dbl(line.get("startLon")), dbl(line.get("startLat")), dbl(l.get("startLon")),
						dbl(l.get("startLat"))));
			}
			list.add(v);
		}
		return list;
	}

	/** 我的线路：进行中的或已结束的 */
	static List<Map<String, Object>> mine(Backend b, Req r, boolean isNew) throws Fail {
		long me = r.userId();
		return rows(b, "line", l -> eq(l.get("userId"), me) && ongoing(l) == isNew);
	}

	/** 有进行中线路的好友，各带其最近一条线路 */
	static List<Map<String, Object>> friendsLines(Backend b, long me) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Long f : UserApis.friendIds(b, me)) {
			Map<String, Object> line = last(rows(b, "line", l -> eq(l.get("userId"), f) && open(l)));
			if (line != null) {
				Map<String, Object> u = Apis.publicUser(b.byId("user", f));
				u.put("line", lineView(b, line, me));
				list.add(u);
			}
		}
		return list;
	}

	/** 回给 App 的线路：加上发布人、已上车的乘客、看的人待回应的申请、待回应申请数 */
	static Map<String, Object> lineView(Backend b, Map<String, Object> line, Long viewer) {
		if (line == null) {
			return null;
		}
		Map<String, Object> v = new LinkedHashMap<String, Object>(line);
		Object id = line.get("id");
		v.put("user", UserApis.driver(b, line.get("userId")));
		v.put("users", rows(b, "line", l -> eq(l.get("lineModelId"), id)).stream()
				.map(l -> Apis.publicUser(b.byId("user", id(l.get("userId"))))).collect(Collectors.toList()));
		v.put("lineReq", last(rows(b, "req", q -> eq(q.get("reqLineId"), id) && eq(q.get("requesterId"), viewer)
				&& eq(q.get("status"), 1))));
		v.put("rows", rows(b, "req", q -> eq(q.get("reqLineId"), id) && eq(q.get("status"), 1)).size());
		v.putIfAbsent("distance", 0.0);
		return v;
	}

	static List<Map<String, Object>> views(Backend b, List<Map<String, Object>> lines, Long viewer) {
		return lines.stream().map(l -> lineView(b, l, viewer)).collect(Collectors.toList());
	}

	/** 回给 App 的申请：加上两条线路和双方 */
	static Map<String, Object> reqView(Backend b, Map<String, Object> q) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(q);
		v.put("reqLine", lineView(b, b.byId("line", id(q.get("reqLineId"))), null));
		v.put("ownLine", lineView(b, b.byId("line", id(q.get("ownLineId"))), null));
		v.put("requester", UserApis.driver(b, q.get("requesterId")));
		v.put("receiver", UserApis.driver(b, q.get("receiverId")));
		return v;
	}

	static List<Map<String, Object>> reqViews(Backend b, List<Map<String, Object>> reqs) {
		return reqs.stream().map(q -> reqView(b, q)).collect(Collectors.toList());
	}

	/** 回给 App 的订单：加上买卖双方，reqLine 为看的人在这单里的线路 */
	static Map<String, Object> orderView(Backend b, Map<String, Object> o, Long viewer) {
		Map<String, Object> v = new LinkedHashMap<String, Object>(o);
		v.put("buyer", UserApis.driver(b, o.get("buyerId")));
		v.put("seller", UserApis.driver(b, o.get("sellerId")));
		Object lineId = eq(o.get("sellerId"), viewer) ? o.get("lineId") : o.get("refLineId");
		v.put("reqLine", lineView(b, b.byId("line", id(lineId)), viewer));
		return v;
	}

	static List<Map<String, Object>> orderViews(Backend b, List<Map<String, Object>> orders, Long viewer) {
		return orders.stream().map(o -> orderView(b, o, viewer)).collect(Collectors.toList());
	}

	/** 某用户的上下班路线 */
	static Map<String, Object> commute(Backend b, long me) {
		return last(rows(b, "commute", c -> eq(c.get("userId"), me)));
	}

	/** 我（乘客）在某车主线路上未关闭的订单 */
	static Map<String, Object> myOrder(Backend b, Req r) throws Fail {
		long me = r.userId();
		return last(rows(b, "order", o -> eq(o.get("lineId"), r.s("lineId")) && eq(o.get("buyerId"), me)
				&& !eq(o.get("status"), 99)));
	}

	static Map<String, Object> byNo(Backend b, String orderNo) throws Fail {
		Map<String, Object> o = last(rows(b, "order", x -> eq(x.get("orderNo"), orderNo)));
		if (o == null) {
			throw new Fail("400", "订单不存在");
		}
		return o;
	}

	/** 进行中：还没领奖励/补贴（8）、没关闭（99） */
	static boolean ongoing(Map<String, Object> line) {
		return !eq(line.get("traceStatus"), 8) && !eq(line.get("traceStatus"), 99);
	}

	/** 还在接受申请 */
	static boolean open(Map<String, Object> line) {
		return eq(line.get("traceStatus"), 1);
	}

	static String day(Map<String, Object> line) {
		return String.valueOf(line.get("startTime"));
	}

	/** 出发日期（yyyy-MM-dd）相同 */
	static boolean sameDay(Map<String, Object> line, String time) {
		String t = String.valueOf(line.get("startTime"));
		return time.length() >= 10 && t.length() >= 10 && t.substring(0, 10).equals(time.substring(0, 10));
	}

	static String plusMinutes(String time, int minutes) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return f.format(new java.util.Date(f.parse(time).getTime() + minutes * 60000L));
		} catch (ParseException | NullPointerException e) {
			return time;
		}
	}

	/** 两点间的直线距离（米） */
	static double distance(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}
}
