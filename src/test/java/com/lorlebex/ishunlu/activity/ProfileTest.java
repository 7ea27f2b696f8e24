package com.lorlebex.ishunlu.activity;

import static backend.Backend.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.ServerTest;
import com.lorlebex.ishunlu.bean.CarModel;
import com.lorlebex.ishunlu.mananger.AppContext;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.net.netUtil.HXInfoUtil;
import com.lorlebex.ishunlu.utils.PerfectInforUtil;
import com.me.maxwin.view.PullToRefreshView;

/** 完善资料（个人、车主，含车型选择）和进入它们前的判断；个人中心、里贝兑换、交易记录、任务 */
public class ProfileTest extends ServerTest {

	private static int phones;
	private AppContext app;

	@Before
	public void loggedOut() {
		app = (AppContext) RuntimeEnvironment.getApplication();
		app.user = null;
		CustomHttp.cookieStore = null;
		HXInfoUtil.hxInfoUtil = null;
	}

	/** 在后台建一个用户（kv 为额外字段）并登录；返回后台的那一行 */
	private Map<String, Object> logIn(Object... kv) {
		String phone = String.valueOf(13900000000L + ++phones);
		Map<String, Object> me = backend.insert("user", row("phone", phone, "password", "pw", "baseAuditStatus", 1,
				"ownerAuditStatus", 1, "sex", 3));
		for (int i = 0; i < kv.length; i += 2) {
			me.put((String) kv[i], kv[i + 1]);
		}
		logIn(phone, "pw");
		return me;
	}

	/** 从一个界面过 PerfectInforUtil 的判断，返回它打开的界面（没打开返回 null） */
	private Intent gate(int type) {
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		assertFalse(PerfectInforUtil.getJudgePerfectInfor(from, type, -1));
		return shadowOf(from).getNextStartedActivity();
	}

