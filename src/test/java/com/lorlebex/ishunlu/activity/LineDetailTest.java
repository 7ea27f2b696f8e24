package com.lorlebex.ishunlu.activity;

import static backend.Backend.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.lorlebex.ishunlu.activity.TripTest.say;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.activity.ChatActivity;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.ServerTest;
import com.lorlebex.ishunlu.net.netUtil.HXInfoUtil;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.me.maxwin.view.PullToRefreshView;
import com.me.maxwin.view.RefreshListView;

/** 线路详情与申请：乘客看车主线路并申请座位、车主看乘客线路并邀请或处理申请、申请列表、匹配 */
public class LineDetailTest extends ServerTest {

	static final String PWD = "123456";
	static final String DAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
	private static int phones = 0;

	long driver, pas, carLine, pasLine;

	@Before
	public void setUp() {
		reset();
		driver = user("张");
		pas = user("李");
		carLine = line(driver, 1);
		pasLine = line(pas, 2);
		backend.insert("account", row("userId", pas, "point", 100.0));
	}

	// ---------------------------------------------------------------- 共用的准备（其它测试类也用）

	/** 后台替身在一个测试类里一直开着：清掉上个测试的记录 */
	static void reset() {
		for (String t : new String[] { "user", "line", "req", "order", "account", "accountForm", "friend", "couponIssued" }) {
			backend.table(t).clear();
		}
		resetChat();
	}

	/** 环信工具是单例，记着第一个界面和登录状态 */
	static void resetChat() {
		HXInfoUtil.hxInfoUtil = null;
		HXInfoUtil.isHXLogin = false;
	}

	/** 一个资料和车主认证都通过的用户，返回 id */
	static long user(String lastName) {
		String phone = String.valueOf(13800000000L + ++phones);
		return (Long) backend.insert("user", row("phone", phone, "userName", phone, "password", StringUtils.pwdEnpt(PWD),
				"lastName", lastName, "sex", 2, "driveAge", 5, "baseAuditStatus", 3, "ownerAuditStatus", 3)).get("id");
	}

	static String phone(long userId) {
		return (String) backend.byId("user", userId).get("phone");
	}

	/** 明天 8 点从软件园到火车站的一条线路（belongType 1 车主，2 乘客），10 公里 10 里贝，4 座 */
	static long line(long userId, int belongType) {
		return (Long) backend.insert("line", row("userId", userId, "belongType", belongType, "businessType", 1,
				"publicType", 1, "traceStatus", 1, "mapCityId", 300, "endMapCityId", 300, "startName", "软件园",
				"startShowName", "软件园", "endName", "火车站", "endShowName", "火车站", "startLon", 119.3, "startLat", 26.08,
				"endLon", 119.31, "endLat", 26.06, "startTime", DAY + " 08:00:00", "etaTime", DAY + " 08:30:00",
				"useMin", 30, "length", 10000, "price", 10.0, "totalSpace", 4, "leftSpace", 4)).get("id");
	}

