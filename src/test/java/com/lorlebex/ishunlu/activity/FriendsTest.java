package com.lorlebex.ishunlu.activity;

import static backend.Backend.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.http.client.CookieStore;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.ServerTest;
import com.lorlebex.ishunlu.bean.ContactBean;
import com.lorlebex.ishunlu.bean.Friends;
import com.lorlebex.ishunlu.map.LocatManager;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.net.netUtil.GetLocalContactUtil;
import com.lorlebex.ishunlu.net.netUtil.HXInfoUtil;
import com.me.maxwin.view.PullToRefreshView;

/** 我的好友、可能认识的人、邀请通讯录好友 */
@Config(shadows = FriendsTest.SentSms.class)
public class FriendsTest extends ServerTest {

	/** 测试用的通讯录（ContactsContract 的联系人和电话），每人 {姓名, 号码} */
	public static class PhoneBook extends ContentProvider {
		static final List<String[]> people = new ArrayList<String[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			if (uri.equals(Phone.CONTENT_URI)) {
				MatrixCursor c = new MatrixCursor(new String[] { Phone.NUMBER });
				c.addRow(new Object[] { people.get(Integer.parseInt(selection.replaceAll("\\D", "")))[1] });
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { Contacts._ID, Contacts.DISPLAY_NAME });
			for (int i = 0; i < people.size(); i++) {
				c.addRow(new Object[] { i, people.get(i)[0] });
			}
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * 宿主的 SmsManager 不能拆分短信：不拆分，并记下每一条发出的短信（号码:内容）。继承 Robolectric 的影子，
	 * 这里建的 SmsManager.getDefault() 留给后面的测试类也能用
	 */
	@Implements(SmsManager.class)
	public static class SentSms extends ShadowSmsManager {
		static final List<String> sent = new ArrayList<String>();

		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			return new ArrayList<String>(Arrays.asList(text));
		}

		@Implementation
		protected void sendTextMessage(String to, String center, String text, PendingIntent sent,
				PendingIntent delivered) {
			SentSms.sent.add(to + ":" + text);
		}
	}

	private static int nextPhone = 0;

