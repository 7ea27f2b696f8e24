package backend;

import static backend.Backend.row;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import backend.Backend.Fail;
import backend.Backend.Req;

/**
 * 替身 (stand-in): 后台的用户、好友、账务（里贝、充值、里程卡、奖励）、任务、文件、地区和车型接口，
 * 以及各组接口共用的小工具。地区、车型、任务、可兑换里程卡和奖励额度是启动时放入的几条种子记录。
 */
class UserApis {

	/** 账务币种 1-5 对应的账户字段：里贝、加油、洗车、维修保养、车险 */
	static final String[] CURRENCY = { null, "point", "gas", "washing", "maintenance", "insurance" };

	/** App 以文本发来、存为数字的字段 */
	static final Set<String> NUMS = new HashSet<String>(Arrays.asList("businessType", "publicType", "belongType",
			"mapCityId", "endMapCityId", "startLon", "startLat", "endLon", "endLat", "length", "totalSpace", "useMin",
			"sex"));

	static void register(final Backend b) {
		seed(b);
		users(b);
		friends(b);
		money(b);
		misc(b);
	}

	/** 种子记录：地区（省 → 市 → 区）、车型（品牌 → 厂商 → 车系 → 款型）、任务、可兑换里程卡、奖励额度 */
	static void seed(Backend b) {
		Object fj = b.insert("area", row("name", "福建省", "pinyin", "FuJian", "pid", 0L)).get("id");
		Object fz = b.insert("area", row("name", "福州市", "pinyin", "FuZhou", "pid", fj)).get("id");
		b.insert("area", row("name", "鼓楼区", "pinyin", "GuLou", "pid", fz));
		b.insert("area", row("name", "台江区", "pinyin", "TaiJiang", "pid", fz));
		Object xm = b.insert("area", row("name", "厦门市", "pinyin", "XiaMen", "pid", fj)).get("id");
		b.insert("area", row("name", "思明区", "pinyin", "SiMing", "pid", xm));
		Object bj = b.insert("area", row("name", "北京市", "pinyin", "BeiJing", "pid", 0L)).get("id");
		Object bjs = b.insert("area", row("name", "北京市", "pinyin", "BeiJing", "pid", bj)).get("id");
		b.insert("area", row("name", "东城区", "pinyin", "DongCheng", "pid", bjs));
		b.insert("area", row("name", "朝阳区", "pinyin", "ChaoYang", "pid", bjs));

		Object vw = b.insert("carModel", row("name", "大众", "pinyin", "DaZhong", "pid", 0L, "node", 1)).get("id");
		Object faw = b.insert("carModel", row("name", "一汽-大众", "pinyin", "YiQiDaZhong", "pid", vw, "pname", "大众",
				"node", 2)).get("id");
		Object st = b.insert("carModel", row("name", "速腾", "pinyin", "SuTeng", "pid", faw, "pname", "一汽-大众",
				"node", 3)).get("id");
		b.insert("carModel", row("name", "2015款 1.6L 自动舒适型", "pid", st, "pname", "速腾", "node", 4));
		b.insert("carModel", row("name", "2015款 1.4T 自动豪华型", "pid", st, "pname", "速腾", "node", 4));
		Object ft = b.insert("carModel", row("name", "丰田", "pinyin", "FengTian", "pid", 0L, "node", 1)).get("id");
		Object gq = b.insert("carModel", row("name", "广汽丰田", "pinyin", "GuangQiFengTian", "pid", ft, "pname", "丰田",
				"node", 2)).get("id");
		Object kmr = b.insert("carModel", row("name", "凯美瑞", "pinyin", "KaiMeiRui", "pid", gq, "pname", "广汽丰田",
				"node", 3)).get("id");
		b.insert("carModel", row("name", "2015款 2.0G 豪华版", "pid", kmr, "pname", "凯美瑞", "node", 4));

		b.insert("task", row("name", "邀请好友", "rewardDescr", "邀请好友注册，获得<font color=#F2533C>5</font>里贝",
				"typeName", "日常任务", "sortId", 1, "navAndroid", "com.lorlebex.ishunlu.activity.InvitationFriendActivity"));
		b.insert("task", row("name", "完善个人资料", "rewardDescr", "完善个人资料，获得<font color=#F2533C>10</font>经验值",
				"typeName", "新手任务", "sortId", 2, "navAndroid", "com.lorlebex.ishunlu.activity.PerfectInformationBase"));

		b.insert("coupon", row("name", "10KM里程卡", "typeName", "里程卡", "value", 10.0, "exValue", 10.0, "validity",
				720, "usingDescr", "上下班行程可用"));
		b.insert("coupon", row("name", "20KM里程卡", "typeName", "里程卡", "value", 20.0, "exValue", 18.0, "validity",
				720, "usingDescr", "上下班行程可用"));

		b.insert("prize", row("point", 5.0, "gas", 1.0, "washing", 3.0, "maintenance", 5.0, "insurance", 5.0,
				"subsidy", 2.0, "empirical", 10, "love", 1));
	}

