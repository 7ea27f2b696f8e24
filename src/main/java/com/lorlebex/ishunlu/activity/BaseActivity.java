/*
 * Provides the common frame for screens: onCreate wraps the subclass layout inside a shared layout
 * holding a title bar, a progress overlay and an error overlay, then calls the subclass hooks. The
 * logged-in user lives on the application object; it is saved to and restored from the instance
 * state bundle, with a file fallback when auto-login is on. Title helpers show and wire the
 * title-bar buttons, and showProgress, showContent and showError switch the overlays. Each
 * instance is added to AppManager on create and removed on destroy, and navigation calls add slide
 * animations.
 */
package com.lorlebex.ishunlu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.mananger.AppConfig;
import com.lorlebex.ishunlu.mananger.AppContext;
import com.lorlebex.ishunlu.mananger.AppManager;
import com.lorlebex.ishunlu.utils.DisplayUtil;
import com.lorlebex.ishunlu.utils.UserBeanUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面基类
 *
 */
public abstract  class BaseActivity extends FragmentActivity{
	
	
	/**
	 * Application object cast to AppContext; its user field is the login state shared through the
	 * application, and onSaveInstanceState persists it.
	 */
	public AppContext app;
	/**
	 * Assigned to this in onCreate only after the user is restored, so it is null before then;
	 * subclasses and the analytics calls in onResume and onPause use it.
	 */
	public Context context;

