package com.lorlebex.ishunlu.activity;

import static backend.Backend.row;
import static com.lorlebex.ishunlu.activity.LineDetailTest.follow;
import static com.lorlebex.ishunlu.activity.LineDetailTest.line;
import static com.lorlebex.ishunlu.activity.LineDetailTest.login;
import static com.lorlebex.ishunlu.activity.LineDetailTest.phone;
import static com.lorlebex.ishunlu.activity.LineDetailTest.reset;
import static com.lorlebex.ishunlu.activity.LineDetailTest.rows;
import static com.lorlebex.ishunlu.activity.LineDetailTest.start;
import static com.lorlebex.ishunlu.activity.LineDetailTest.text;
import static com.lorlebex.ishunlu.activity.LineDetailTest.user;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.ServerTest;
import com.lorlebex.ishunlu.bean.ContactBean;
import com.lorlebex.ishunlu.mananger.AppConfig;
import com.lorlebex.ishunlu.mananger.AppContext;
import com.lorlebex.ishunlu.net.netUtil.GetLocalContactUtil;
import com.me.maxwin.view.PullToRefreshView;
import com.me.maxwin.view.RefreshListView;

/** 熟人圈：好友的线路、通讯录里要邀请的人、可能认识的人 */
@Config(qualifiers = "h1000dp")
public class CircleTest extends ServerTest {

	long me, friend;

	/** 我和一位有车主线路的好友；好友还有一位我不认识的好友；通讯录（今天读过的）里有这位好友和一个没注册的号码 */
	@Before
	public void setUp() {
		reset();
		me = user("王");
		friend = user("张");
		long other = user("赵");
		backend.insert("friend", row("userId", me, "friendUserId", friend, "status", 2));
		backend.insert("friend", row("userId", friend, "friendUserId", other, "status", 2));
		line(friend, 1);
		GetLocalContactUtil.contactUtil = null;
		GetLocalContactUtil.contactList = new ArrayList<ContactBean>(Arrays.asList(contact(phone(friend)),
				contact("13900000000")));
		AppConfig.commitLong("SYS_TIME", System.currentTimeMillis());
	}

	static ContactBean contact(String phone) {
		ContactBean c = new ContactBean();
		c.setName(phone);
		c.setPhone(phone);
		return c;
	}

	@Test
	public void circleListsAFriendsLineThatOpensItsDetail() {
		login(me);
		CircleFriendActivity circle = start(CircleFriendActivity.class, new Intent());
		ListView list = ((PullToRefreshView) circle.findViewById(R.id.pull_listview)).getListView();
		waitFor(() -> rows(list) == 2);
		assertEquals("1", text(circle, R.id.tv_num));
		List<ContactBean> saved = ((AppContext) circle.getApplication()).finalDb.findAll(ContactBean.class);
		assertEquals(ContactBean.FRIEND_2, saved.get(0).getStateType());
		assertEquals(ContactBean.FRIEND_1, saved.get(1).getStateType());

		list.performItemClick(null, 1, 0);
		CarDetailActivity detail = follow(circle, CarDetailActivity.class);
		waitFor(() -> detail.findViewById(R.id.common_title_right_img2).isShown());
		assertEquals(phone(friend), text(detail, R.id.txt_driver_name));
		detail.findViewById(R.id.common_title_right_img2).performClick();
		assertEquals("tel:" + phone(friend), shadowOf(detail).getNextStartedActivity().getDataString());
		detail.findViewById(R.id.common_title_right_img).performClick();
		assertEquals("smsto:" + phone(friend), shadowOf(detail).getNextStartedActivity().getDataString());
	}

	/** 通讯录里只有没注册的号码：后台一个人也没找到，这个号码仍列在好友线路下面等着邀请 */
	@Test
	public void anUnregisteredContactIsListedWhenNoContactIsRegistered() {
		GetLocalContactUtil.contactList = new ArrayList<ContactBean>(Arrays.asList(contact("13900000000")));
		login(me);
		CircleFriendActivity circle = start(CircleFriendActivity.class, new Intent());
		ListView list = ((PullToRefreshView) circle.findViewById(R.id.pull_listview)).getListView();
		waitFor(() -> rows(list) == 2);
	}

	@Test
	public void circleLoadsMoreLines() {
		login(me);
		CircleFriendActivity circle = start(CircleFriendActivity.class, new Intent());
		ListView list = ((PullToRefreshView) circle.findViewById(R.id.pull_listview)).getListView();
		waitFor(() -> rows(list) == 2);
		long late = user("钱");
		backend.insert("friend", row("userId", late, "friendUserId", me, "status", 2));
		line(late, 2);
		((RefreshListView) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(list) == 3);
	}
}
