/*
 * Shows the signed-in user's personal center: driver profile (name, level, experience progress,
 * on-time rate, verification) and account balances, and lets the user replace the avatar. Two
 * independent requests, getUserInfo and getAccountInfo, fill the screen; each clears its own flag
 * on start and sets it on finish, and headerRefreshComplete closes the pull-to-refresh header once
 * both are set. Tapping the avatar opens a popup choosing gallery (request 0) or camera (request
 * 1); both images go to the system crop activity (request 2), whose bitmap is saved, uploaded, and
 * the returned server path then submitted as the new avatar. The static theLarge carries the image
 * path between these steps and survives recreation through instance state.
 */
package com.lorlebex.ishunlu.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.me.maxwin.view.PullToRefreshViewTop;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.Account;
import com.lorlebex.ishunlu.bean.Driver;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.net.netUtil.AccountInfoUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.ImageUtils;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

/***
 * 个人中心界面
 */
public class MineCenterActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshViewTop.OnHeaderRefreshListener {

	private ImageView img_head;
	private TextView txt_driver_name;// 名称
	private TextView txt_lv;// 等级
	private TextView txt_lv_mess;// 距离下次升级
	private TextView tv_zd;// 准点率
	private TextView tv_rz;// 认证
	private TextView tv_yk;// 油卡
	private TextView tv_sk;// 水卡
	private TextView tv_sk_num;// 水卡可洗次数
	private TextView tv_by;// 保养卡
	private TextView tv_cx;// 车险
	private TextView tv_lb;// 里程点
	private TextView tv_dh;// 兑换
	private TextView tv_cz;// 充值
	private PullToRefreshViewTop mPullToRefreshViewTop;
	private LinearLayout lly_yk;// 油卡
	private LinearLayout lly_sk;// 水卡
	private LinearLayout lly_by;// 保养卡
	private LinearLayout lly_cx;// 车险
	/**
	 * False while the user-info request runs, true once it ends with success or failure; paired
	 * with isRefresh2 in headerRefreshComplete.
	 */
	private boolean isRefresh1 = false;
	/**
	 * Same role as isRefresh1 for the account request.
	 */
	private boolean isRefresh2 = false;
	/**
	 * Built on the first avatar tap in chooseStyle and reused on every later tap.
	 */
	private PopupWindow popChooseStyle;
	/**
	 * Shown while an avatar upload or edit request runs.
	 */
	private ProgressBar progressbar;
	// 上传图像临时文件路径
	private static String theLarge = "";
	/**
	 * Server path returned by the upload; editPortrait sends it and builds the new image URL from
	 * it, and an empty value stops the edit.
	 */
	private String filePath = "";
	/**
	 * Shows progress through the current level, not network activity.
	 */
	private ProgressBar loadProgressBar;

	@Override
	protected int getLayout() {
		return R.layout.personal_center_lay;
	}

	@Override
	protected void initComponent() {
		setTitle("个人中心");
		showTitleBackButton();
		mPullToRefreshViewTop = (PullToRefreshViewTop) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshViewTop.setOnHeaderRefreshListener(this);
		mPullToRefreshViewTop.setLastUpdated(new Date().toLocaleString());

		img_head = (ImageView) findViewById(R.id.img_head);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		// Loads the stored avatar from the image base URL plus the user's saved path, falling back
		// to the default portrait drawable.
		ImageLoaderHelper.displayImageAndSetFail(img_head, Constant.PIC_URL
				+ app.user.getAvatarSd(), R.drawable.user_mrtx, 0);
		txt_driver_name = (TextView) findViewById(R.id.txt_driver_name);
		txt_lv = (TextView) findViewById(R.id.txt_lv);
		txt_lv_mess = (TextView) findViewById(R.id.txt_lv_mess);
		tv_zd = (TextView) findViewById(R.id.tv_zd);
		loadProgressBar = (ProgressBar) findViewById(R.id.loadProgressBar);
		tv_yk = (TextView) findViewById(R.id.tv_yk);
		tv_sk = (TextView) findViewById(R.id.tv_sk);
		tv_sk_num = (TextView) findViewById(R.id.tv_sk_num);
		tv_by = (TextView) findViewById(R.id.tv_by);
		tv_cx = (TextView) findViewById(R.id.tv_cx);
		tv_lb = (TextView) findViewById(R.id.tv_lb);
		tv_dh = (TextView) findViewById(R.id.tv_dh);
		tv_cz = (TextView) findViewById(R.id.tv_cz);
		tv_rz = (TextView) findViewById(R.id.tv_rz);
		lly_yk = (LinearLayout) findViewById(R.id.lly_yk);
		lly_sk = (LinearLayout) findViewById(R.id.lly_sk);
		lly_by = (LinearLayout) findViewById(R.id.lly_by);
		lly_cx = (LinearLayout) findViewById(R.id
				.lly_cx);
		// Both requests start together and may finish in either order, which is why each has its
		// own completion flag.
		getUserInfo();
		getAccountInfo();
	}

