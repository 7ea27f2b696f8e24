package com.lorlebex.ishunlu.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.lorlebex.ishunlu.activity.BaseActivity;
import com.lorlebex.ishunlu.bean.Version;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.me.maxwin.view.QCDialog;

import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

/**
 * 版本更新：向服务器取最新版本（portal/getVersion.do → Version），版本名与当前不同则提示更新，
 * 确认后用浏览器打开下载地址
 */
public class UpdateUtil {
	private static UpdateUtil updateUtil;

	private UpdateUtil() {
	}

	public static UpdateUtil getUpdateManager() {
		if (updateUtil == null) {
			updateUtil = new UpdateUtil();
		}
		return updateUtil;
	}

	/** 当前版本号 versionCode */
	public int getCurrentVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 启动时检查更新；isHideNoUpdate 为 true 时已是最新版本不提示 */
	public void checkAppUpdate(Context context, boolean isHideNoUpdate) {
		check(context, false, !isHideNoUpdate);
	}

	/** 设置界面检查更新：可显示进度，已是最新版本时提示 */
	public void checkAppUpdate2Set(Context context, boolean isShowProgress, boolean isShowNoUpdate) {
		check(context, isShowProgress, isShowNoUpdate);
	}

	private void check(final Context context, final boolean isShowProgress, final boolean isShowNoUpdate) {
		CustomHttp.finalPost("portal/getVersion.do", new HashMap<String, String>(),
				new CusAjaxCallBack<Version>(false, Version.class) {

					@Override
					public void onStart() {
						super.onStart();
						if (isShowProgress && context instanceof BaseActivity) {
							((BaseActivity) context).showProgress();
						}
					}

					@Override
					public void onSuccess(NetResult t, Version version, List<Version> list, boolean relogin) {
						if (isShowProgress && context instanceof BaseActivity) {
							((BaseActivity) context).showContent();
						}
						if (t.isSuccess() && version != null && !StringUtils.isEmpty(version.getVersion())
								&& !version.getVersion().equals(Tools.getCurrentVersion(context))) {
							showUpdateDialog(context, version);
						} else if (!t.isSuccess()) {
							onFailure(null, t.getMsg());
						} else if (isShowNoUpdate) {
							CustomToast.showToast(context, "当前已是最新版本");
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (isShowProgress && context instanceof BaseActivity) {
							((BaseActivity) context).showContent();
						}
						if (isShowNoUpdate) {
							if (StringUtils.isEmpty(strMsg)) {
								CustomToast.showFalseToast(context);
							} else {
								CustomToast.showToast(context, strMsg);
							}
						}
					}
				});
	}

	/** 更新提示；强制更新时不能取消 */
	private void showUpdateDialog(final Context context, final Version version) {
		boolean isMust = version.getRenewType() != null && version.getRenewType() == Version.RENEWTYPE_MUST;
		QCDialog.Builder builder = new QCDialog.Builder(context);
		builder.setTitle("发现新版本 " + version.getVersion());
		builder.setMessage(StringUtils.getContent(version.getVersionDes()));
		if (!isMust) {
			builder.setNegativeButton("以后再说", null);
		}
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!StringUtils.isEmpty(version.getRenewUrl())) {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getRenewUrl())));
				}
			}
		});
		builder.setCancleble(!isMust);
		builder.create().show();
	}
}