	/**
	 * Container from layout_base into which the layout returned by getLayout is inflated.
	 */
	protected LinearLayout layout_content;
	protected ProgressBar pb;
	protected ImageView iv_error;
	/**
	 * Error overlay; showError makes it clickable to retry.
	 */
	private RelativeLayout rl_error;
	/**
	 * Progress overlay; isProgressShowing reports its visibility.
	 */
	private RelativeLayout rl_pb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);

		// The cast requires the application class to be AppContext, otherwise a ClassCastException
		// is thrown here.
		app = (AppContext) getApplication();
		// 恢复userBean
		if (savedInstanceState != null
				&& savedInstanceState.getSerializable("USER_BEAN") != null) {
			app.user = (User) savedInstanceState.getSerializable("USER_BEAN");
		}
		// The file is read only when no saved user was restored and AUTO_LOGIN is set; a null
		// result from the file leaves app.user null.
		if (app.user == null && AppConfig.getBoolean("AUTO_LOGIN")) {
			User user = UserBeanUtil.fileToUserBean();
			if (user != null) {
				app.user = user;
			}
		}

		// The base frame is installed as the content view here, so subclasses supply their layout
		// through getLayout instead of calling setContentView.
		setContentView(R.layout.layout_base);
		context = this;
		layout_content = (LinearLayout) findViewById(R.id.ll_baseContent);
		rl_pb = (RelativeLayout) findViewById(R.id.rl_pb);
		pb = (ProgressBar) findViewById(R.id.pb);
		rl_error = (RelativeLayout) findViewById(R.id.rl_error);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		// -1, -1 are MATCH_PARENT width and height, so the subclass layout fills the content area;
		// initComponent and registerListener run only after this, so their findViewById calls can
		// reach views from the inflated layout.
		layout_content.addView(getLayoutInflater().inflate(getLayout(), null),
				-1, -1);
		// 初始化组件
		initComponent();
		// 注册事件
		registerListener();
	}

	/**
	 * Resource id of the screen-specific layout, read once in onCreate before initComponent.
	 */
	protected abstract int getLayout();

	/**
	 * Runs after the layout is inflated and before registerListener; finds views and sets the
	 * initial state.
	 */
	protected abstract void initComponent();

	protected abstract void registerListener();

	/**
	 * 公共头部显示返回按钮
	 */
	public void showTitleBackButton() {
		// The back arrow calls finish, which also plays the right-slide exit animation.
		View vBack = findViewById(R.id.common_title_return);
		if (vBack != null) {
			vBack.setVisibility(View.VISIBLE);
			vBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		}
	}
	
	/**
	 * 公共头部显示返回按钮
	 */
	public void showTitleBackButton(View.OnClickListener listener) {
		// Same as the method above, but the caller decides what a back click does instead of
		// finishing.
		View vBack = findViewById(R.id.common_title_return);
		if (vBack != null) {
			vBack.setVisibility(View.VISIBLE);
			vBack.setOnClickListener(listener);
		}
	}
	
	/**
	 * 公共头部显示左文本按钮
	 */
	public Button showTitleLeftButton(String content, View.OnClickListener listener) {
		// Unlike the back-button helpers, these do no null check, so the current layout must
		// contain the title view or a NullPointerException follows.
		Button vRight = (Button) findViewById(R.id.common_title_left);
		vRight.setText(content);
		vRight.setVisibility(View.VISIBLE);
		vRight.setOnClickListener(listener);
		return vRight;
	}
	
	/**
	 * 公共头部显示左图片按钮
	 */
	public ImageButton showTitleLeftImg(int resid, View.OnClickListener listener) {
		ImageButton imgBtn = (ImageButton) findViewById(R.id.common_title_left_img);
		imgBtn.setImageResource(resid);
		imgBtn.setVisibility(View.VISIBLE);
		imgBtn.setOnClickListener(listener);
		return imgBtn;
	}
	
	public ImageButton showTitleRightImg(int resid, View.OnClickListener listener) {
		// Shows the first right-side image slot with the given drawable resource and click
		// handler, and returns it for further setup.
		ImageButton imgBtn = (ImageButton) findViewById(R.id.common_title_right_img);
		imgBtn.setImageResource(resid);
		imgBtn.setVisibility(View.VISIBLE);
		imgBtn.setOnClickListener(listener);
		return imgBtn;
	}
	
	public ImageButton showTitleRightImg2(int resid, View.OnClickListener listener) {
		// Second right-side image slot, independent of common_title_right_img.
		ImageButton imgBtn = (ImageButton) findViewById(R.id.common_title_right_img2);
		imgBtn.setImageResource(resid);
		imgBtn.setVisibility(View.VISIBLE);
		imgBtn.setOnClickListener(listener);
		return imgBtn;
	}

	/**
	 * 公共头部显示右按钮
	 */
	public void showTitleRightButton(View.OnClickListener listener) {
		View vBack = findViewById(R.id.common_title_right);
		if (vBack != null) {
			vBack.setVisibility(View.VISIBLE);
			vBack.setOnClickListener(listener);
		}
	}
	public void setTitleRightButtonGone() {
		// GONE hides the right text button so that it takes no space in the title bar.
		findViewById(R.id.common_title_right).setVisibility(View.GONE);
	}
	
	/**
	 * 公共头部显示右按钮
	 */
	public Button showTitleRightButton(int backgroundResId, String text,
			View.OnClickListener listener) {
		Button vRight = (Button) findViewById(R.id.common_title_right);
		vRight.setText(text);
		vRight.setBackgroundResource(backgroundResId);
		vRight.setVisibility(View.VISIBLE);
		vRight.setOnClickListener(listener);

		// The cast assumes the button sits in a RelativeLayout. The height is fixed at 30dp
		// converted to pixels, the width wraps the text, with 3dp of horizontal padding and a
		// right margin of 14 raw pixels.
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) vRight.getLayoutParams();
		layoutParams.height = DisplayUtil.getDspUtil(this).dip2px(30);
		layoutParams.height = DisplayUtil.getDspUtil(this).dip2px(30);
		layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		vRight.setPadding(DisplayUtil.getDspUtil(this).dip2px(3), 0,
				DisplayUtil.getDspUtil(this).dip2px(3), 0);
		layoutParams.setMargins(0, 0, 14, 0);
		vRight.setLayoutParams(layoutParams);
		return vRight;
	}

	/**
	 * 公共头部显示右按钮
	 */
	public Button showTitleRightButton(String content, View.OnClickListener listener) {
		Button vRight = (Button) findViewById(R.id.common_title_right);
		vRight.setText(content);
		vRight.setVisibility(View.VISIBLE);
		vRight.setOnClickListener(listener);
		return vRight;
	}
	
	/**
	 * 公共头部显示右按钮
	 */
	public Button showTitleRightButton(Drawable drawable, View.OnClickListener listener) {
		Button vRight = (Button) findViewById(R.id.common_title_right);
		// The drawable variant wraps the height instead of fixing it at 30dp, and keeps the same
		// 14 px right margin.
		vRight.setBackgroundDrawable(drawable);
		vRight.setVisibility(View.VISIBLE);
		vRight.setOnClickListener(listener);
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) vRight.getLayoutParams();
		layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.setMargins(0, 0, 14, 0);
		vRight.setLayoutParams(layoutParams);
		return vRight;
	}
	
	/**
	 * 公共头部显示右按钮
	 */
	public Button showTitleRightButton(int backgroundResId,
			View.OnClickListener listener) {
		Button vRight = (Button) findViewById(R.id.common_title_right);
		// The resource variant has the same wrap-content height and margin as the drawable variant
		// and sets no text.
		vRight.setBackgroundResource(backgroundResId);
		vRight.setVisibility(View.VISIBLE);
		vRight.setOnClickListener(listener);
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) vRight.getLayoutParams();
		layoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.setMargins(0, 0, 14, 0);
		vRight.setLayoutParams(layoutParams);
		return vRight;
	}

	/**
	 * 公共头部显示标题
	 */
	@Override
	public void setTitle(CharSequence title) {
		// Overrides Activity.setTitle so the text goes to the title bar's TextView; a null title
		// becomes an empty string.
		TextView titleTxt = (TextView) findViewById(R.id.common_title_name);
		if (titleTxt != null) {
			titleTxt.setText(title == null ? "" : title);
		}
		titleTxt.setVisibility(View.VISIBLE);
	}
	public void setTitleGone(){
		((TextView)findViewById(R.id.common_title_name)).setVisibility(View.GONE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the user under the same key that onCreate reads back, so the login state survives
		// the activity being recreated.
		outState.putSerializable("USER_BEAN", app.user);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this screen from AppManager's list, pairing with addActivity in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}



	/**
	 * 展示进度条，并且隐藏错误界面
	 */
	public void showProgress() {
		// The overlays only toggle visibility while layout_content stays in place; showing
		// progress also hides any earlier error.
		rl_pb.setVisibility(View.VISIBLE);
		rl_error.setVisibility(View.GONE);
	}

	/**
	 * 获取内容，不显示进度条和错误界面
	 */
	public void showContent() {
		rl_pb.setVisibility(View.GONE);
		rl_error.setVisibility(View.GONE);
	}

	/**
	 * 加载错误
	 */
	public void showError(final Runnable runnable) {
		// Each click on the error area runs the given runnable; the click itself does not hide the
		// overlay, so hiding it is left to the runnable, for example through showProgress.
		rl_error.setVisibility(View.VISIBLE);
		rl_pb.setVisibility(View.GONE);
		rl_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				runnable.run();
			}
		});
	}

	protected boolean isProgressShowing() {
		// The null check covers calls made before onCreate has looked up the overlay.
		return rl_pb != null && rl_pb.getVisibility() == View.VISIBLE;
	}
	
	@Override
	public void finish() {
		super.finish();
	    // Back navigation slides to the right; overridePendingTransition applies to the transition
	    // just started by super.finish, so the order matters.
	    overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
    @Override
    public void startActivity(Intent intent) {
        // Forward navigation slides to the left, for both startActivity and
        // startActivityForResult.
        super.startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
	
    @Override
    protected void onResume() {
    	super.onResume();
		// Analytics session tracking, kept in matched pairs between onResume and onPause.
		MobclickAgent.onResume(context);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
		MobclickAgent.onPause(context);
    }

}