	@Before
	public void reset() {
		CustomHttp.cookieStore = null;
		HXInfoUtil.hxInfoUtil = null;
		LocatManager.locatmanager = null;
		GetLocalContactUtil.contactUtil = null;
		GetLocalContactUtil.contactList.clear();
		MayFriendListActivity.isAddMultiFriends = false;
		PhoneBook.people.clear();
		SentSms.sent.clear();
		// SmsManager.getDefault() 是类加载时建的单例，影子跟着建它的那个测试类（前面的测试类加载了它就是
		// Robolectric 的 ShadowSmsManager，调用时转不成 SentSms）：换一个在这里建的
		ReflectionHelpers.setStaticField(SmsManager.class, "DEFAULT_INSTANCE", Shadow.newInstanceOf(SmsManager.class));
		// 后台任务（读通讯录、搜索、勾选、群发）就地执行，列表不会在断言时被后台改动
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void myFriendsAreListedAndPaged() {
		long me = user("我");
		for (int i = 1; i <= 21; i++) {
			befriend(me, user("好友" + i));
		}
		logIn(phone(me), "123456");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_friend).performClick();
		Intent toFriends = shadowOf(main).getNextStartedActivity();
		assertEquals(FriendListActivity.class.getName(), toFriends.getComponent().getClassName());

		FriendListActivity friends = Robolectric.buildActivity(FriendListActivity.class, toFriends).setup().get();
		ListView lv = ((PullToRefreshView) friends.findViewById(R.id.pull_listview)).getListView();
		waitFor(() -> rows(lv) == 20);
		shadowOf(lv).populateItems();
		((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(lv) == 21);
		assertEquals("好友21", ((Friends) lv.getItemAtPosition(21)).getName());
	}

	@Test
	public void aRefusedPageIsAskedForAgain() {
		long me = user("我");
		for (int i = 1; i <= 41; i++) {
			befriend(me, user("好友" + i));
		}
		logIn(phone(me), "123456");
		FriendListActivity friends = Robolectric.buildActivity(FriendListActivity.class).setup().get();
		ListView lv = ((PullToRefreshView) friends.findViewById(R.id.pull_listview)).getListView();
		waitFor(() -> rows(lv) == 20);
		loadMore(lv);
		waitFor(() -> rows(lv) == 40);
		// 会话丢了：第三页被拒
		CookieStore session = CustomHttp.cookieStore;
		CustomHttp.cookieStore = null;
		loadMore(lv);
		waitForToast("请先登录");
		CustomHttp.cookieStore = session;
		loadMore(lv);
		waitFor(() -> rows(lv) > 40);
		assertEquals(41, rows(lv));
	}

	@Test
	public void aPersonIMayKnowIsAdded() {
		long me = user("我");
		long friend = user("老王");
		long hisFriend = user("小李");
		befriend(me, friend);
		befriend(friend, hisFriend);
		logIn(phone(me), "123456");
		MayFriendListActivity may = Robolectric.buildActivity(MayFriendListActivity.class).setup().get();
		ListView lv = ((PullToRefreshView) may.findViewById(R.id.pull_listview)).getListView();
		waitFor(() -> rows(lv) == 1);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("老王的朋友", text(row, R.id.tv_con));
		row.findViewById(R.id.tv_type).performClick();
		waitForToast("关注成功");
		assertEquals(0, rows(lv));
		Map<String, Object> added = last(backend.where("friend", "friendUserId", hisFriend));
		assertEquals(me, added.get("userId"));
		assertEquals(2, added.get("status"));
	}

	@Test
	public void contactsAreMarkedFromTheServerAndARegisteredOneIsFollowed() {
		long me = user("我");
		long friend = user("张三");
		long registered = user("李四");
		befriend(me, friend);
		InvitationFriendActivity invite = openInvitation(me, "张三", phone(friend), "李四", phone(registered), "王五",
				"13900000003");
		waitFor(() -> rows(list(invite)) > 0 && contact(invite, "李四").getStateType() == ContactBean.FRIEND_2);
		assertEquals(3, rows(list(invite)));
		assertEquals(registered, contact(invite, "李四").getContactId());
		assertEquals(friend, contact(invite, "张三").getContactId());
		assertEquals("已关注", text(list(invite).getAdapter().getView(position(invite, "张三"), null, list(invite)),
				R.id.tv_type));
		assertEquals(ContactBean.FRIEND_1, contact(invite, "王五").getStateType());

		View row = list(invite).getAdapter().getView(position(invite, "李四"), null, list(invite));
		assertEquals("关注", text(row, R.id.tv_type));
		row.findViewById(R.id.tv_type).performClick();
		waitFor(() -> !backend.where("friend", "friendUserId", registered).isEmpty());
		Map<String, Object> request = backend.where("friend", "friendUserId", registered).get(0);
		assertEquals(me, request.get("userId"));
		assertEquals(1, request.get("status"));
	}

	@Test
	public void aRegisteredContactIsMarkedWhenIHaveNoFriendsYet() {
		long registered = user("李四");
		InvitationFriendActivity invite = openInvitation(user("我"), "李四", phone(registered));
		waitFor(() -> rows(list(invite)) == 1 && contact(invite, "李四").getStateType() == ContactBean.FRIEND_2);
		assertEquals(registered, contact(invite, "李四").getContactId());
	}

	@Test
	public void anInviteIsTextedToTwoCheckedContacts() {
		long me = user("我");
		InvitationFriendActivity invite = openInvitation(me, "王五", "13900000003", "赵六", "13900000004");
		ListView lv = list(invite);
		waitFor(() -> rows(lv) == 2);
		lv.performItemClick(null, position(invite, "王五"), 0);
		waitFor(() -> "true".equals(contact(invite, "王五").getIsCheck()));
		lv.performItemClick(null, position(invite, "赵六"), 0);
		waitFor(() -> invite.findViewById(R.id.sms_invitation_btn_OK).getVisibility() == View.VISIBLE
				&& "true".equals(contact(invite, "赵六").getIsCheck()));
		invite.findViewById(R.id.sms_invitation_btn_OK).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_btn1).performClick();
		waitFor(() -> SentSms.sent.size() == 2);
		String text = invite.getString(R.string.share_content) + " " + backend.url() + "share/" + me + "/";
		assertEquals(Arrays.asList("13900000003:" + text, "13900000004:" + text), SentSms.sent);
	}

