/*
 * Binds a list of tasks to rows that show an image, the task name, an HTML reward description and
 * a status label. Tapping a row sends a logged-out user to the login screen. A logged-in user with
 * a task in progress goes straight to that task's activity. Any other status opens a confirmation
 * dialog, and confirming an unclaimed task posts a join request. On success the user is taken to
 * the task's activity; otherwise a toast shows. The login flag on the application context is read
 * again at every bind and every tap.
 */
package com.lorlebex.ishunlu.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.me.maxwin.view.QCDialog;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.Login;
import com.lorlebex.ishunlu.bean.Task;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.mananger.AppContext;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.UpdateUtil;
import com.lorlebex.ishunlu.utils.ViewHolder;

import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

public class TaskAdapter extends BaseAdapter implements View.OnClickListener {
	/**
	 * The backing list is kept by reference, not copied. A null list shows zero rows, but getItem
	 * needs a non-null list.
	 */
	private List<Task> commuteList;
	private Context mContext;
	/**
	 * Application-wide state, read on each bind and each tap for the login flag, so rows follow
	 * login changes once the list is redrawn.
	 */
	private AppContext app;

	public TaskAdapter(Context context, List<Task> json) {
		commuteList = json;
		mContext = context;
		app = (AppContext) mContext.getApplicationContext();
	}

	@Override
	public int getCount() {
		return commuteList == null ? 0 : commuteList.size();
	}

	@Override
	public Task getItem(int position) {
		return commuteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Task task = getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.task_item, null);
		}
		LinearLayout layout = ViewHolder.get(convertView, R.id.layout_task_item);
		ImageView img_icon = ViewHolder.get(convertView, R.id.img_icon);
		TextView tv_mess = ViewHolder.get(convertView, R.id.tv_mess);
		TextView tv_con = ViewHolder.get(convertView, R.id.tv_con);
		TextView tv_type = ViewHolder.get(convertView, R.id.tv_type);

		// With no image URL the view shows the default image, so a recycled row's picture is not
		// kept.
		if (!StringUtils.isEmpty(task.getImgUrl())) {
			ImageLoaderHelper.displayImageAndSetFail(img_icon, Constant.PIC_URL + task.getImgUrl(), R.drawable.bg_rewu,
					90);
		} else {
			img_icon.setImageResource(R.drawable.bg_rewu);
		}
		tv_mess.setText(task.getName());
		tv_con.setText(Html.fromHtml(task.getRewardDescr()));
		// Logged-out users see every task as unclaimed, whatever its stored status.
		if (app.isLogin()) {
			if (task.getStatus() == 0) {
				tv_type.setText("未领取");
			} else if (task.getStatus() == 1) {
				tv_type.setText("进行中");
			} else if (task.getStatus() == 2) {
				tv_type.setText("失败");
			} else if (task.getStatus() == 3) {
				tv_type.setText("完成");
			}
		} else {
			tv_type.setText("未领取");
		}
		// A new listener is set on every bind and replaces the one from the row's previous task,
		// so a recycled view acts on the task it now shows.
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!app.isLogin()) {
					mContext.startActivity(new Intent(mContext, Login.class));
				} else {
					// In-progress tasks skip the dialog and open the activity named by the task.
					// With no name the tap does nothing.
					if (task.getStatus() == 1) {
						if (!StringUtils.isEmpty(task.getNavAndroid())) {
							Intent intent = new Intent();
							// setClassName looks for the class inside this app's package, so the
							// value must be a fully qualified activity class declared in the
							// manifest, or startActivity throws.
							intent.setClassName(mContext, task.getNavAndroid());
							mContext.startActivity(intent);
						}
					} else {
						showDialog(task);
					}

				}

			}
		});

		return convertView;
	}

	@Override
	public void onClick(View v) {
		if (!app.isLogin()) {
			mContext.startActivity(new Intent(mContext, Login.class));
		} else {
			// Expects the clicked view's tag to hold the row position as an Integer; a missing tag
			// makes the unboxing throw.
			int position = (Integer) v.getTag();
			Task task = getItem(position);
			showDialog(task);
		}

	}

	// 任务领取
	private void showDialog(final Task task) {
		QCDialog.Builder builder = new QCDialog.Builder(mContext);
		builder.setTitle("温馨提示");
		String strMsg = "";
		// The message follows status codes 0 to 3; any other status leaves the message empty.
		if (task.getStatus() == 0) {
			strMsg = "是否领取" + task.getName() + "?";
		} else if (task.getStatus() == 1) {
			strMsg = "任务正在进行中...";
		} else if (task.getStatus() == 2) {
			strMsg = "任务失败";
		} else if (task.getStatus() == 3) {
			strMsg = "该任务已经完成";
		}
		builder.setMessage(strMsg);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Only an unclaimed task is joined on confirm; for the other statuses the confirm
				// button starts nothing further.
				if (task.getStatus() == 0) {
					joinUserTask(task);
				}
			}
		});
		builder.create().show();
	}

	// 请求
	private void joinUserTask(final Task task) {
		String methodName = "user/joinUserTask.do";
		HashMap<String, String> map = new HashMap<String, String>();
		// Sends the task ID and the current app version, each turned into a string by
		// concatenation.
		map.put("id", task.getId() + "");
		map.put("versionAndroid", UpdateUtil.getUpdateManager().getCurrentVersion(mContext) + "");
		CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<String>(true, String.class) {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(NetResult result, String t, List<String> ts, boolean isRegetLogin) {
				if (result.isSuccess()) {
					try {
						// A missing class name, or a launch that throws, falls back to the failure
						// path with the server's message.
						if (!StringUtils.isEmpty(task.getNavAndroid())) {
							Intent intent = new Intent();
							intent.setClassName(mContext, task.getNavAndroid());
							mContext.startActivity(intent);
						} else {
							onFailure(null, result.getMsg());
						}
					} catch (Exception e) {
						onFailure(null, result.getMsg());
					}
				} else {
					onFailure(null, result.getMsg());
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				// An empty server message gets the generic failure toast instead of an empty one.
				if (StringUtils.isEmpty(strMsg)) {
					CustomToast.showFalseToast(mContext);
				} else {
					CustomToast.showToast(mContext, strMsg);
				}
			}
		});
	}

}