	/** 用登录界面登录 */
	static void login(long userId) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.et_account)).setText(phone(userId));
		((EditText) login.findViewById(R.id.et_pwd)).setText(PWD);
		login.findViewById(R.id.btn_login_login).performClick();
		waitFor(login::isFinishing);
		resetChat();
	}

	/** 用设置界面的退出登录退出（也退出环信） */
	static void logout() {
		start(MineSetActivity.class, null).findViewById(R.id.btn_logout).performClick();
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 跟随界面启动的下一个界面 */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	/** ViewPager 第 page 页碎片里的列表 */
	static ListView tab(FragmentActivity a, int page) {
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page);
		return ((PullToRefreshView) f.getView().findViewById(R.id.pull_listview)).getListView();
	}

	static int rows(ListView lv) {
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** 点最后弹出的对话框的确认按钮 */
	static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Map<String, Object> req() {
		return backend.table("req").get(backend.table("req").size() - 1);
	}

	// ---------------------------------------------------------------- 测试

	@Test
	public void seatAskedFromMatchesIsAcceptedByTheDriver() {
		login(pas);
		PasJourneyActivity journey = start(PasJourneyActivity.class, new Intent().putExtra("LINE_ID", pasLine));
		waitFor(() -> rows(tab(journey, 0)) == 1);
		tab(journey, 0).performItemClick(null, 1, 0);
		CarDetailActivity detail = follow(journey, CarDetailActivity.class);
		waitFor(() -> detail.findViewById(R.id.btn_commit).isEnabled());
		detail.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		confirm();
		waitForToast("申请成功");
		assertEquals(pasLine, ((Number) req().get("ownLineId")).longValue());

		login(driver);
		DriverJourneyActivity mine = start(DriverJourneyActivity.class, new Intent().putExtra("LINE_ID", carLine));
		waitFor(() -> "请求我的(1)".equals(((RadioButton) mine.findViewById(R.id.rb_mine_apply)).getText().toString()));
		tab(mine, 2).performItemClick(null, 1, 0);
		PasDetailActivity asked = follow(mine, PasDetailActivity.class);
		waitFor(() -> text(asked, R.id.txt_start).length() > 0);
		asked.findViewById(R.id.btn_ok).performClick();
		waitForToast("同意申请成功");
		assertEquals(Activity.RESULT_OK, shadowOf(asked).getResultCode());
		assertEquals(2, req().get("status"));
		assertEquals(carLine, backend.byId("line", pasLine).get("lineModelId"));
		assertNotNull(backend.where("order", "refLineId", pasLine).get(0).get("orderNo"));
	}

	@Test
	public void driverInvitesFromMatchesAndThePassengerRefuses() {
		login(driver);
		DriverJourneyActivity mine = start(DriverJourneyActivity.class, new Intent().putExtra("LINE_ID", carLine));
		waitFor(() -> rows(tab(mine, 0)) == 1);
		tab(mine, 0).performItemClick(null, 1, 0);
		PasDetailActivity detail = follow(mine, PasDetailActivity.class);
		waitFor(() -> detail.findViewById(R.id.btn_commit).isEnabled());
		assertEquals("李先生", text(detail, R.id.txt_pas_name));
		assertEquals("乘客留言：暂无", text(detail, R.id.txt_hint));
		detail.findViewById(R.id.btn_commit).performClick();
		waitForToast("邀请成功");
		assertEquals(carLine, ((Number) req().get("ownLineId")).longValue());

		login(pas);
		PasJourneyActivity journey = start(PasJourneyActivity.class, new Intent().putExtra("LINE_ID", pasLine));
		waitFor(() -> "邀请我的(1)".equals(((RadioButton) journey.findViewById(R.id.rb_mine_apply)).getText().toString()));
		tab(journey, 2).performItemClick(null, 1, 0);
		CarDetailActivity invited = follow(journey, CarDetailActivity.class);
		waitFor(() -> text(invited, R.id.txt_residue).equals("4"));
		assertEquals("拒绝", text(invited, R.id.btn_no));
		invited.findViewById(R.id.btn_no).performClick();
		waitForToast("拒绝申请成功");
		assertEquals(3, req().get("status"));
	}

	@Test
	public void passengerCancelsItsRequest() {
		login(pas);
		backend.insert("req", row("reqLineId", carLine, "ownLineId", pasLine, "requesterId", pas, "receiverId", driver,
				"status", 1));
		PasJourneyActivity journey = start(PasJourneyActivity.class, new Intent().putExtra("LINE_ID", pasLine));
		waitFor(() -> "我申请的(1)".equals(((RadioButton) journey.findViewById(R.id.rb_apply_me)).getText().toString()));
		tab(journey, 1).performItemClick(null, 1, 0);
		CarDetailActivity mine = follow(journey, CarDetailActivity.class);
		waitFor(() -> text(mine, R.id.txt_residue).equals("4"));
		assertEquals("取消申请", text(mine, R.id.btn_no));
		mine.findViewById(R.id.btn_no).performClick();
		waitForToast("取消申请成功");
		assertEquals(4, req().get("status"));
	}

	@Test
	public void seatAskedWithoutATripOffersMySimilarOneAtItsOwnTime() {
		backend.byId("line", pasLine).put("startTime", DAY + " 08:10:00");
		login(pas);
		CarDetailActivity detail = start(CarDetailActivity.class,
				new Intent().putExtra("USER_ID", driver).putExtra("LINE_ID", carLine));
		waitFor(() -> detail.findViewById(R.id.btn_commit).isEnabled());
		detail.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> detail.findViewById(R.id.ll_list_bom).getVisibility() == View.VISIBLE);
		String day = DAY.substring(5, 7) + "月" + DAY.substring(8) + "日";
		assertEquals("类似行程：" + day + "08:10，我要乘车\n起：软件园 ——> 终：火车站", text(detail, R.id.txt_line_content));
	}

	@Test
	public void passengerOnBoardCancelsTheTripWithItsPenalty() {
		// 余额够付补偿，不够付车费
		backend.where("account", "userId", pas).get(0).put("point", 5.0);
		backend.byId("line", pasLine).putAll(row("lineModelId", carLine, "traceStatus", 11));
		Map<String, Object> order = backend.insert("order", row("lineId", carLine, "refLineId", pasLine, "buyerId", pas,
				"sellerId", driver, "status", 2, "penalty", 3.0));
		login(pas);
		CarDetailActivity detail = start(CarDetailActivity.class,
				new Intent().putExtra("USER_ID", driver).putExtra("LINE_ID", carLine));
		waitFor(() -> "取消行程".equals(text(detail, R.id.btn_no)));
		detail.findViewById(R.id.btn_no).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("如果您取消行程需要补偿对方 3.0 里贝，可用5.0里贝\n是否确认取消行程",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		confirm();
		waitForToast("操作成功");
		assertEquals(99, order.get("status"));
	}

	@Test
	public void askingOrInvitingWithoutLoggingInOpensLogin() {
		assertTrue(start(CarDetailActivity.class, new Intent().putExtra("LINE_ID", carLine)).isFinishing());
		CarDetailActivity detail = start(CarDetailActivity.class,
				new Intent().putExtra("USER_ID", driver).putExtra("LINE_ID", carLine));
		waitFor(() -> detail.findViewById(R.id.btn_commit).isEnabled());
		detail.findViewById(R.id.btn_commit).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(Login.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		PasDetailActivity invite = start(PasDetailActivity.class,
				new Intent().putExtra("USER_ID", pas).putExtra("LINE_ID", pasLine));
		waitFor(() -> invite.findViewById(R.id.btn_commit).isEnabled());
		invite.findViewById(R.id.btn_commit).performClick();
		assertEquals(Login.class.getName(), shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, backend.table("req").size());
	}

	@Test
	public void passengerSeesTheDriverAndChats() {
		login(pas);
		CarDetailActivity detail = start(CarDetailActivity.class,
				new Intent().putExtra("USER_ID", driver).putExtra("LINE_ID", carLine));
		waitFor(() -> detail.findViewById(R.id.btn_commit).isEnabled());
		assertEquals("张先生", text(detail, R.id.txt_driver_name));
		detail.findViewById(R.id.common_title_right).performClick();
		Intent chat = shadowOf(detail).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(String.valueOf(driver), chat.getStringExtra("userId"));
		say(start(ChatActivity.class, chat), "师傅您好", "我在门口等");

		detail.findViewById(R.id.ll_driver).performClick();
		DriverDetailActivity profile = follow(detail, DriverDetailActivity.class);
		waitFor(() -> "1".equals(text(profile, R.id.txt_planLines)));
		assertEquals("车主介绍", text(profile, R.id.common_title_name));
		assertEquals("还没有车", text(profile, R.id.txt_car));

		// 乘客在主界面开着时退出，车主登录（主界面注册了新消息接收者），在与乘客的会话里看到这两条未读消息
		start(MainActivity.class, new Intent());
		logout();
		login(driver);
		shadowOf(Looper.getMainLooper()).idle();
		EMConversation got = EMChatManager.getInstance().getConversation(String.valueOf(pas));
		assertEquals(2, got.getUnreadMsgCount());
		assertEquals("我在门口等", ((TextMessageBody) got.getAllMessages().get(1).getBody()).getMessage());
	}

	@Test
	public void aChosenCardCanBeUnchosenAndKeepsTheInsurance() {
		login(pas);
		backend.byId("line", carLine).put("businessType", 2);
		backend.insert("couponIssued", row("userId", pas, "couponId", 1, "value", 10.0, "typeName", "里程卡",
				"usingDescr", "上下班行程可用", "failureTime", DAY + " 00:00:00", "used", false));
		CarDetailActivity detail = start(CarDetailActivity.class,
				new Intent().putExtra("USER_ID", driver).putExtra("LINE_ID", carLine));
		waitFor(() -> detail.findViewById(R.id.btn_commit).isEnabled());
		assertEquals("13", text(detail, R.id.txt_all_cost));
		detail.findViewById(R.id.ll_licheng_card).performClick();
		waitFor(() -> "我的里程卡(1)".equals(text(detail, R.id.txt_count)));
		GridView cards = (GridView) detail.findViewById(R.id.gv_card_list);
		cards.performItemClick(null, 0, 0);
		waitFor(() -> "3".equals(text(detail, R.id.txt_all_cost)));
		assertEquals("10KM里程卡", text(detail, R.id.txt_licheng_card));

		detail.findViewById(R.id.ll_licheng_card).performClick();
		cards.performItemClick(null, 0, 0);
		assertEquals("还未选用里程卡", text(detail, R.id.txt_licheng_card));
		assertEquals("13", text(detail, R.id.txt_all_cost));
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void driverSeesMoreMatchesAndWaypoints() {
		login(driver);
		DriverJourneyActivity mine = start(DriverJourneyActivity.class, new Intent().putExtra("LINE_ID", carLine));
		waitFor(() -> rows(tab(mine, 0)) == 1);
		ListView matches = tab(mine, 0);
		((RefreshListView) matches).onScrollStateChanged(matches, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		DriverMathMore more = follow(mine, DriverMathMore.class);
		waitFor(() -> more.findViewById(R.id.layout_gv_one).getVisibility() == View.VISIBLE);
		GridView grid = (GridView) ((ViewGroup) more.findViewById(R.id.layout_gv_one)).getChildAt(0);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("软件园", text(more, R.id.tv_point_one_name));

		more.findViewById(R.id.common_title_right).performClick();
		waitFor(() -> more.findViewById(R.id.layout_gv_two).getVisibility() == View.VISIBLE);
		assertEquals("软件园", text(more, R.id.tv_point_two_name));
	}
}
