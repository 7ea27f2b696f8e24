package com.lorlebex.ishunlu.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lorlebex.ishunlu.activity.Login;
import com.lorlebex.ishunlu.activity.PerfectInforDriverActivity;
import com.lorlebex.ishunlu.activity.PerfectInformation;
import com.lorlebex.ishunlu.activity.PerfectInformationBase;
import com.lorlebex.ishunlu.bean.Driver;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.mananger.AppContext;

/**
 * 完善资料判断：审核状态 3 为已通过，2 为审核中。
 * type 1 看个人资料（baseAuditStatus），不通过时打开 PerfectInformationBase；
 * type 2 看车主认证（ownerAuditStatus），不通过时：个人资料未通过打开 PerfectInformation
 * （个人资料和车辆一起认证，type 2），已通过打开 PerfectInforDriverActivity（只填车辆信息，type 3）。
 * 打开的界面带 DATE = 当前审核状态（4 为已提交被驳回，界面据此取回已填资料）。
 */
public class PerfectInforUtil {
	/** 审核通过 */
	private static final int AUDIT_PASS = 3;
	/** 审核中 */
	private static final int AUDIT_WAIT = 2;

	/** 当前用户能否继续；不能时提示，并在需要时打开完善资料界面（requestCode > 0 时等待结果） */
	public static boolean getJudgePerfectInfor(Context context, int type, int requestCode) {
		AppContext app = (AppContext) context.getApplicationContext();
		User user = app.user;
		if (user == null) {
			CustomToast.showToast(context, "请先登录");
			context.startActivity(new Intent(context, Login.class));
			return false;
		}
		int base = status(user.getBaseAuditStatus());
		int status = type == 2 ? status(user.getOwnerAuditStatus()) : base;
		if (status == AUDIT_PASS) {
			return true;
		}
		if (status == AUDIT_WAIT) {
			CustomToast.showToast(context, "您的资料正在审核中，请耐心等待");
			return false;
		}
		Intent intent;
		if (type == 2) {
			CustomToast.showToast(context, "请先完成车主认证");
			intent = new Intent(context, base == AUDIT_PASS ? PerfectInforDriverActivity.class : PerfectInformation.class);
			intent.putExtra("type", base == AUDIT_PASS ? 3 : 2);
		} else {
			CustomToast.showToast(context, "请先完善个人资料");
			intent = new Intent(context, PerfectInformationBase.class);
		}
		intent.putExtra("DATE", status);
		if (requestCode > 0 && context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
		return false;
	}

	/** 该车主是否已认证；showTip 为 true 时未认证要提示 */
	public static boolean isDriverRoved(Context context, Driver driver, boolean showTip) {
		boolean roved = driver != null && status(driver.getOwnerAuditStatus()) == AUDIT_PASS;
		if (!roved && showTip) {
			CustomToast.showToast(context, "该车主还未通过认证，暂不能申请");
		}
		return roved;
	}

	private static int status(Integer auditStatus) {
		return auditStatus == null ? 0 : auditStatus.intValue();
	}
}
