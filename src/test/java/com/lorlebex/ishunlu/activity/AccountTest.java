package com.lorlebex.ishunlu.activity;

import static backend.Backend.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.ServerTest;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.mananger.AppConfig;
import com.lorlebex.ishunlu.mananger.AppContext;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.net.netUtil.HXInfoUtil;
import com.lorlebex.ishunlu.utils.CountdownTime;
import com.lorlebex.ishunlu.utils.StringUtils;

/** 账号：注册、登录、找回密码、修改密码、退出登录 */
public class AccountTest extends ServerTest {

	static final String PHONE = "13912345678";
	static final String PWD = "abc123";

	@Before
	public void freshSession() {
		backend.table("user").clear();
		CustomHttp.cookieStore = null;
		HXInfoUtil.hxInfoUtil = null;
		HXInfoUtil.isHXLogin = false;
		CountdownTime.getInstance(RuntimeEnvironment.getApplication()).reset();
	}

	static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** 等到界面打开下一个界面，取它的 Intent */
	static Intent nextStarted(Activity a) {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	/** 界面以 startActivityForResult 打开的下一个界面（同一个 Intent 也记在 nextStarted 里，一并取走） */
	static IntentForResult startedForResult(Activity a) {
		shadowOf(a).getNextStartedActivity();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Map<String, Object> registered() {
		return backend.insert("user", row("phone", PHONE, "userName", PHONE, "password", StringUtils.pwdEnpt(PWD)));
	}

	/** 已登录（如 Login 成功后）：App 记着用户和加密密码，服务器会话由 603 自动重新登录建立 */
	static Map<String, Object> loggedIn() {
		Map<String, Object> row = registered();
		AppConfig.commitBoolean("AUTO_LOGIN", true);
		AppConfig.commitString("username", PHONE);
		AppConfig.commitString("password", StringUtils.pwdEnpt(PWD));
		User user = new User();
		user.setId((Long) row.get("id"));
		user.setPhone(PHONE);
		app().user = user;
		return row;
	}

	@Test
	public void registerWithImageAndSmsCodesEndsLoggedIn() {
		Login login = start(Login.class, null);
		login.findViewById(R.id.btn_register).performClick();
		IntentForResult toRegisterNew = startedForResult(login);
		RegisterNew registerNew = start(RegisterNew.class, toRegisterNew.intent);
		ImageView image = (ImageView) registerNew.findViewById(R.id.img_yzm);
		waitFor(() -> image.getDrawable() != null);
		type(registerNew, R.id.register_etxt_phone, PHONE);
		type(registerNew, R.id.register_etxt_yzm, backend.lastCaptcha());
		registerNew.findViewById(R.id.btn_submit).performClick();
		Intent toRegister = nextStarted(registerNew);
		waitForToast("验证码已经发送，请注意查收");
		Register register = start(Register.class, toRegister);
		type(register, R.id.register_etxt_yzm, backend.smsCode(PHONE));
		type(register, R.id.register_etxt_pwd, PWD);
		register.findViewById(R.id.btn_submit).performClick();
		waitFor(register::isFinishing);
		assertEquals(StringUtils.pwdEnpt(PWD), backend.where("user", "phone", PHONE).get(0).get("password"));
		shadowOf(registerNew).receiveResult(toRegister, shadowOf(register).getResultCode(),
				shadowOf(register).getResultIntent());
		assertTrue(registerNew.isFinishing());
		shadowOf(login).receiveResult(toRegisterNew.intent, shadowOf(registerNew).getResultCode(),
				shadowOf(registerNew).getResultIntent());
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals(PHONE, app().user.getPhone());
		assertTrue(AppConfig.getBoolean("AUTO_LOGIN"));
		assertEquals(PHONE, AppConfig.getString("username", ""));
		assertEquals(StringUtils.pwdEnpt(PWD), AppConfig.getString("password", ""));
	}

	@Test
	public void loginAnswersCallerAndLogsIntoChat() {
		long id = (Long) registered().get("id");
		RechargeActivity recharge = start(RechargeActivity.class, null);
		IntentForResult toLogin = startedForResult(recharge);
		assertEquals(5001, toLogin.requestCode);
		Login login = start(Login.class, toLogin.intent);
		type(login, R.id.et_account, "13900000001");
		type(login, R.id.et_pwd, PWD);
		login.findViewById(R.id.btn_login_login).performClick();
		waitForToast("账号未注册");
		type(login, R.id.et_account, PHONE);
		type(login, R.id.et_pwd, "wrong1");
		login.findViewById(R.id.btn_login_login).performClick();
		waitForToast("密码错误,请重新输入");
		assertFalse(login.isFinishing());
		type(login, R.id.et_pwd, PWD);
		login.findViewById(R.id.btn_login_login).performClick();
		waitFor(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(AppConfig.getBoolean("AUTO_LOGIN"));
		assertEquals(PHONE, AppConfig.getString("username", ""));
		assertEquals(StringUtils.pwdEnpt(PWD), AppConfig.getString("password", ""));
		shadowOf(recharge).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
		assertEquals(PHONE, text(recharge, R.id.rec_txt_acc));
		waitFor(() -> HXInfoUtil.isHXLogin);
		assertEquals(String.valueOf(id), EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void forgottenPasswordIsResetBackToLogin() {
		registered();
		Login login = start(Login.class, null);
		login.findViewById(R.id.tv_forget).performClick();
		ForgetPwd forget = start(ForgetPwd.class, shadowOf(login).getNextStartedActivity());
		type(forget, R.id.register_etxt_phone, PHONE);
		forget.findViewById(R.id.btn_submit).performClick();
		ForgetPwdNext next = start(ForgetPwdNext.class, nextStarted(forget));
		assertEquals(PHONE, text(next, R.id.tv_phone));
		Button resend = (Button) next.findViewById(R.id.btn_yzm);
		assertFalse(resend.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertTrue(resend.isEnabled());
		resend.performClick();
		waitFor(() -> !resend.isEnabled());
		type(next, R.id.register_etxt_yzm, backend.smsCode(PHONE));
		type(next, R.id.register_etxt_pwd, "newpwd99");
		type(next, R.id.register_etxt_pwd_1, "newpwd99");
		next.findViewById(R.id.btn_submit).performClick();
		waitForToast("恭喜您！密码修改成功，请重新登入。");
		assertEquals(StringUtils.pwdEnpt("newpwd99"), backend.where("user", "phone", PHONE).get(0).get("password"));
		assertTrue(next.isFinishing() && forget.isFinishing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void passwordIsChangedFromSettings() {
		loggedIn();
		MineSetActivity set = start(MineSetActivity.class, null);
		set.findViewById(R.id.txt_update_pwd).performClick();
		ChangePasswordActivity change = start(ChangePasswordActivity.class, shadowOf(set).getNextStartedActivity());
		type(change, R.id.etxt_old_pwd, PWD);
		type(change, R.id.etxt_new_pwd, "newpwd99");
		type(change, R.id.etxt_new_pwd_1, "newpwd99");
		// 网络不通：失败以后按钮还能再点
		Constant.MAIN_URL = "http://127.0.0.1:1/hsl/";
		change.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> change.findViewById(R.id.btn_submit).isEnabled());
		Constant.MAIN_URL = backend.url();
		change.findViewById(R.id.btn_submit).performClick();
		waitForToast("恭喜您！密码修改成功。");
		assertTrue(change.isFinishing());
		assertEquals(StringUtils.pwdEnpt("newpwd99"), backend.where("user", "phone", PHONE).get(0).get("password"));
		assertEquals(StringUtils.pwdEnpt("newpwd99"), AppConfig.getString("password", ""));
	}

	@Test
	public void settingsRowsAndLogout() {
		long id = (Long) loggedIn().get("id");
		MineSetActivity set = start(MineSetActivity.class, null);
		set.findViewById(R.id.txt_agreement).performClick();
		assertEquals(5, shadowOf(set).getNextStartedActivity().getIntExtra("text_content_type", 0));
		set.findViewById(R.id.txt_punishment_system).performClick();
		assertEquals(1, shadowOf(set).getNextStartedActivity().getIntExtra("text_content_type", 0));
		set.findViewById(R.id.txt_about).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		set.findViewById(R.id.pc_layout_versions).performClick();
		waitForToast("当前已是最新版本");
		HXInfoUtil.getHXInfoUtil(set).loginHX(String.valueOf(id), AppConfig.getString("password", ""), null);
		waitFor(() -> HXInfoUtil.isHXLogin);
		set.findViewById(R.id.btn_logout).performClick();
		assertEquals(Login.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertTrue(set.isFinishing());
		assertNull(app().user);
		assertFalse(AppConfig.getBoolean("AUTO_LOGIN"));
		assertEquals("", AppConfig.getString("password", null));
		assertFalse(HXInfoUtil.isHXLogin);
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}

	@Test
	public void badPhoneOrShortPasswordIsRefusedBeforeSending() {
		Login login = start(Login.class, null);
		type(login, R.id.et_account, "");
		login.findViewById(R.id.btn_login_login).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		RegisterNew registerNew = start(RegisterNew.class, null);
		type(registerNew, R.id.register_etxt_phone, "1391234");
		registerNew.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		Register register = start(Register.class, new Intent().putExtra("username", PHONE));
		type(register, R.id.register_etxt_yzm, "123456");
		type(register, R.id.register_etxt_pwd, "abc");
		register.findViewById(R.id.btn_submit).performClick();
		assertEquals("密码长度太短，请输入6到16位数学或字母", ShadowToast.getTextOfLatestToast());
		ChangePasswordActivity change = start(ChangePasswordActivity.class, null);
		type(change, R.id.etxt_old_pwd, PWD);
		type(change, R.id.etxt_new_pwd, "abc-123");
		change.findViewById(R.id.btn_submit).performClick();
		assertEquals("新密码长度太短，请输入6到16位数学或字母", ShadowToast.getTextOfLatestToast());
		assertNull(backend.smsCode("1391234"));
		assertTrue(backend.where("user", "phone", PHONE).isEmpty());
	}
}