	@Test
	public void invitingWithNoContactCheckedIsRefused() {
		InvitationFriendActivity invite = openInvitation(user("我"), "王五", "13900000003");
		waitFor(() -> rows(list(invite)) == 1);
		invite.findViewById(R.id.sms_invitation_btn_OK).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_btn1).performClick();
		assertEquals("请选择发送好友", ShadowToast.getTextOfLatestToast());
		// 全选，再手动加一个号码，然后取消：手动的号码也不再选中
		invite.findViewById(R.id.sms_invitation_btn_all).performClick();
		waitFor(() -> "true".equals(contact(invite, "王五").getIsCheck()));
		((EditText) invite.findViewById(R.id.sms_invitation_edt_search)).setText("13900000009");
		invite.findViewById(R.id.sms_invitation_btn_add).performClick();
		waitFor(() -> rows(list(invite)) == 1);
		invite.findViewById(R.id.sms_invitation_btn_cancal).performClick();
		waitFor(() -> "false".equals(contact(invite, "王五").getIsCheck()));
		ShadowToast.reset();
		invite.findViewById(R.id.sms_invitation_btn_OK).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_btn1).performClick();
		assertEquals("请选择发送好友", ShadowToast.getTextOfLatestToast());
	}

	// ---------------------------------------------------------------- 小工具

	/** 注册一个用户（姓 = 名字，手机号不重复），返回 id */
	private static long user(String name) {
		String phone = String.valueOf(13800000000L + (++nextPhone));
		return (Long) backend.insert("user", row("phone", phone, "userName", phone, "password", "123456",
				"baseAuditStatus", 1, "ownerAuditStatus", 1, "sex", 2, "driveAge", 0, "lastName", name, "firstName", ""))
				.get("id");
	}

	private static String phone(long user) {
		return (String) backend.byId("user", user).get("phone");
	}

	private static void befriend(long a, long b) {
		backend.insert("friend", row("userId", a, "friendUserId", b, "status", 2));
	}


	/** 通讯录里放进这些人（姓名, 号码, 姓名, 号码…），登录后打开邀请好友 */
	private InvitationFriendActivity openInvitation(long me, String... people) {
		for (int i = 0; i < people.length; i += 2) {
			PhoneBook.people.add(new String[] { people[i], people[i + 1] });
		}
		logIn(phone(me), "123456");
		return Robolectric.buildActivity(InvitationFriendActivity.class).setup().get();
	}

	private static ListView list(InvitationFriendActivity invite) {
		return ((PullToRefreshView) invite.findViewById(R.id.pull_listview)).getListView();
	}

	/** 滚到列表底部停下：加载下一页 */
	private static void loadMore(ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		shadowOf(lv).populateItems();
		((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** 列表的数据行数（不算头部和底部） */
	private static int rows(ListView lv) {
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	/** 这个名字的联系人在列表中的位置（含头部） */
	private static int position(InvitationFriendActivity invite, String name) {
		ListAdapter a = list(invite).getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) instanceof ContactBean && name.equals(((ContactBean) a.getItem(i)).getName())) {
				return i;
			}
		}
		throw new AssertionError("没有联系人 " + name);
	}

	private static ContactBean contact(InvitationFriendActivity invite, String name) {
		return (ContactBean) list(invite).getAdapter().getItem(position(invite, name));
	}

	private static String text(View row, int id) {
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	private static Map<String, Object> last(List<Map<String, Object>> rows) {
		return rows.get(rows.size() - 1);
	}
}