	/** 用户资料、概览、统计、头像、认证资料、分享链接、环信账号 */
	static void users(final Backend b) {
		b.on("portal/getUserOverview.do", r -> driver(b, r.l("id")));
		b.on("portal/getUserCountInfo.do", r -> driver(b, r.l("id")));
		b.on("line/ck/countTake.do", r -> driver(b, r.userId()));
		b.on("user/anon/getUsersPoorInfo.do", r -> {
			List<Object> list = new ArrayList<Object>();
			for (String id : r.s("ids").split(",")) {
				if (id.trim().length() > 0 && b.byId("user", Long.parseLong(id.trim())) != null) {
					list.add(Apis.publicUser(b.byId("user", Long.parseLong(id.trim()))));
				}
			}
			return list;
		});
		b.on("user/editPortrait.do", r -> {
			r.user().put("avatarPd", r.s("avatarPd"));
			r.user().put("avatarSd", r.s("avatarPd"));
			return null;
		});
		// type 1 个人资料，2 个人资料和车辆，3 只有车辆；提交后个人资料视为通过，车主认证为审核中
		b.on("user/additional.do", r -> {
			Map<String, Object> u = r.user();
			if (!"3".equals(r.s("type"))) {
				put(u, r, "firstName", "lastName", "idNo", "sex");
				u.put("baseAuditStatus", 3);
			}
			if (!"1".equals(r.s("type"))) {
				put(u, r, "driverLicence");
				Map<String, Object> car = row();
				for (String k : new String[] { "number", "frameNo", "modelId", "drivingLicence" }) {
					if (!empty(r.s("userCar." + k))) {
						car.put(k, r.s("userCar." + k));
					}
				}
				if (car.get("modelId") != null && b.byId("carModel", Long.parseLong((String) car.get("modelId"))) != null) {
					car.put("carModel", b.byId("carModel", Long.parseLong((String) car.get("modelId"))));
				}
				u.put("userCar", car);
				u.put("ownerAuditStatus", 2);
			}
			return null;
		});
		b.on("user/getAdditionalInfo.do", r -> Apis.publicUser(r.user()));
		b.on("user/getShareUrl.do", r -> b.url() + "share/" + r.userId() + "/");
		b.on("user/saveEasemobUser.do", r -> {
			b.insert("easemob", row("userId", r.userId(), "password", r.s("password")));
			return null;
		});
		b.on("user/getMyMessage.do", r -> {
			long me = r.userId();
			return r.page(rows(b, "message", m -> eq(m.get("userId"), me)));
		});
		b.on("file/upload.do", r -> b.saveFile(r.file));
		b.on("portal/getVersion.do", r -> last(b.table("version")));
	}

