package com.lorlebex.ishunlu.activity;

import static backend.Backend.row;
import static com.lorlebex.ishunlu.activity.LineDetailTest.DAY;
import static com.lorlebex.ishunlu.activity.LineDetailTest.confirm;
import static com.lorlebex.ishunlu.activity.LineDetailTest.follow;
import static com.lorlebex.ishunlu.activity.LineDetailTest.line;
import static com.lorlebex.ishunlu.activity.LineDetailTest.login;
import static com.lorlebex.ishunlu.activity.LineDetailTest.logout;
import static com.lorlebex.ishunlu.activity.LineDetailTest.reset;
import static com.lorlebex.ishunlu.activity.LineDetailTest.rows;
import static com.lorlebex.ishunlu.activity.LineDetailTest.start;
import static com.lorlebex.ishunlu.activity.LineDetailTest.text;
import static com.lorlebex.ishunlu.activity.LineDetailTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatui.activity.ChatActivity;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.ServerTest;
import com.me.maxwin.view.PullToRefreshView;

/** 行程：出发、到达、领奖励和补贴，取消的补偿，群聊，历史订单的退款和补贴 */
public class TripTest extends ServerTest {

	long driver, pas, carLine, pasLine;
	Map<String, Object> order;

	/** 乘客已上了车主的车：乘客线路挂在车主线路上，订单已支付，取消要补偿 3 里贝 */
	@Before
	public void setUp() {
		reset();
		driver = user("张");
		pas = user("李");
		carLine = line(driver, 1);
		pasLine = line(pas, 2);
		backend.byId("line", carLine).put("leftSpace", 3);
		backend.byId("line", pasLine).putAll(row("lineModelId", carLine, "traceStatus", 11));
		order = backend.insert("order", row("lineId", carLine, "refLineId", pasLine, "buyerId", pas, "sellerId", driver,
				"status", 2, "price", 10.0, "penalty", 3.0, "createTime", DAY + " 07:00:00"));
		order.put("orderNo", "L" + order.get("id"));
		backend.insert("account", row("userId", pas, "point", 100.0));
	}

	Intent ride() {
		return new Intent().putExtra("LINE_TYPE", 2).putExtra("LINE_ID", carLine).putExtra("req_id", pasLine);
	}

	/** 点状态按钮，等它变成下一步 */
	static void step(JourneyEndActivity a, String next) {
		a.findViewById(R.id.btn_status).performClick();
		waitFor(() -> next.equals(text(a, R.id.btn_status)));
	}

