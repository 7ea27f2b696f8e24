package com.lorlebex.ishunlu.net;

import static backend.Backend.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

import backend.Backend.Fail;

import com.lorlebex.ishunlu.ServerTest;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.mananger.AppConfig;

import lorlebex.json.NetResult;

/** CusAjaxCallBack 对回复的处理：对象、列表、普通值、失败、服务器忙、603 重新登录 */
public class CusAjaxCallBackTest extends ServerTest {

	/** 记下回调收到的东西 */
	static class Got<T> extends CusAjaxCallBack<T> {
		NetResult result;
		T obj;
		List<T> list;
		String failure;

		Got(boolean autologin, Class<?> cla) {
			super(autologin, cla);
		}

		@Override
		public void onSuccess(NetResult t, T obj, List<T> list, boolean relogin) {
			this.result = t;
			this.obj = obj;
			this.list = list;
		}

		@Override
		public void onFailure(Throwable t, String strMsg) {
			failure = strMsg;
		}

		boolean done() {
			return result != null || failure != null;
		}
	}

	private <T> Got<T> post(String path, Got<T> got) {
		CustomHttp.finalPost(path, new HashMap<String, String>(), got);
		waitFor(got::done);
		return got;
	}

	@Test
	public void dataBecomesObjectListOrPlainValue() {
		backend.on("t/obj.do", r -> row("id", 7L, "phone", "13800000000"));
		backend.on("t/list.do", r -> Arrays.asList(row("id", 1L), row("id", 2L)));
		backend.on("t/value.do", r -> "纯文本");
		User user = post("t/obj.do", new Got<User>(false, User.class)).obj;
		assertEquals("13800000000", user.getPhone());
		assertEquals(Long.valueOf(7), user.getId());
		List<User> users = post("t/list.do", new Got<User>(false, User.class)).list;
		assertEquals(Long.valueOf(2), users.get(1).getId());
		assertEquals("纯文本", post("t/value.do", new Got<String>(false, String.class)).obj);
	}

	@Test
	public void refusalReachesOnSuccessAndBusyReachesOnFailure() {
		backend.on("t/refuse.do", r -> {
			throw new Fail("2005", "不行");
		});
		backend.on("t/busy.do", r -> {
			throw new Fail("388", "忙");
		});
		Got<User> refused = post("t/refuse.do", new Got<User>(false, User.class));
		assertFalse(refused.result.isSuccess());
		assertEquals("不行", refused.result.getMsg());
		assertNull(refused.obj);
		assertEquals("忙", post("t/busy.do", new Got<User>(false, User.class)).failure);
	}

	@Test
	public void notLoggedInLogsInAgainAndRetries() throws Exception {
		backend.insert("user", row("phone", "13900000000", "password", "abc"));
		backend.on("t/mine.do", r -> row("id", r.userId()));
		AppConfig.commitBoolean("AUTO_LOGIN", true);
		AppConfig.commitString("username", "13900000000");
		AppConfig.commitString("password", "abc");
		CustomHttp.cookieStore = null;
		Got<User> got = post("t/mine.do", new Got<User>(true, User.class));
		assertEquals(backend.where("user", "phone", "13900000000").get(0).get("id"), got.obj.getId());
		// 密码已在别处改掉：重新登录被拒，原请求的调用者收到失败
		AppConfig.commitString("password", "old");
		CustomHttp.cookieStore = null;
		assertEquals("密码错误", post("t/mine.do", new Got<User>(true, User.class)).failure);
		// 上传文件时未登录：重新登录后重发的还是这个文件
		backend.on("t/upload.do", r -> r.userId() + ":" + new String(r.file, StandardCharsets.UTF_8));
		AppConfig.commitString("password", "abc");
		CustomHttp.cookieStore = null;
		File file = File.createTempFile("avatar", ".jpg");
		Files.write(file.toPath(), "头像".getBytes(StandardCharsets.UTF_8));
		Got<String> uploaded = new Got<String>(true, String.class);
		CustomHttp.finalPostFile("t/upload.do", file, uploaded);
		waitFor(uploaded::done);
		assertEquals(got.obj.getId() + ":头像", uploaded.obj);
	}
}