	/** 点一张图，在弹出的选择里选相册，再把一张图片作为相册的结果交回去 */
	private void pickPhoto(Activity form, int image) throws Exception {
		form.findViewById(image).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.chat_tool_photo).performClick();
		IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		File f = new File(app.getCacheDir(), "photo" + System.nanoTime() + ".jpg");
		ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", f);
		shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	/** 等上传结束（进度条在开始时显示，结束时隐藏），并确认没有显示重新上传 */
	private static void waitForUpload(Activity form, int progress, int retry) {
		waitFor(() -> form.findViewById(progress).getVisibility() == View.GONE);
		assertEquals(View.GONE, form.findViewById(retry).getVisibility());
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void gateLetsVerifiedOnAndOpensTheMatchingForm() {
		logIn();
		Intent base = gate(1);
		assertEquals(PerfectInformationBase.class.getName(), base.getComponent().getClassName());
		assertEquals(1, base.getIntExtra("DATE", 0));
		Intent both = gate(2);
		assertEquals(PerfectInformation.class.getName(), both.getComponent().getClassName());
		assertEquals(2, both.getIntExtra("type", 0));

		app.user.setBaseAuditStatus(3);
		Activity from = Robolectric.buildActivity(Activity.class).setup().get();
		assertTrue(PerfectInforUtil.getJudgePerfectInfor(from, 1, -1));
		Intent car = gate(2);
		assertEquals(PerfectInforDriverActivity.class.getName(), car.getComponent().getClassName());
		assertEquals(3, car.getIntExtra("type", 0));

		app.user.setOwnerAuditStatus(2);
		assertNull(gate(2));
		assertEquals("您的资料正在审核中，请耐心等待", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void identityIsSentAndPrefilledBack() throws Exception {
		Map<String, Object> me = logIn();
		PerfectInformationBase form = Robolectric.buildActivity(PerfectInformationBase.class, gate(1)).setup().get();
		form.findViewById(R.id.tv_yb).performClick();
		Robolectric.buildActivity(PhotoExp.class, shadowOf(form).getNextStartedActivity()).setup();
		pickPhoto(form, R.id.register_img_sfz_zm);
		waitForUpload(form, R.id.pb_img_sfz_zm, R.id.sc_tv_sfz_zm);
		pickPhoto(form, R.id.register_img_sfz_fm);
		waitForUpload(form, R.id.pb_img_sfz_fm, R.id.sc_tv_sfz_fm);
		type(form, R.id.register_etxt_Name, "张三丰");
		type(form, R.id.register_etxt_sfz, "11010519491231002X");
		((RadioButton) form.findViewById(R.id.rbt_1)).setChecked(true);
		form.findViewById(R.id.btn_submit).performClick();
		waitFor(form::isFinishing);
		assertEquals("11010519491231002X", me.get("idNo"));
		assertEquals("张", me.get("lastName"));
		assertEquals("三丰", me.get("firstName"));
		assertEquals(2L, me.get("sex"));
		assertEquals(Integer.valueOf(3), app.user.getBaseAuditStatus());

		me.put("auditRemark", "身份证照片不清楚");
		app.user.setBaseAuditStatus(4);
		Intent again = gate(1);
		assertEquals(4, again.getIntExtra("DATE", 0));
		PerfectInformationBase back = Robolectric.buildActivity(PerfectInformationBase.class, again).setup().get();
		waitFor(() -> text(back, R.id.register_etxt_sfz).length() > 0);
		assertEquals("张三丰", text(back, R.id.register_etxt_Name));
		assertTrue(((RadioButton) back.findViewById(R.id.rbt_1)).isChecked());
		assertEquals("身份证照片不清楚", text(back, R.id.tv_err_mess));
	}

	/** 在可展开列表里点第 group 组第 child 个 */
	private static void clickChild(ExpandableListView list, int group, int child) {
		list.performItemClick(null,
				list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	/** 品牌按拼音首字母分组：大小写不同的同一字母在一组，没有拼音的品牌在最前面自成一组 */
	@Test
	public void brandsAreGroupedByFirstLetterWhateverItsCase() {
		List<Map<String, Object>> added = Arrays.asList(
				backend.insert("carModel", row("name", "宝马", "pinyin", "baoma", "pid", 0L, "node", 1)),
				backend.insert("carModel", row("name", "奔驰", "pinyin", "BenChi", "pid", 0L, "node", 1)),
				backend.insert("carModel", row("name", "其他", "pid", 0L, "node", 1)));
		SelectMode modes = Robolectric.buildActivity(SelectMode.class, new Intent()).setup().get();
		ExpandableListView brands = (ExpandableListView) modes.findViewById(R.id.expandable);
		waitFor(() -> brands.getExpandableListAdapter() != null);
		backend.table("carModel").removeAll(added); // 后台为整个类共用，别的测试只见种子里的品牌
		ExpandableListAdapter groups = brands.getExpandableListAdapter();
		assertEquals(4, groups.getGroupCount()); // 空、B、D、F
		assertEquals("其他", ((CarModel) groups.getChild(0, 0)).getName());
		assertEquals("B", groups.getGroup(1));
		assertEquals(2, groups.getChildrenCount(1));
	}

	@Test
	public void carModelIsPickedThroughTheTwoPickersAndSent() throws Exception {
		Map<String, Object> me = logIn();
		PerfectInformation form = Robolectric.buildActivity(PerfectInformation.class, gate(2)).setup().get();
		form.findViewById(R.id.register_etxt_clcx).performClick();
		IntentForResult toModes = shadowOf(form).getNextStartedActivityForResult();
		SelectMode modes = Robolectric.buildActivity(SelectMode.class, toModes.intent).setup().get();
		ExpandableListView brands = (ExpandableListView) modes.findViewById(R.id.expandable);
		waitFor(() -> brands.getExpandableListAdapter() != null);
		clickChild(brands, 0, 0); // D 组：大众
		ExpandableListView series = (ExpandableListView) modes.findViewById(R.id.listv_car);
		waitFor(() -> series.getExpandableListAdapter().getGroupCount() > 0);
		clickChild(series, 0, 0); // 一汽-大众：速腾
		IntentForResult toVariants = shadowOf(modes).getNextStartedActivityForResult();
		assertEquals(5000, toVariants.requestCode);
		ThreeCarMode variants = Robolectric.buildActivity(ThreeCarMode.class, toVariants.intent).setup().get();
		ListView list = (ListView) variants.findViewById(R.id.lv_three_cars);
		waitFor(() -> list.getAdapter().getCount() == 2);
		list.performItemClick(null, 0, 0);
		assertTrue(variants.isFinishing());
		shadowOf(modes).receiveResult(toVariants.intent, shadowOf(variants).getResultCode(),
				shadowOf(variants).getResultIntent());
		assertTrue(modes.isFinishing());
		shadowOf(form).receiveResult(toModes.intent, shadowOf(modes).getResultCode(), shadowOf(modes).getResultIntent());
		assertEquals("大众  速腾 2015款 1.6L 自动舒适型", text(form, R.id.register_etxt_clcx));

		type(form, R.id.register_etxt_cph, "A12345");
		type(form, R.id.register_etxt_Name, "李四");
		type(form, R.id.register_etxt_sfz, "350102199003071234");
		pickPhoto(form, R.id.register_img_jsz);
		waitForUpload(form, R.id.pb_img_jsz, R.id.sc_tv_jsz);
		pickPhoto(form, R.id.register_img_xsz);
		waitForUpload(form, R.id.pb_img_xsz, R.id.sc_tv_xsz);
		form.findViewById(R.id.btn_submit).performClick();
		waitFor(form::isFinishing);
		Map<?, ?> car = (Map<?, ?>) me.get("userCar");
		assertEquals("闽A12345", car.get("number"));
		assertEquals("2015款 1.6L 自动舒适型", ((Map<?, ?>) car.get("carModel")).get("name"));
		assertNotNull(me.get("driverLicence"));
		assertEquals("350102199003071234", me.get("idNo"));
		assertEquals(Integer.valueOf(2), app.user.getOwnerAuditStatus());
	}

	@Test
	public void rejectedCarIsPrefilledAndSentAgain() {
		Map<String, Object> model = backend.where("carModel", "name", "2015款 2.0G 豪华版").get(0);
		Map<String, Object> me = logIn("baseAuditStatus", 3, "ownerAuditStatus", 4, "auditRemark", "车架号不符",
				"userCar", row("number", "京B54321", "frameNo", "LFV2A21K6C3012345", "modelId", model.get("id") + "",
						"carModel", model));
		PerfectInforDriverActivity form = Robolectric.buildActivity(PerfectInforDriverActivity.class, gate(2))
				.setup().get();
		waitFor(() -> text(form, R.id.register_etxt_cph).length() > 0);
		assertEquals(View.GONE, form.findViewById(R.id.lly_xx).getVisibility());
		assertEquals("京", text(form, R.id.tv_dq));
		assertEquals("2015款 2.0G 豪华版", text(form, R.id.register_etxt_clcx));
		type(form, R.id.register_etxt_cjh, "LFV2A21K6C3054321");
		form.findViewById(R.id.btn_submit).performClick();
		waitFor(form::isFinishing);
		Map<?, ?> car = (Map<?, ?>) me.get("userCar");
		assertEquals("LFV2A21K6C3054321", car.get("frameNo"));
		assertEquals(model.get("id") + "", car.get("modelId"));
		assertEquals(2, me.get("ownerAuditStatus"));
	}

	@Test
	public void badIdPlateOrFrameNumberIsRefused() {
		Map<String, Object> me = logIn();
		PerfectInformationBase base = Robolectric.buildActivity(PerfectInformationBase.class, gate(1)).setup().get();
		type(base, R.id.register_etxt_Name, "张三");
		type(base, R.id.register_etxt_sfz, "110105194912310021");
		base.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());

		app.user.setBaseAuditStatus(3);
		PerfectInforDriverActivity car = Robolectric.buildActivity(PerfectInforDriverActivity.class, gate(2))
				.setup().get();
		((TextView) car.findViewById(R.id.register_etxt_clcx)).setText("大众 速腾");
		type(car, R.id.register_etxt_cph, "A1");
		car.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写正确的车牌号", ShadowToast.getTextOfLatestToast());
		type(car, R.id.register_etxt_cph, "A12345");
		type(car, R.id.register_etxt_cjh, "LFV2A21K6C301234");
		car.findViewById(R.id.btn_submit).performClick();
		assertEquals("车架号格式有误", ShadowToast.getTextOfLatestToast());
		assertNull(me.get("idNo"));
		assertNull(me.get("userCar"));
	}

	/** 后台里给用户开账户，里贝余额为 point */
	private static void account(Map<String, Object> me, double point) {
		backend.insert("account", row("userId", me.get("id"), "point", point, "gas", 100.0, "washing", 95.0,
				"maintenance", 0.0, "insurance", 0.0, "status", 1));
	}

	/** 列表里的数据行数（不算下拉头和加载更多） */
	private static int rows(ListView lv) {
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void centreShowsLevelAndBalancesAndSavesTheAvatar() throws Exception {
		Map<String, Object> me = logIn("empirical", 45);
		account(me, 30);
		MineCenterActivity centre = Robolectric.buildActivity(MineCenterActivity.class).setup().get();
		waitFor(() -> text(centre, R.id.txt_lv).length() > 0 && text(centre, R.id.tv_lb).length() > 0);
		assertEquals("LV1", text(centre, R.id.txt_lv));
		assertEquals("30.0", text(centre, R.id.tv_lb));
		assertEquals("3次", text(centre, R.id.tv_sk_num));

		pickPhoto(centre, R.id.img_head);
		IntentForResult crop = shadowOf(centre).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Bitmap cropped = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		shadowOf(centre).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		waitFor(() -> app.user.getAvatarSd() != null);
		assertEquals(app.user.getAvatarSd(), me.get("avatarPd"));
	}

	@Test
	public void couponIsExchangedAndTheBalanceLowered() {
		Map<String, Object> me = logIn();
		account(me, 30);
		MineCenterActivity centre = Robolectric.buildActivity(MineCenterActivity.class).setup().get();
		centre.findViewById(R.id.tv_dh).performClick();
		LBExchangeActivity shop = Robolectric
				.buildActivity(LBExchangeActivity.class, shadowOf(centre).getNextStartedActivity()).setup().get();
		GridView grid = (GridView) shop.findViewById(R.id.gridview);
		waitFor(() -> grid.getAdapter().getCount() == 2 && text(shop, R.id.tv_acc_lbs_zt).equals("30.0"));
		grid.performItemClick(null, 1, 0); // 20KM里程卡，18 里贝
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitForToast("兑换成功");
		waitFor(() -> text(shop, R.id.tv_acc_lbs_zt).equals("12.0"));
		assertEquals(backend.where("coupon", "name", "20KM里程卡").get(0).get("id"),
				backend.where("couponIssued", "userId", me.get("id")).get(0).get("couponId"));
	}

	@Test
	public void transactionsArePagedByTwenty() {
		Map<String, Object> me = logIn();
		for (int i = 1; i <= 21; i++) {
			backend.insert("accountForm", row("userId", me.get("id"), "currencyType", 1, "value", 1.0, "type", 1,
					"operateType", 4, "remark", "奖励" + i, "createTime", "2015-06-01 08:00:00"));
		}
		TransactionRecordActivity records = Robolectric.buildActivity(TransactionRecordActivity.class).setup().get();
		ListView lv = ((PullToRefreshView) records.findViewById(R.id.pull_listview)).getListView();
		waitFor(() -> rows(lv) == 20);
		lv.setSelection(lv.getCount() - 1);
		shadowOf(lv).populateItems();
		((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> rows(lv) == 21);
	}

	@Test
	public void tasksArePagedByTwenty() {
		List<Map<String, Object>> tasks = backend.table("task");
		int seeded = tasks.size();
		for (int i = seeded; i < 41; i++) {
			backend.insert("task", row("name", "任务" + i, "rewardDescr", "获得1里贝", "typeName", "日常任务", "sortId", i + 1,
					"navAndroid", "com.lorlebex.ishunlu.activity.InvitationFriendActivity"));
		}
		try {
			TaskActivity page = Robolectric.buildActivity(TaskActivity.class).setup().get();
			ListView lv = ((PullToRefreshView) page.findViewById(R.id.pull_listview)).getListView();
			waitFor(() -> rows(lv) == 20);
			loadMore(lv);
			waitFor(() -> rows(lv) == 40);
			loadMore(lv);
			waitFor(() -> rows(lv) == 41);
		} finally {
			tasks.subList(seeded, tasks.size()).clear();
		}
	}

	/** 滚到列表底部停下：加载下一页 */
	private static void loadMore(ListView lv) {
		lv.setSelection(lv.getCount() - 1);
		shadowOf(lv).populateItems();
		((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void taskIsJoinedOnceLoggedIn() {
		TaskActivity tasks = Robolectric.buildActivity(TaskActivity.class).setup().get();
		ListView lv = ((PullToRefreshView) tasks.findViewById(R.id.pull_listview)).getListView();
		waitFor(() -> rows(lv) == 2);
		int first = lv.getHeaderViewsCount();
		lv.getAdapter().getView(first, null, lv).findViewById(R.id.layout_task_item).performClick();
		assertEquals(Login.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());

		Map<String, Object> me = logIn();
		lv.getAdapter().getView(first, null, lv).findViewById(R.id.layout_task_item).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		waitFor(() -> shadowOf(tasks).peekNextStartedActivity() != null);
		assertEquals(InvitationFriendActivity.class.getName(),
				shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, backend.where("userTask", "userId", me.get("id")).size());
	}
}