	/** 最后弹出的 PopupWindow 的内容 */
	static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return p == null ? null : p.getContentView();
	}

	static double account(long userId, String key) {
		return ((Number) backend.where("account", "userId", userId).get(0).get(key)).doubleValue();
	}

	@Test
	public void tripRunsFromDepartureThroughArrivalToAPrize() {
		login(driver);
		DriverJourneyActivity journey = start(DriverJourneyActivity.class, new Intent().putExtra("LINE_ID", carLine));
		waitFor(() -> journey.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(text(journey, R.id.tv_time).matches("\\d\\d:\\d\\d:\\d\\d"));
		journey.findViewById(R.id.btn_comm).performClick();
		waitFor(journey::isFinishing);
		JourneyEndActivity drive = follow(journey, JourneyEndActivity.class);
		waitFor(() -> "顺路客(1)".equals(text(drive, R.id.tv_pasnum)));
		step(drive, "到达终点");
		step(drive, "等待乘客确认");
		assertEquals(4, backend.byId("line", carLine).get("traceStatus"));

		login(pas);
		JourneyEndActivity ride = start(JourneyEndActivity.class, ride());
		waitFor(() -> "到达起点".equals(text(ride, R.id.btn_status)));
		assertEquals("张先生", text(ride, R.id.txt_driver_name));
		step(ride, "我已上车");
		step(ride, "到达终点");
		step(ride, "领取补贴");
		assertEquals(3, order.get("status"));
		step(ride, "已领取补贴");
		assertEquals(102.0, account(pas, "point"), 0);

		login(driver);
		JourneyEndActivity finish = start(JourneyEndActivity.class,
				new Intent().putExtra("LINE_TYPE", 1).putExtra("LINE_ID", carLine));
		waitFor(() -> "领取奖励".equals(text(finish, R.id.btn_status)));
		finish.findViewById(R.id.btn_status).performClick();
		waitFor(() -> popup().findViewById(R.id.layout_qy) != null);
		View prizes = popup();
		assertEquals("1.0升", ((TextView) prizes.findViewById(R.id.tv_num_qy)).getText().toString());
		prizes.findViewById(R.id.layout_qy).performClick();
		waitFor(() -> "已领取奖励".equals(text(finish, R.id.btn_status)));
		View got = popup();
		assertEquals("加油", ((TextView) got.findViewById(R.id.tv_typename)).getText().toString());
		got.findViewById(R.id.btn_fx).performClick();
		Intent share = shadowOf(finish).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在【嘿，顺路】获得加油储蓄金,"));
		assertEquals(1.0, account(driver, "gas"), 0);
		assertEquals(8, backend.byId("line", carLine).get("traceStatus"));
	}

	@Test
	public void departureCountdownEndsAtZeroInChina() {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			login(driver);
			backend.byId("line", carLine).put("startTime",
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 4000)));
			DriverJourneyActivity journey = start(DriverJourneyActivity.class, new Intent().putExtra("LINE_ID", carLine));
			waitFor(() -> journey.findViewById(R.id.rl_bottom).getVisibility() == View.VISIBLE);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
			assertEquals("00:00:00", text(journey, R.id.tv_time));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void passengerCancelsAndPaysThePenalty() {
		login(pas);
		JourneyEndActivity ride = start(JourneyEndActivity.class, ride());
		waitFor(() -> "到达起点".equals(text(ride, R.id.btn_status)));
		ride.findViewById(R.id.btn_cancle).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("如果您取消行程需要补偿对方 3.0 里贝，可用100.0里贝",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
		confirm();
		waitForToast("操作成功");
		assertEquals("该行程已取消", text(ride, R.id.btn_status));
		assertEquals(99, order.get("status"));
		assertNull(backend.byId("line", pasLine).get("lineModelId"));
	}

	@Test
	public void cancelWithoutEnoughBalanceOffersRecharge() {
		backend.where("account", "userId", pas).get(0).put("point", 1.0);
		login(pas);
		JourneyEndActivity ride = start(JourneyEndActivity.class, ride());
		waitFor(() -> "到达起点".equals(text(ride, R.id.btn_status)));
		ride.findViewById(R.id.btn_cancle).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertEquals("充值", ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton)).getText());
		confirm();
		assertEquals(RechargeActivity.class.getName(),
				shadowOf(ride).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, order.get("status"));
	}

	@Test
	public void driverGroupChatsWithThePassengers() {
		login(driver);
		DriverJourneyActivity journey = start(DriverJourneyActivity.class, new Intent().putExtra("LINE_ID", carLine));
		waitFor(() -> group() != null && journey.findViewById(R.id.common_title_right).getVisibility() == View.VISIBLE);
		assertEquals(Arrays.asList(driver + "", pas + ""), group().getMembers());
		assertEquals("软件园 - 火车站", group().getDescription());

		journey.findViewById(R.id.iv_one).performClick();
		PasDetailActivity seat = follow(journey, PasDetailActivity.class);
		assertEquals("乘客已在您的车上", text(seat, R.id.txt_status));

		journey.findViewById(R.id.common_title_right).performClick();
		say(follow(journey, ChatActivity.class), "我到门口了");
		String groupId = group().getGroupId();
		TextMessageBody sent = (TextMessageBody) EMChatManager.getInstance().getConversation(groupId)
				.getAllMessages().get(0).getBody();
		assertEquals("我到门口了", sent.getMessage());

		// 车主再次打开行程（群里只留乘客名单上的人），退出；乘客在群里回话，车主再登录时收到一条未读
		DriverJourneyActivity again = start(DriverJourneyActivity.class, new Intent().putExtra("LINE_ID", carLine));
		waitFor(() -> again.findViewById(R.id.common_title_right).getVisibility() == View.VISIBLE);
		logout();
		login(pas);
		say(start(ChatActivity.class, new Intent().putExtra("chatType", 2).putExtra("groupId", groupId)), "好的，我17:55到");
		logout();
		login(driver);
		assertEquals(1, EMChatManager.getInstance().getConversation(groupId).getUnreadMsgCount());
	}

	/** 在聊天界面逐条输入、发出 */
	static void say(ChatActivity chat, String... words) {
		EditText input = find(chat.getWindow().getDecorView(), EditText.class);
		for (String w : words) {
			input.setText(w);
			find((View) input.getParent(), Button.class).performClick();
		}
	}

	/** 当前环信用户所在、名为车主线路 id 的群 */
	EMGroup group() {
		for (EMGroup g : EMGroupManager.getInstance().getAllGroups()) {
			if (g.getGroupName().equals(carLine + "")) {
				return g;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return (T) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void refundAskedByThePassengerIsAcceptedByTheDriver() {
		order.put("status", 3);
		backend.byId("line", pasLine).put("traceStatus", 4);
		login(pas);
		HistoryLineActivity history = start(HistoryLineActivity.class, new Intent());
		ListView orders = ((PullToRefreshView) history.findViewById(R.id.pull_listview)).getListView();
		waitFor(() -> rows(orders) == 1);
		orders.performItemClick(null, 1, 0);
		HisPasLineDetailActivity mine = follow(history, HisPasLineDetailActivity.class);
		waitFor(() -> "已完成".equals(text(mine, R.id.tv_ddzt)));
		mine.findViewById(R.id.btn_tk).performClick();
		waitFor(() -> "已申请退款".equals(text(mine, R.id.btn_tk)));
		assertEquals(4, order.get("status"));

		login(driver);
		HisDriverLineDetailActivity sold = start(HisDriverLineDetailActivity.class,
				new Intent().putExtra("LineID", carLine).putExtra("BelongType", 1));
		waitFor(() -> sold.findViewById(R.id.btn_ty) != null && sold.findViewById(R.id.btn_ty).isShown());
		assertEquals("申请退款", text(sold, R.id.tv_ddzt));
		sold.findViewById(R.id.btn_ty).performClick();
		confirm();
		waitFor(() -> Integer.valueOf(5).equals(order.get("status")));
	}

	@Test
	public void subsidyIsClaimedWithin24HoursOfArrival() {
		order.put("status", 3);
		backend.byId("line", pasLine).put("traceStatus", 4);
		login(pas);
		Intent it = new Intent().putExtra("LineOrder", (Long) order.get("id")).putExtra("LineID", carLine)
				.putExtra("refLineId", pasLine);
		HisPasLineDetailActivity mine = start(HisPasLineDetailActivity.class, it);
		waitFor(() -> "已完成".equals(text(mine, R.id.tv_ddzt)));
		assertTrue(mine.findViewById(R.id.btn_bt).isEnabled());
		mine.findViewById(R.id.btn_bt).performClick();
		waitFor(() -> "已领取补贴".equals(text(mine, R.id.tv_ddzt)));
		assertEquals(102.0, account(pas, "point"), 0);

		String twoDaysAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 172800000L));
		backend.byId("line", pasLine).putAll(row("traceStatus", 4, "etaTime", twoDaysAgo));
		HisPasLineDetailActivity late = start(HisPasLineDetailActivity.class, it);
		waitFor(() -> "领取时间已过".equals(text(late, R.id.btn_bt)));
		assertFalse(late.findViewById(R.id.btn_bt).isEnabled());
	}

	@Test
	public void orderWithoutALineClosesTheScreen() {
		HisPasLineDetailActivity none = start(HisPasLineDetailActivity.class, new Intent());
		assertTrue(none.isFinishing());
		assertEquals("服务器繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
	}
}