	/**
	 * 设置车手信息
	 * 
	 * @param driver
	 */
	private void setDriverInfo(Driver driver) {
		// A null driver leaves every field unchanged.
		if (driver != null) {
			txt_driver_name.setText(driver.getLastName()
					+ driver.getFirstName());
			txt_lv.setText("LV" + driver.getLevel());
			// Remaining experience is levelMaxValue minus empirical, shown in red through HTML;
			// with 500 and 320 it shows 180.
			txt_lv_mess.setText(Html.fromHtml("距下一次升级"
					+ "<font color=red>"
					+ (driver.getLevelMaxValue() - driver.getEmpirical())
					+ "</font>" + "经验值"));
			// Integer percent of the level completed: 320 of 500 gives 32000 / 500 = 32. The guard
			// keeps a zero maximum from dividing, leaving the bar at 0.
			int pro = 0;
			if (driver.getLevelMaxValue() > 0) {
				pro = driver.getEmpirical() * 100 / driver.getLevelMaxValue();
			}
			loadProgressBar.setProgress(pro);
			tv_zd.setText("准点率:" + driver.getOnTime() + "%");
			// Only audit status 3 shows as verified; every other value shows unverified.
			if (driver.getOwnerAuditStatus() == 3) {
				tv_rz.setText("已认证");
			} else {
				tv_rz.setText("未认证");
			}

		}
	}

	/**
	 * 设置账户信息
	 * 
	 * @param account
	 */
	private void setAccount(Account account) {
		if (account != null) {
			tv_yk.setText(account.getGas()+"");
			tv_sk.setText(account.getWashing()+"");
			// The washing balance is cast to int and divided by 30 with integer division, so 95
			// gives 3 washes.
			tv_sk_num.setText((int) account.getWashing() / 30 + "次");
			tv_by.setText(account.getMaintenance()+"");
			tv_cx.setText(account.getInsurance()+"");
			tv_lb.setText(account.getPoint()+"");
		}
	}

