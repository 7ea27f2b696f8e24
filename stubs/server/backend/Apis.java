package backend;

import static backend.Backend.row;

import java.util.Map;

import backend.Backend.Fail;

/**
 * 替身 (stand-in): 后台接口登记处：账号、反馈。其它各组接口在同目录的文件里登记。
 */
class Apis {

	static void register(final Backend b) {
		account(b);
		UserApis.register(b);
		LineApis.register(b);
		b.on("user/anon/addFeedback.do", r -> {
			b.insert("feedback", row("content", r.s("content")));
			return null;
		});
	}

	/** 注册、登录、密码、退出 */
	static void account(final Backend b) {
		b.on("portal/isAvailable.do", r -> {
			if (!b.where("user", "phone", r.s("phone")).isEmpty()) {
				throw new Fail("2002", "该手机号已注册");
			}
			return null;
		});
		b.on("portal/getSMSCaptcha.do", r -> {
			if (r.s("imageCaptcha") != null && !r.s("imageCaptcha").equals(r.session.get("captcha"))) {
				throw new Fail("2003", "图片验证码错误");
			}
			b.newSmsCode(r.s("phone").trim());
			return null;
		});
		b.on("portal/getSMSCaptcha4ResetPwd.do", r -> {
			if (b.where("user", "phone", r.s("phone")).isEmpty()) {
				throw new Fail("2005", "该手机号未绑定");
			}
			r.session.put("resetPhone", r.s("phone"));
			b.newSmsCode(r.s("phone"));
			return null;
		});
		b.on("portal/register.do", r -> {
			checkSms(b, r.s("phone"), r.s("captcha"));
			if (!b.where("user", "phone", r.s("phone")).isEmpty()) {
				throw new Fail("2002", "该手机号已注册");
			}
			b.insert("user", row("phone", r.s("phone"), "userName", r.s("phone"), "password", r.s("password"),
					"baseAuditStatus", 1, "ownerAuditStatus", 1, "sex", 2, "driveAge", 0));
			return "注册成功";
		});
		b.on("portal/resetPwd.do", r -> {
			// App 不带手机号：按本会话要过验证码的手机号重置，没要过回 2006 验证码失效
			String phone = (String) r.session.get("resetPhone");
			if (phone == null) {
				throw new Fail("2006", "验证码失效");
			}
			checkSms(b, phone, r.s("captcha"));
			user(b, phone).put("password", r.s("password"));
			return null;
		});
		b.on("portal/login.do", r -> {
			Map<String, Object> u = user(b, r.s("username"));
			if (!u.get("password").equals(r.s("password"))) {
				throw new Fail("2001", "密码错误");
			}
			r.session.put("userId", u.get("id"));
			return publicUser(u);
		});
		b.on("logout.do", r -> {
			r.session.remove("userId");
			return null;
		});
		// 改密码：设置页用 user/passwd.do，AccountInfoUtil 用 member/ck/passwd.do
		Backend.Api passwd = r -> {
			Map<String, Object> u = r.user();
			if (!u.get("password").equals(r.s("password"))) {
				throw new Fail("2001", "原密码错误");
			}
			u.put("password", r.s("newPassword"));
			return null;
		};
		b.on("user/passwd.do", passwd);
		b.on("member/ck/passwd.do", passwd);
		b.on("user/getUserInfo.do", r -> UserApis.driver(b, r.userId()));
	}

	/** 按手机号找用户，没有回 2000 */
	static Map<String, Object> user(Backend b, String phone) throws Fail {
		if (b.where("user", "phone", phone).isEmpty()) {
			throw new Fail("2000", "账号未注册");
		}
		return b.where("user", "phone", phone).get(0);
	}

	/** 回给 App 的用户：不带密码 */
	static Map<String, Object> publicUser(Map<String, Object> u) {
		Map<String, Object> copy = new java.util.LinkedHashMap<String, Object>(u);
		copy.remove("password");
		return copy;
	}

	static void checkSms(Backend b, String phone, String code) throws Fail {
		if (code == null || !code.equals(b.smsCode(phone))) {
			throw new Fail("2003", "验证码错误");
		}
	}
}
