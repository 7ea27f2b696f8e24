/*
 * Wraps the app's account server calls behind one lazily created shared instance: balance lookup,
 * pay-or-recharge dialogs, login, logout, password change, ride prizes and subsidies. Each request
 * method builds a parameter map, sends it to a relative URL through CustomHttp, and turns the
 * CusAjaxCallBack start, success and failure events into one of the narrower callback interfaces
 * declared at the end. Both freeDialog overloads run on top of getAccountInfo. They fetch the
 * balance, store it on the application's user, choose pay or recharge by comparing it with the
 * price, and then show the dialog. Login state lives in fields: static isSynchronized marks a
 * login request in flight, isloging records a server-confirmed login, and logout clears it.
 */
package com.lorlebex.ishunlu.net.netUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.me.maxwin.view.QCDialog;
import com.lorlebex.ishunlu.activity.BaseActivity;
import com.lorlebex.ishunlu.activity.RechargeActivity;
import com.lorlebex.ishunlu.bean.Account;
import com.lorlebex.ishunlu.bean.PrizeAccount;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.mananger.AppContext;
import com.lorlebex.ishunlu.map.BMapUtil;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.Tools;

import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

public class AccountInfoUtil {
	public static AccountInfoUtil accountUtil;
	/**
	 * Set to true just before the login request is posted. Reset to false in both the success and
	 * the failure handler of that request.
	 */
	public static boolean isSynchronized = false;
	public static final String SHOW_RECHARGE = "showRecharge4ck";
	public static boolean isShowRecharge = true;

	private AccountInfoUtil() {

	}

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static AccountInfoUtil getAccountUtil() {
		if (accountUtil == null) {
			accountUtil = new AccountInfoUtil();
		}
		return accountUtil;
	}

	/**
	 * Decision made after the latest balance fetch: 1 means pay, 2 means recharge. The dialog's
	 * positive button reads this field when it is tapped, not a copy taken when the dialog was
	 * built. A later freeDialog call on this shared instance therefore changes what an already
	 * open dialog does.
	 */
	private int type = 0;
	
	/**
	 * Becomes true when the login server reports success, even if no user object came back.
	 * Becomes false on a login transport failure or on logout. A server-reported login failure
	 * leaves it unchanged.
	 */
	public Boolean isloging = false;