	/**
	 * [获取用户个人信息]
	 */
	private void getUserInfo() {
		// Empty parameter map; the request sends no fields of its own.
		HashMap<String, String> map = new HashMap<String, String>();
		String methodName = "user/getUserInfo.do";
		CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<Driver>(true,
				Driver.class) {

			@Override
			public void onStart() {
				super.onStart();
				showProgress();
				// Cleared so the header stays open until this request finishes, even if the
				// account request ends first.
				isRefresh1 = false;
			}

			@Override
			public void onSuccess(NetResult t, Driver obj,
					List<Driver> list, boolean relogin) {
				showContent();
				// A successful result carrying no Driver object is routed through onFailure with
				// the server message, like an unsuccessful result.
				if (t.isSuccess()) {
					if (obj != null) {
						setDriverInfo(obj);
					} else {
						onFailure(null, t == null ? "" : t.getMsg());
					}
				} else {
					onFailure(null, t == null ? "" : t.getMsg());
				}
				// In the failure branches onFailure has already set this flag and tried to
				// complete; repeating it here leaves the same state.
				isRefresh1 = true;
				headerRefreshComplete();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				showContent();
				// An empty message falls back to the generic failure toast.
				if (StringUtils.isEmpty(strMsg)) {
					CustomToast.showFalseToast(context);
				} else {
					CustomToast.showToast(context, strMsg);
				}
				isRefresh1 = true;
				headerRefreshComplete();
			}
		});
	}

	/**
	 * Whichever of the two requests finishes second is the one that closes the refresh header.
	 */
	private void headerRefreshComplete() {
		if (isRefresh1 && isRefresh2) {
			mPullToRefreshViewTop.onHeaderRefreshComplete();
		}
	}

	/**
	 * [获取账户信息]
	 */
	private void getAccountInfo() {
		// AccountInfoUtil runs the request and reports through these callbacks: start clears
		// isRefresh2, success and failure set it.
		AccountInfoUtil.getAccountUtil().getAccountInfo(
				new AccountInfoUtil.AccountInfoCallback() {
					@Override
					public void onAccountInfoSuccess(Account account) {
						showContent();
						// A null account still counts as finished but leaves the balance fields
						// unchanged.
						if (account != null) {
							setAccount(account);
						}
						isRefresh2 = true;
						headerRefreshComplete();
					}

					@Override
					public void onAccountInfoStart() {
						showProgress();
						isRefresh2 = false;
					}

					@Override
					public void onAccountInfoFailure(String strMsg) {
						showContent();
						if (StringUtils.isEmpty(strMsg)) {
							CustomToast.showFalseToast(context);
						} else {
							CustomToast.showToast(context, strMsg);
						}
						isRefresh2 = true;
						headerRefreshComplete();
					}
				});
	}

	@Override
	protected void registerListener() {
		// onClick acts on the avatar and the exchange and recharge labels; any other id falls to
		// its default branch.
		img_head.setOnClickListener(this);
		lly_yk.setOnClickListener(this);
		lly_sk.setOnClickListener(this);
		lly_by.setOnClickListener(this);
		lly_cx.setOnClickListener(this);
		tv_dh.setOnClickListener(this);
		tv_cz.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title's right button reloads both data sets, as a pull refresh does.
		case R.id.common_title_right:
			getUserInfo();
			getAccountInfo();
			break;
		case R.id.img_head:
			chooseStyle();
			break;
		case R.id.tv_dh:
			startActivity(new Intent(context, LBExchangeActivity.class));
			break;
		case R.id.tv_cz:
			startActivity(new Intent(context, RechargeActivity.class));
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			android.content.Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so theLarge keeps its value for the next attempt.
		if (resultCode == Activity.RESULT_OK) {
			// The gallery returns the chosen image's URI in the result intent.
			if (requestCode == 0) {// 相册
				if (data != null) {
					Uri thisUri = data.getData();
					startPhotoZoom(thisUri);
				}

			} else if (requestCode == 1) {// 照相
				// 如果直接取onActivityResult中的data是空的,原因是指定了输出 所以按照给的路径去取图片即可
				File picture = new File(theLarge);
				// With an output URI given, the camera writes to theLarge, the path set in
				// chooseStyle before launch.
				startPhotoZoom(Uri.fromFile(picture));

			} else if (requestCode == 2) {// 裁剪
				// Crop was started with return-data true, so the cropped bitmap comes back in the
				// extras under "data".
				Bundle extras = data.getExtras();
				if (extras != null) {
					// theLarge is replaced by a thumbnail path, so the camera file path is no
					// longer held after this point.
					theLarge = Tools.getThumbnailPath();
					Bitmap photo = (Bitmap) extras.getParcelable("data");
					try {
						// Saved at quality 100 and then uploaded; an IOException only prints the
						// trace, and no upload happens.
						ImageUtils.saveImageToSD(theLarge, photo, 100);
						sendFile(theLarge);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
		}
	}

	/**
	 * [上传文件]
	 * 
	 * @param path
	 */
	private void sendFile(String path) {
		// The uploaded file is read from theLarge; onActivityResult passes that same path as the
		// argument.
		String methodName = "file/upload.do";
		CustomHttp.finalPostFile(methodName, new File(theLarge),
				new CusAjaxCallBack<String>(true, String.class) {

					@Override
					public void onSuccess(NetResult t, String obj,
							List<String> list, boolean relogin) {
						progressbar.setVisibility(View.GONE);
						// On success the returned object is the server path; storing it in
						// filePath and calling editPortrait chains the upload into the avatar
						// change.
						if (t.isSuccess()) {
							filePath = obj.toString();
							editPortrait();
						} else {
							onFailure(null, t.getMsg());
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						progressbar.setVisibility(View.GONE);
						if (StringUtils.isEmpty(strMsg)) {
							CustomToast.showFalseToast(context);
						} else {
							CustomToast.showToast(context, strMsg);
						}
					}

					@Override
					public void onStart() {
						progressbar.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * [修改头像]
	 */
	public void editPortrait() {
		// An empty upload path ends here with a toast, and no edit request is sent.
		if (StringUtils.isEmpty(filePath)) {
			CustomToast.showToast(context, "上传失败，请稍后再试");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("avatarPd", filePath);
			String methodName = "user/editPortrait.do";
			CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<String>(
					true, String.class) {

				@Override
				public void onSuccess(NetResult t, String obj,
						List<String> list, boolean relogin) {
					progressbar.setVisibility(View.GONE);
					// The displayed image and the app's cached avatar path change only after the
					// server accepts the edit, so a failure leaves the old avatar in both.
					if (t.isSuccess()) {
						ImageLoaderHelper.displayImageAndSetFail(img_head,
								Constant.PIC_URL + filePath,
								R.drawable.user_mrtx, 0);
						app.user.setAvatarSd(filePath);
					} else {
						onFailure(null, t.getMsg());
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					progressbar.setVisibility(View.GONE);
					if (StringUtils.isEmpty(strMsg)) {
						CustomToast.showFalseToast(context);
					} else {
						CustomToast.showToast(context, strMsg);
					}
				}

				@Override
				public void onStart() {
					progressbar.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * Launches the system crop action on the picked or captured image, asking for a square 320 by
	 * 320 bitmap returned inline; the result arrives in onActivityResult with request code 2.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例,这里设置正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		// Lets images smaller than the output size be scaled up to 320 by 320.
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2);
	}

	private void chooseStyle() {

		// The popup and its listeners are built once; later taps only show it again.
		if (popChooseStyle == null) {
			View textEntryView = LayoutInflater.from(this).inflate(
					R.layout.dialog_file, null);
			TextView chat_tool_photo = (TextView) textEntryView
					.findViewById(R.id.chat_tool_photo);
			TextView chat_tool_camera = (TextView) textEntryView
					.findViewById(R.id.chat_tool_camera);
			View v_bg = textEntryView.findViewById(R.id.v_bg);
			// Full-screen popup, made focusable afterwards so it takes input while shown.
			popChooseStyle = new PopupWindow(textEntryView,
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, false);
			// 设置背景，使点击外部可关闭弹窗
			popChooseStyle.setBackgroundDrawable(new BitmapDrawable());
			popChooseStyle.setOutsideTouchable(true);
			popChooseStyle.setFocusable(true);

			chat_tool_photo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 相册
					Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
					photoPickerIntent.setType("image/*");
					// Request code 0 routes the result to the gallery branch of onActivityResult.
					startActivityForResult(photoPickerIntent, 0);
					popChooseStyle.dismiss();
				}
			});

			chat_tool_camera.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 照相
					String savePath = Tools.getStorageDir() + "/";
					if (StringUtils.isEmpty(savePath)) {
						CustomToast.showToast(context, "无法保存照片，请检查SD卡是否挂载");
						return;
					} else {
						// A millisecond timestamp keeps file names distinct between captures.
						String timeStamp = new SimpleDateFormat(
								"yyyyMMddHHmmssSSS").format(new Date());

						String fileName = timeStamp + ".jpg";// 照片命名
						File out = new File(savePath, fileName);
						Uri uri = Uri.fromFile(out);
						// 保存路径
						theLarge = savePath + fileName;
						// theLarge is set before the camera starts so request 1 can find the file,
						// and onSaveInstanceState keeps it if the activity is recreated while the
						// camera is open.
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

						startActivityForResult(intent, 1);
						popChooseStyle.dismiss();
					}

				}
			});

			// Tapping the dimmed background closes the popup without choosing.
			v_bg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popChooseStyle.dismiss();
				}
			});

		}
		// Shown centered over the activity's root view on every tap.
		View rootView = Tools.getRootView((Activity) context);
		popChooseStyle.showAtLocation(rootView, Gravity.CENTER, 0, 0);
	}

	// 保存拍照图片路径
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The path is saved under the key "message" only when it is non-empty.
		if (!StringUtils.isEmpty(theLarge)) {
			outState.putString("message", theLarge);
		}
	}

	// 恢复拍照图片路径
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// If nothing was saved, getString returns null and theLarge becomes null.
		theLarge = savedInstanceState.getString("message");
	}

	@Override
	public void onHeaderRefresh(PullToRefreshViewTop view) {
		// A pull refresh reloads both data sets; the header closes once both flags are set again.
		getUserInfo();
		getAccountInfo();
	}

}