	/** 好友：通讯录、申请、同意、直接添加、好友列表、可能认识的人 */
	static void friends(final Backend b) {
		b.on("user/addMultiFriends.do", r -> {
			for (String tel : r.s("tels").split(",")) {
				if (tel.trim().length() > 0) {
					b.insert("txl", row("userId", r.userId(), "phone", tel.trim()));
				}
			}
			return null;
		});
		b.on("user/getUserListInMyTXL.do", r -> {
			long me = r.userId();
			Set<Object> tels = rows(b, "txl", t -> eq(t.get("userId"), me)).stream().map(t -> t.get("phone"))
					.collect(Collectors.toSet());
			return views(rows(b, "user", u -> tels.contains(u.get("phone"))));
		});
		b.on("user/getUserListInMyTXL2.do", r -> {
			List<String> tels = Arrays.asList(r.s("tels").split(","));
			return views(rows(b, "user", u -> tels.contains(u.get("phone"))));
		});
		b.on("user/applyFriends.do", r -> {
			b.insert("friend", row("userId", r.userId(), "friendUserId", r.l("receiveUserId"), "status", 1,
					"createTime", now()));
			return null;
		});
		b.on("user/agreeFriendsApply.do", r -> {
			get(b, "friend", r.l("id")).put("status", 2);
			return null;
		});
		b.on("user/disAgreeFriendsApply.do", r -> {
			get(b, "friend", r.l("id")).put("status", 3);
			return null;
		});
		b.on("user/addOneFriends.do", r -> {
			b.insert("friend", row("userId", r.userId(), "friendUserId", r.l("friendUserId"), "status", 2,
					"createTime", now()));
			return null;
		});
		b.on("user/getFriendsList.do", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Long id : friendIds(b, r.userId())) {
				Map<String, Object> f = Apis.publicUser(b.byId("user", id));
				f.put("name", nick(f));
				f.put("friendUserId", id);
				list.add(f);
			}
			return r.page(list);
		});
		// 好友的好友（不是自己、还不是好友），name 为共同好友的名字
		b.on("user/getMayFriends.do", r -> {
			long me = r.userId();
			List<Long> mine = friendIds(b, me);
			Map<Long, Map<String, Object>> may = new LinkedHashMap<Long, Map<String, Object>>();
			for (Long f : mine) {
				for (Long ff : friendIds(b, f)) {
					if (ff != me && !mine.contains(ff) && !may.containsKey(ff)) {
						Map<String, Object> u = Apis.publicUser(b.byId("user", ff));
						u.put("friendUserId", ff);
						u.put("name", nick(b.byId("user", f)));
						may.put(ff, u);
					}
				}
			}
			return r.page(new ArrayList<Map<String, Object>>(may.values()));
		});
	}

	/** 账户、流水、充值、微信支付下单、里程卡兑换 */
	static void money(final Backend b) {
		b.on("user/getAccountInfo.do", r -> account(b, r.userId()));
		b.on("user/getAccountFormList.do", r -> {
			long me = r.userId();
			return r.page(rows(b, "accountForm", f -> eq(f.get("userId"), me)));
		});
		b.on("account/recharge.do", r -> {
			Map<String, Object> o = b.insert("accountOrder", row("userId", r.userId(), "atype", r.s("atype"), "price",
					Double.valueOf(r.s("quantity")), "status", 1, "createTime", now()));
			o.put("orderNo", "R" + o.get("id"));
			return o;
		});
		b.on("tenpay/trade.do", r -> b.insert("tenpay", row("orderNo", r.s("orderNO"), "appid", "wx-stand-in",
				"partnerid", "stand-in", "prepayid", "prepay-" + r.s("orderNO"), "noncestr",
				Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
				"packageAlias", "Sign=WXPay", "sign", "stand-in")));
		b.on("coupon/getConvertibleCoupon.do", r -> b.table("coupon"));
		b.on("coupon/convertCoupon.do", r -> {
			long me = r.userId();
			Map<String, Object> c = get(b, "coupon", r.l("couponId"));
			int num = r.s("num") == null ? 1 : Integer.parseInt(r.s("num"));
			double cost = dbl(c.get("exValue")) * num;
			Map<String, Object> acc = account(b, me);
			acc.put("point", dbl(acc.get("point")) - cost);
			b.insert("accountForm", row("userId", me, "currencyType", 1, "value", cost, "type", 2, "operateType", 3,
					"remark", "兑换" + c.get("name"), "createTime", now()));
			String failure = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date(System.currentTimeMillis() + 3600000L * intOf(c.get("validity"))));
			for (int i = 0; i < num; i++) {
				b.insert("couponIssued", row("userId", me, "couponId", c.get("id"), "value", c.get("value"), "typeName",
						c.get("typeName"), "usingDescr", c.get("usingDescr"), "failureTime", failure, "obtainDescr",
						r.s("obtainDescr"), "used", false));
			}
			return null;
		});
		// 我未用的里程卡，按里程卡种类合成一行，countCi 为张数
		b.on("coupon/getGroupingCouponIssued.do", r -> {
			long me = r.userId();
			Map<Object, Map<String, Object>> groups = new LinkedHashMap<Object, Map<String, Object>>();
			for (Map<String, Object> ci : rows(b, "couponIssued",
					c -> eq(c.get("userId"), me) && Boolean.FALSE.equals(c.get("used")))) {
				Map<String, Object> g = groups.get(ci.get("couponId"));
				if (g == null) {
					g = new LinkedHashMap<String, Object>(ci);
					g.put("countCi", 0);
					groups.put(ci.get("couponId"), g);
				}
				g.put("countCi", intOf(g.get("countCi")) + 1);
			}
			return new ArrayList<Object>(groups.values());
		});
	}

	/** 任务、地区、车型 */
	static void misc(final Backend b) {
		b.on("user/anon/getTaskList.do", r -> r.page(tasks(b, r)));
		b.on("user/anon/getTaskByOne.do", r -> tasks(b, r).stream().findFirst().orElse(null));
		b.on("user/joinUserTask.do", r -> {
			b.insert("userTask", row("userId", r.userId(), "taskId", r.l("id"), "status", 1, "createTime", now()));
			return null;
		});
		b.on("area/getSub4CT.do", r -> rows(b, "area", a -> eq(a.get("pid"), r.s("id") == null ? 0 : r.l("id"))));
		b.on("carModel/getSubModels.do", r -> {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> m : rows(b, "carModel", c -> eq(c.get("pid"), r.l("pid")))) {
				Map<String, Object> v = new LinkedHashMap<String, Object>(m);
				v.put("subCarModels", rows(b, "carModel", c -> eq(c.get("pid"), m.get("id"))));
				list.add(v);
			}
			return list;
		});
	}

	/** 任务列表，status 为看的人是否已领取（0 未领取，1 进行中） */
	static List<Map<String, Object>> tasks(Backend b, Req r) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : rows(b, "task", t -> true)) {
			Map<String, Object> v = new LinkedHashMap<String, Object>(t);
			Map<String, Object> taken = last(
					rows(b, "userTask", u -> eq(u.get("userId"), viewer(r)) && eq(u.get("taskId"), t.get("id"))));
			v.put("status", taken == null ? 0 : taken.get("status"));
			list.add(v);
		}
		return list;
	}

	// ---------------------------------------------------------------- 共用小工具

	/** 回给 App 的司机/乘客（Driver）：用户资料加上从记录数出的统计 */
	static Map<String, Object> driver(Backend b, Object userId) {
		Map<String, Object> u = userId == null ? null : b.byId("user", id(userId));
		if (u == null) {
			return null;
		}
		long uid = id(userId);
		Map<String, Object> d = Apis.publicUser(u);
		int emp = intOf(u.get("empirical"));
		int level = 1 + emp / 100;
		d.put("empirical", emp);
		d.put("level", level);
		d.put("levelMinValue", (level - 1) * 100);
		d.put("levelMaxValue", level * 100);
		d.put("love", intOf(u.get("love")));
		for (String k : new String[] { "satisfaction", "credit", "ownerCredit", "onTime", "paSatisfaction", "paCredit",
				"paOnTime" }) {
			d.putIfAbsent(k, 100);
		}
		List<Map<String, Object>> lines = rows(b, "line", l -> eq(l.get("userId"), uid));
		d.put("planLines", lines.stream().filter(LineApis::ongoing).count());
		d.put("finishLines", lines.stream().filter(l -> eq(l.get("belongType"), 1) && finished(l)).count());
		d.put("paFinishLines", lines.stream().filter(l -> eq(l.get("belongType"), 2) && finished(l)).count());
		d.put("takePersons", rows(b, "order", o -> eq(o.get("sellerId"), uid) && eq(o.get("status"), 3)).size());
		d.put("paTakePersons", rows(b, "order", o -> eq(o.get("buyerId"), uid) && eq(o.get("status"), 3)).size());
		return d;
	}

	/** 到达终点（4）或已领取（8）的线路 */
	static boolean finished(Map<String, Object> line) {
		return eq(line.get("traceStatus"), 4) || eq(line.get("traceStatus"), 8);
	}

	/** 用户的账户（没有就开一个，余额为 0） */
	static Map<String, Object> account(Backend b, Object userId) {
		synchronized (b) {
			List<Map<String, Object>> found = b.where("account", "userId", userId);
			if (!found.isEmpty()) {
				return found.get(0);
			}
			return b.insert("account", row("userId", id(userId), "point", 0.0, "gas", 0.0, "washing", 0.0,
					"maintenance", 0.0, "insurance", 0.0, "status", 1));
		}
	}

	/** 发一笔奖励：记账务流水、加到账户、加经验值，回 PrizeAccount */
	static Map<String, Object> award(Backend b, Map<String, Object> user, int currencyType, double value,
			String remark) {
		Map<String, Object> acc = account(b, user.get("id"));
		acc.put(CURRENCY[currencyType], dbl(acc.get(CURRENCY[currencyType])) + value);
		Map<String, Object> form = b.insert("accountForm", row("userId", user.get("id"), "currencyType", currencyType,
				"value", value, "type", 1, "operateType", 4, "remark", remark, "createTime", now()));
		return row("accountForm", form, "user", row("empirical", empirical(b, user)));
	}

	/** 加一次行程的经验值，返回加的值 */
	static int empirical(Backend b, Map<String, Object> user) {
		int emp = intOf(prize(b).get("empirical"));
		user.put("empirical", intOf(user.get("empirical")) + emp);
		return emp;
	}

	/** 奖励额度（种子记录） */
	static Map<String, Object> prize(Backend b) {
		return b.table("prize").get(0);
	}

	/** 好友的用户 id（status 2 为好友，两个方向都算） */
	static List<Long> friendIds(Backend b, long me) {
		List<Long> ids = new ArrayList<Long>();
		for (Map<String, Object> f : rows(b, "friend", f -> eq(f.get("status"), 2))) {
			if (eq(f.get("userId"), me) && !ids.contains(id(f.get("friendUserId")))) {
				ids.add(id(f.get("friendUserId")));
			} else if (eq(f.get("friendUserId"), me) && !ids.contains(id(f.get("userId")))) {
				ids.add(id(f.get("userId")));
			}
		}
		return ids;
	}

	/** 显示名：姓名，没有就用手机号 */
	static String nick(Map<String, Object> u) {
		String name = (u.get("lastName") == null ? "" : u.get("lastName").toString())
				+ (u.get("firstName") == null ? "" : u.get("firstName").toString());
		return name.length() > 0 ? name : String.valueOf(u.get("phone"));
	}

	static List<Map<String, Object>> views(List<Map<String, Object>> users) {
		return users.stream().map(Apis::publicUser).collect(Collectors.toList());
	}

	/** 把 App 发来的这些参数写进行，数字字段存为数字；空、"null" 的不写 */
	static void put(Map<String, Object> row, Req r, String... keys) {
		for (String k : keys) {
			String v = r.s(k);
			if (!empty(v)) {
				row.put(k, NUMS.contains(k) ? num(v) : v);
			}
		}
	}

	static boolean empty(String s) {
		return s == null || s.length() == 0 || "null".equals(s);
	}

	/** 文本转数字（整数为 Long，否则 Double），不是数字的原样返回 */
	static Object num(String s) {
		try {
			return Long.valueOf(s);
		} catch (NumberFormatException e) {
			try {
				return Double.valueOf(s);
			} catch (NumberFormatException e2) {
				return s;
			}
		}
	}

	/** 看的人（匿名接口可不登录） */
	static Long viewer(Req r) {
		return (Long) r.session.get("userId");
	}

	static long id(Object o) {
		return Long.parseLong(String.valueOf(o));
	}

	static int intOf(Object o) {
		return o == null ? 0 : ((Number) (o instanceof Number ? o : num(o.toString()))).intValue();
	}

	static double dbl(Object o) {
		return o == null ? 0 : ((Number) (o instanceof Number ? o : num(o.toString()))).doubleValue();
	}

	static boolean eq(Object a, Object b) {
		return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 某表中满足条件的行 */
	static List<Map<String, Object>> rows(Backend b, String table, Predicate<Map<String, Object>> p) {
		synchronized (b) {
			return b.table(table).stream().filter(p).collect(Collectors.toList());
		}
	}

	/** 按 id 取行，没有回失败 */
	static Map<String, Object> get(Backend b, String table, long id) throws Fail {
		Map<String, Object> row = b.byId(table, id);
		if (row == null) {
			throw new Fail("400", "数据不存在");
		}
		return row;
	}

	static Map<String, Object> last(List<Map<String, Object>> list) {
		return list.isEmpty() ? null : list.get(list.size() - 1);
	}

}