	/**
	 * 
	 * getAccountInfo(获取用户可用宝币数). <br/>
	 * 
	 * @param accountInfoCallback
	 */
	public void getAccountInfo(
			final AccountInfoCallback accountInfoCallback) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url = "user/getAccountInfo.do";
		CustomHttp.finalPost(url, map, new CusAjaxCallBack<Account>(true,
				Account.class) {
			@Override
			public void onSuccess(NetResult json,
					Account account, List<Account> list, boolean isFormCache) {
				// Success with a null Account is routed to onFailure with the server message, so
				// callers never receive a null account.
				if (json.isSuccess()) {
					if (account != null) {
						if (accountInfoCallback != null) {
							accountInfoCallback.onAccountInfoSuccess(account);
						}
					} else {
						onFailure(null, json == null ? "" : json.getMsg());
					}
				} else {
					onFailure(null, json == null ? "" : json.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (accountInfoCallback != null) {
					accountInfoCallback.onAccountInfoFailure(strMsg);
				}
			}

			@Override
			public void onStart() {
				if (accountInfoCallback != null) {
					accountInfoCallback.onAccountInfoStart();
				}
			}
		});
	}

	/**
	 * 
	 * freeDialog(支付对话框). <br/>
	 * 
	 * @param context
	 * @param lineLen
	 *            线路长度
	 * @param lb
	 *            花费宝币
	 * @param listenCallback
	 */
	public void freeDialog(final Context context, final int lineLen,
			final double lb, final ListenCallback listenCallback) {
		// The application context must be an AppContext, or this cast throws.
		final AppContext app = (AppContext) context.getApplicationContext();
		getAccountInfo(new AccountInfoCallback() {

			@Override
			public void onAccountInfoSuccess(Account account) {
				if (context instanceof BaseActivity) {
					((BaseActivity) context).showContent();
				}
				// The fresh account is stored on the application's user before the dialog opens,
				// so other screens read the updated balance.
				app.user.setAccount(account);
				double can_use_point_value = account.getPoint();
				// A price equal to the balance counts as affordable. For example, lb 8 and balance
				// 8 give type 1 and a pay button. lb 10 and balance 8 give type 2 and a recharge
				// button.
				if (lb > can_use_point_value) {
					type = 2;
				} else {
					type = 1;
				}
				if (context != null) {
					// The route length is formatted by BMapUtil for the message text.
					String gls = BMapUtil.getDistance(lineLen);
					QCDialog.Builder bui = new QCDialog.Builder(context);
					bui.setTitle("温馨提示");
					bui.setMessage("总共：" + gls + "，需要支付：" + lb + "里贝，可用"
							+ can_use_point_value + "里贝");
					bui.setNegativeButton("取消", null);
					String content = "";
					if (type == 1) {
						content = "支付";
					} else if (type == 2) {
						content = "充值";
					}
					bui.setPositiveButton(content, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the pay path calls listenCallback, always with 1. The recharge
							// path opens RechargeActivity and the caller is not notified.
							if (type == 1) {
								if (listenCallback != null) {
									listenCallback.onOKCall(type);
								}
							} else if (type == 2) {
								context.startActivity(new Intent(context, RechargeActivity.class));
							}

						}
					});
					bui.create().show();
				}
			}

			@Override
			public void onAccountInfoStart() {
				// Progress is shown while the balance loads. The content view comes back in both
				// the success and the failure handlers.
				if (context instanceof BaseActivity) {
					((BaseActivity) context).showProgress();
				}
			}

			@Override
			public void onAccountInfoFailure(String strMsg) {
				// On failure no dialog and no message are shown; the screen just leaves its
				// progress state.
				if (context instanceof BaseActivity) {
					((BaseActivity) context).showContent();
				}
			}
		});

	}

	/**
	 * 
	 * freeDialog(支付对话框). <br/>
	 * 
	 * @param context
	 * @param content
	 * @param lb
	 *            花费宝币
	 * @param listenCallback
	 */
	public void freeDialog(final Context context, final String content,
			final double lb, final ListenCallback listenCallback) {
		// Same flow as the route-length overload, except the message starts with the caller's text
		// followed by the available balance.
		final AppContext app = (AppContext) context.getApplicationContext();
		getAccountInfo(new AccountInfoCallback() {

			@Override
			public void onAccountInfoSuccess(Account account) {
				if (context instanceof BaseActivity) {
					((BaseActivity) context).showContent();
				}
				app.user.setAccount(account);
				double can_use_point_value = account.getPoint();
				if (lb > can_use_point_value) {
					type = 2;
				} else {
					type = 1;
				}
				QCDialog.Builder bui = new QCDialog.Builder(context);
				bui.setTitle("温馨提示");
				bui.setMessage(content + "可用" + can_use_point_value + "里贝");
				bui.setNegativeButton("取消", null);
				String cont = "";
				if (type == 1) {
					cont = "支付";
				} else if (type == 2) {
					cont = "充值";
				}
				bui.setPositiveButton(cont, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (type == 1) {
							if (listenCallback != null) {
								listenCallback.onOKCall(type);
							}
						} else if (type == 2) {
							context.startActivity(new Intent(context, RechargeActivity.class));
						}

					}
				});
				bui.create().show();
			}

			@Override
			public void onAccountInfoStart() {
				if (context instanceof BaseActivity) {
					((BaseActivity) context).showProgress();
				}
			}

			@Override
			public void onAccountInfoFailure(String strMsg) {
				if (context instanceof BaseActivity) {
					((BaseActivity) context).showContent();
				}
			}
		});

	}

	/**
	 * 
	 * login(登录接口). <br/>
	 * 
	 * @param tel
	 *            账号
	 * @param passward
	 *            密码
	 * @param isSaveLog
	 * @param callback
	 */
	public void login(final Context context, String tel, final String passward,
			boolean isSaveLog, final CusRequestCallback<User> callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", tel);
		map.put("password", passward);
		// Device id, network type and device type are only sent when the login is to be logged.
		// isSaveLog itself is always sent, as the string true or false.
		if (isSaveLog) {
			map.put("deviceType", "0");
			map.put("deviceCode", StringUtils.getContent(Tools.getDeviceId(context)));
			map.put("network", "" + Tools.isWifi(context));
		}
		map.put("isSaveLog", "" + isSaveLog);
		// Delegates to the map-based login. The caller's callback is called without null checks,
		// so it must not be null. On success the caller is notified first. After that, if
		// HXInfoUtil is not yet logged in, an HX login starts with the user's id and the same
		// password.
		login(map, new CusRequestCallback<User>() {

			@Override
			public void onSuccess(User user) {
				callback.onSuccess(user);
				if (!HXInfoUtil.isHXLogin) {
					HXInfoUtil.getHXInfoUtil(context).loginHX(
							String.valueOf(user.getId()), passward, null);
				}
			}

			@Override
			public void onStart() {
				callback.onStart();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				callback.onFailure(t, strMsg);
			}
		});
	}

	/**
	 * The lock only covers sending the request. The response arrives later, after the lock has
	 * been released, so isSynchronized is what tracks a login in flight.
	 */
	public synchronized void login(final HashMap<String, String> map,
				final CusRequestCallback<User> callback) {
		String url = "portal/login.do";
		isSynchronized = true;
		CustomHttp.finalPost(url, map, new CusAjaxCallBack<User>(false,
				User.class) {

			@Override
			public void onSuccess(NetResult json, User user,
					List<User> list, boolean isFormCache) {
				isSynchronized = false;
				if (json.isSuccess()) {
					isloging = true;
					if (user != null) {
						// The password from the request map is copied onto the returned user, so
						// the caller's User carries the password that was just sent.
						user.setPassword(map.get("password"));
						if (callback != null) {
							callback.onSuccess(user);
						}
					} else {
						callback.onFailure(null, json.getMsg());
					}
				} else {
					if (callback != null) {
						// Server codes 2000 and 2001 are replaced with fixed messages, account not
						// registered and wrong password. Any other code passes the server's
						// message through.
						if ("2000".equals(json.getCode())) {
							callback.onFailure(null, "账号未注册");
						} else if ("2001".equals(json.getCode())) {
							callback.onFailure(null, "密码错误,请重新输入");
						} else {
							callback.onFailure(null, json.getMsg());
						}
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// A transport failure clears both flags. A server-reported failure goes through
				// the else branch above and does not touch isloging.
				isSynchronized = false;
				isloging = false;
				if (callback != null) {
					callback.onFailure(t, strMsg);
				}
			}

			@Override
			public void onStart() {
				if (callback != null) {
					callback.onStart();
				}
			}
		});
	}

	/**
	 * 
	 * countTake. <br/>
	 * 
	 * @param context
	 * @param callback
	 */
	public void countTake(Context context, final UserCallback callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		String url = "line/ck/countTake.do";
		// This is the only request in this class sent as GET. The context parameter is not used.
		CustomHttp.finalGet(url, map, new CusAjaxCallBack<User>(true,
				User.class) {

			@Override
			public void onSuccess(NetResult json, User user,
					List<User> list, boolean isFormCache) {
				if (json.isSuccess()) {
					// A null callback also takes the onFailure path, where the null check then
					// drops the message.
					if (callback != null && user != null) {
						callback.onSuccess(user);
					} else {
						onFailure(null, json == null ? "" : json.getMsg());
					}
				} else {
					onFailure(null, json == null ? "" : json.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (callback != null) {
					callback.onFailure(strMsg);
				}
			}
		});
	}

	/**
	 * 
	 * logout.
	 */
	public void logout() {
		// The local login flag is cleared before the request is sent. Every server response is
		// ignored, so logout never reports success or failure.
		AccountInfoUtil.getAccountUtil().setIsloging(false);
		String url = "logout.do";
		CustomHttp.finalPost(url, new HashMap<String, String>(),
				new CusAjaxCallBack<Object>(true) {

					@Override
					public void onSuccess(NetResult json, Object obj,
							List<Object> list, boolean isFormCache) {
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
					}

					@Override
					public void onStart() {
					}
				});
	}

	/**
	 * 
	 * changePassword(更新密码). <br/>
	 * 
	 * @param oldpwd
	 *            原密码
	 * @param pwd
	 *            新密码
	 * @param callback
	 */
	public void changePassword(String oldpwd, String pwd,
			final AccountPwd callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("password", oldpwd);
		map.put("newPassword", pwd);
		String url = "member/ck/passwd.do";
		CustomHttp.finalPost(url, map, new CusAjaxCallBack<Object>(true) {

			@Override
			public void onSuccess(NetResult json, Object obj,
					List<Object> list, boolean isFormCache) {
				// onSuccess is only ever given true; every error reaches the caller through
				// onFailure with the server's message.
				if (json.isSuccess()) {
					if (callback != null) {
						callback.onSuccess(true);
					}
				} else {
					onFailure(null, json.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				if (callback != null) {
					callback.onFailure(strMsg);
				}
			}

			@Override
			public void onStart() {
				if (callback != null) {
					callback.onStart();
				}
			}
		});
	}

	// Builds the request parameters only; no request is sent.
	public void getSMSCaptcha4ResetPwd(Context context, String userName,
			final SMSCaptCallBack callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userName", userName);
	}
	
	/**
	 * 
	 * getAdditionalInfo. <br/>
	 * 
	 * @param callback
	 */
	public void getAdditionalInfo(final UserCallback callback){
		HashMap<String, String> map = new HashMap<String, String>();
		String url = "user/getAdditionalInfo.do";
		CustomHttp.finalPost(url, map,  new CusAjaxCallBack<User>(true, User.class){

			@Override
			public void onStart() {
				// onStart and onFailure call the callback without a null check, so it must not be
				// null even though onSuccess checks it.
				super.onStart();
				callback.onStart();
			}

			@Override
			public void onSuccess(NetResult json, User obj,
					List<User> list, boolean isFormCache) {
				if (callback != null) {
					if (json.isSuccess()) {
						if (obj != null) {
							callback.onSuccess(obj);
						} else {
							onFailure(null, json == null ? "" : json.getMsg());
						}
					} else {
						onFailure(null, json == null ? "" : json.getMsg());
					}
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				callback.onFailure(strMsg);
			}
			
		});
	}
	
	/**
	 * 
	 * getPrizes(获取获得的里贝). <br/>
	 * 
	 * @param lineId
	 * @param callback
	 */
	public void getPrizes(long lineId, final CusRequestCallback<Account> callback){
		HashMap<String, String> map = new HashMap<String, String>();
		// The ids are sent as decimal strings built by string concatenation.
		map.put("lineId", lineId + "");
		String url = "line/order/vo/listOfPrizes.do";
		CustomHttp.finalPost(url, map, new CusAjaxCallBack<Account>(true, Account.class){

			@Override
			public void onSuccess(NetResult json, Account obj,
					List<Account> list, boolean isFormCache) {
				// Success with a null Account is reported as a failure carrying the server
				// message. The callback must not be null.
				if (json.isSuccess()) {
					if (obj != null) {
						callback.onSuccess(obj);
					} else {
						onFailure(null, json.getMsg());
					}
				} else {
					onFailure(null, json == null ? "" :json.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				callback.onFailure(t, strMsg);
			}

			@Override
			public void onStart() {
				callback.onStart();
			}
		});
	}
	
	/**
	 * 
	 * confirmedFinish(乘客确认该线路已经完成). <br/>
	 * 
	 * @param lineId
	 * @param prizeType
	 * @param callback
	 */
	public void confirmedFinish(long lineId, int prizeType, final CusRequestCallback<PrizeAccount> callback){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("lineId", lineId + "");
		// prizeType is passed through unchanged; its meaning is decided by the server.
		map.put("prizeType", prizeType + "");
		String url = "line/vo/confirmedFinish.do";
		CustomHttp.finalPost(url, map, new CusAjaxCallBack<PrizeAccount>(true, PrizeAccount.class){

			@Override
			public void onSuccess(NetResult json, PrizeAccount obj,
					List<PrizeAccount> list, boolean isFormCache) {
				if (json.isSuccess()) {
					if (obj != null) {
						callback.onSuccess(obj);
					} else {
						onFailure(null, json == null ? "" :json.getMsg());
					}
				} else {
					onFailure(null, json == null ? "" :json.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				callback.onFailure(t, strMsg);
			}

			@Override
			public void onStart() {
				callback.onStart();
			}
		});
	}
	
	/**
	 * Posts both line ids to the subsidy endpoint and hands the returned PrizeAccount to the
	 * callback. Like confirmedFinish, it reports a null result as failure, and the callback must
	 * not be null.
	 */
	public void receiveSubsidy(long lineId, long refLineId, final CusRequestCallback<PrizeAccount> callback){
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("lineId", lineId + "");
		map.put("refLineId", refLineId + "");
		String url = "line/vp/receiveSubsidy.do";
		CustomHttp.finalPost(url, map, new CusAjaxCallBack<PrizeAccount>(true, PrizeAccount.class){

			@Override
			public void onSuccess(NetResult json, PrizeAccount obj,
					List<PrizeAccount> list, boolean isFormCache) {
				if (json.isSuccess()) {
					if (obj != null) {
						callback.onSuccess(obj);
					} else {
						onFailure(null, json == null ? "" :json.getMsg());
					}
				} else {
					onFailure(null, json == null ? "" :json.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				callback.onFailure(t, strMsg);
			}

			@Override
			public void onStart() {
				callback.onStart();
			}
		});
	}

	public Boolean getIsloging() {
		return isloging;
	}

	public void setIsloging(Boolean isloging) {
		this.isloging = isloging;
	}

	// 获取用户可用宝币数
	public interface AccountInfoCallback {
		/**
		 * getAccountInfo calls onAccountInfoStart when the request starts. It then calls either
		 * this method with a non-null Account or onAccountInfoFailure with the server message.
		 */
		public void onAccountInfoSuccess(Account account);

		public void onAccountInfoFailure(String strMsg);

		public void onAccountInfoStart();
	}

	public interface ListenCallback {
		/**
		 * freeDialog calls this only when the balance covers the price, and always passes type 1.
		 */
		public void onOKCall(int type);
	}

	public interface ListenShowRechargeCallback {
		public void onOKCall(boolean showRecharge);
	}

	public interface UserCallback {
		/**
		 * Used by countTake and getAdditionalInfo. countTake never calls onStart, and onSuccess
		 * always receives a non-null User.
		 */
		public void onSuccess(User user);

		public void onFailure(String strMsg);

		public void onStart();
	}

	public interface AccountPwd {
		public void onSuccess(boolean succ);

		public void onFailure(String strMsg);

		public void onStart();
	}

	public interface SMSCaptCallBack {
		void onFailure(String strMsg);

		void onStart();
	}
}
