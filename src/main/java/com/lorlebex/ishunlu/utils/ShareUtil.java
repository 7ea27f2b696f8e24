package com.lorlebex.ishunlu.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.CustomHttp;

import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

/**
 * 分享：系统分享面板（ACTION_SEND）、短信邀请、取个人邀请链接
 */
public class ShareUtil {
	/** 分享/下载页地址，未登录时邀请短信在后面加 "8/" */
	public static String url = Constant.MAIN_URL + "share/";

	private static ShareUtil shareUtil;

	private ShareUtil() {
	}

	public static ShareUtil getShareUtil() {
		if (shareUtil == null) {
			shareUtil = new ShareUtil();
		}
		return shareUtil;
	}

	/** 从服务器取当前用户的邀请链接（user/getShareUrl.do，data 为链接） */
	public void getShareUrl(Context context, final CusRequestCallback<String> callback) {
		CustomHttp.finalPost("user/getShareUrl.do", new HashMap<String, String>(),
				new CusAjaxCallBack<String>(true, String.class) {

					@Override
					public void onStart() {
						super.onStart();
						callback.onStart();
					}

					@Override
					public void onSuccess(NetResult t, String obj, List<String> list, boolean relogin) {
						if (t.isSuccess() && !StringUtils.isEmpty(obj)) {
							callback.onSuccess(obj);
						} else {
							onFailure(null, t.getMsg());
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						callback.onFailure(t, strMsg);
					}
				});
	}

	/** 打开系统分享面板；title、content 为空时用默认的分享标题和内容 */
	public void share(Context context, Fragment fragment, String title, String content) {
		if (StringUtils.isEmpty(title)) {
			title = context.getString(R.string.app_name);
		}
		if (StringUtils.isEmpty(content)) {
			content = context.getString(R.string.share_content) + " " + url;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(Intent.createChooser(intent, title));
	}

	/** 打开短信编辑界面，发 content 给 phone（空则由用户选择联系人） */
	public void sendSms(Context context, Fragment fragment, String content, String phone) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + StringUtils.getContent(phone)));
		intent.putExtra("sms_body", content);
		context.startActivity(intent);
	}
}
