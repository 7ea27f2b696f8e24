/*
 * Provides a shared fragment shell: it inflates a base layout with a title bar, a progress
 * overlay, an error overlay and a content container, then inserts the subclass layout into that
 * container. onActivityCreated fixes the setup order. It caches context and app, restores the user
 * from saved state or, with auto-login on, from UserBeanUtil, and looks up the shell views. It
 * then adds the layout from getLayout, and only after that calls initComponent and
 * registerListener. Title helpers show and wire the bar's buttons, showProgress, showContent and
 * showError toggle the two overlays, and activity launches add a slide transition. The user is
 * written to saved state under the same key that creation reads back.
 */
package com.lorlebex.ishunlu.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorlebex.ishunlu.utils.UserBeanUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseFragment extends Fragment{

	/**
	 * Set in onActivityCreated from the application context; the shared user lives in its user
	 * field.
	 */
	public AppContext app;
	/**
	 * Null until onActivityCreated, and the launch overrides cast it to FragmentActivity, so they
	 * need it set and the host to be a FragmentActivity.
	 */
	protected Context context;
	protected Fragment fragment;
	
	/**
	 * rl_pb and rl_error are the overlays that showProgress, showContent and showError toggle.
	 */
	private RelativeLayout rl_pb;
	protected ProgressBar pb;
	protected LinearLayout layout_content;
	protected ImageView iv_error;
	private RelativeLayout rl_error;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so no container supplies layout params for the root view.
		View view = inflater.inflate(R.layout.layout_base_fragment, null);
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// context must be set before the application lookup below.
		context = this.getActivity();
		fragment = this;
		app = (AppContext) context.getApplicationContext();
		// Saved state takes priority: a user saved by onSaveInstanceState replaces whatever
		// app.user held.
		if(savedInstanceState != null && savedInstanceState.getSerializable("USER_BEAN") != null){
			app.user = (User) savedInstanceState.getSerializable("USER_BEAN");
		}
		// The file fallback runs only when no user is in memory and AUTO_LOGIN is set; a null
		// result leaves app.user unchanged.
		if(app.user == null && AppConfig.getBoolean("AUTO_LOGIN")){
			User obj = UserBeanUtil.fileToUserBean();
			if(obj != null){
				app.user = obj;
			}
		}
		
		layout_content = (LinearLayout) getView().findViewById(R.id.ll_baseContent);
		rl_pb = (RelativeLayout) findViewById(R.id.rl_pb);
		pb = (ProgressBar) findViewById(R.id.pb);
		rl_error = (RelativeLayout) findViewById(R.id.rl_error);
		iv_error = (ImageView) findViewById(R.id.iv_error);
		
		// The subclass layout fills the container at full width and height, and it must be added
		// before initComponent looks up its views.
		layout_content.addView(LayoutInflater.from(getActivity()).inflate(getLayout(), null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		// initComponent runs before registerListener, so listeners can use views found there.
		initComponent();
		registerListener();
	}
	
	/**
	 * 设置标题
	 * @param title
	 */
	public void setTitle(CharSequence title){
		TextView titleTxt=(TextView) findViewById(R.id.common_title_name);
		// A layout without the title text view is skipped, and a null title becomes empty text.
		if (titleTxt != null){
			titleTxt.setText(title == null ? "" : title);
			titleTxt.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏标题
	 */
	public void setTitleGone(){
			TextView title=(TextView) findViewById(R.id.common_title_name);
			title.setVisibility(View.GONE);
	}
	
	/**
	 * 显示标题图片
	 */
	public void setTitleImageView(){
		ImageView iv=(ImageView) findViewById(R.id.common_title_iv);
		iv.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 显示标题右侧按钮 字
	 */
	public Button showTitleRightButton(String content,View.OnClickListener listener){
		Button vRight = (Button) findViewById(R.id.common_title_right);
		vRight.setText(content);
		vRight.setVisibility(View.VISIBLE);
		vRight.setOnClickListener(listener);
		return vRight;
	}
	
	/**
	 * 显示标题右侧按钮 图片
	 */
	public Button showTitleRightButton(Drawable d,View.OnClickListener listener){
		Button vRight = (Button) findViewById(R.id.common_title_right);
		vRight.setBackgroundDrawable(d);
		vRight.setVisibility(View.VISIBLE);
		vRight.setOnClickListener(listener);
		// The params cast requires the button to sit directly in a RelativeLayout; height becomes
		// wrap_content, and setMargins takes pixels, so the right margin is 14 px.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)vRight.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.setMargins(0, 0, 14, 0);
		vRight.setLayoutParams(layoutParams);
		return vRight;
	}
	/**
	 * 显示标题右侧按钮
	 */
	public Button showTitleRightButton(int drawable,View.OnClickListener listener){
		// Same as the Drawable overload, but takes a drawable resource id.
		Button vRight = (Button) findViewById(R.id.common_title_right);
		vRight.setBackgroundResource(drawable);
		vRight.setVisibility(View.VISIBLE);
		vRight.setOnClickListener(listener);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)vRight.getLayoutParams();
		layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		layoutParams.setMargins(0, 0, 14, 0);
		vRight.setLayoutParams(layoutParams);
		return vRight;
	}

	/**
	 * 显示标题左侧返回按钮
	 */
	public void showTitleBackButton(View.OnClickListener listener){
		View vBack = findViewById(R.id.common_title_return);
		if (vBack != null) {
			vBack.setVisibility(View.VISIBLE);
			vBack.setOnClickListener(listener);
		}
	}
	
	/**
	 * 显示标题左侧按钮 字
	 */
	public Button showTitleLeftButton(String content,View.OnClickListener listener){
		Button vRight = (Button) findViewById(R.id.common_title_left);
		vRight.setText(content);
		vRight.setVisibility(View.VISIBLE);
		vRight.setOnClickListener(listener);
		return vRight;
	}
	
	/**
	 * 显示标题左侧图片按钮
	 * @param resId
	 * @param listener
	 */
	public ImageButton showTitleLeftImg(int resId,View.OnClickListener listener){
		ImageButton imgBtn = (ImageButton) findViewById(R.id.common_title_left_img);
		imgBtn.setImageResource(resId);
		imgBtn.setVisibility(View.VISIBLE);
		imgBtn.setOnClickListener(listener);
		return imgBtn;
	}
	/**
	 * 显示标题右侧图片按钮
	 * @param resId
	 * @param listener
	 */
	public ImageButton showTitleRightImg(int resId,View.OnClickListener listener){
		ImageButton imgBtn = (ImageButton) findViewById(R.id.common_title_right_img);
		imgBtn.setImageResource(resId);
		imgBtn.setVisibility(View.VISIBLE);
		imgBtn.setOnClickListener(listener);
		return imgBtn;
	}

	/**
	 * Only shows and wires the right button, leaving its text and background unchanged, and does
	 * nothing if the view is missing.
	 */
	public void showTitleRightButton(View.OnClickListener listener){
		View vBack = findViewById(R.id.common_title_right);
		if (vBack != null) {
			vBack.setVisibility(View.VISIBLE);
			vBack.setOnClickListener(listener);
		}
	}
	
	public void setTitleRightButtonGone(){
		Button rightBtn=(Button) findViewById(R.id.common_title_right);
		rightBtn.setVisibility(View.GONE);
	}
	
	public void showProgress(){
		// Each overlay method returns early if either overlay is missing, for example before
		// onActivityCreated has looked them up.
		if(rl_pb==null||rl_error == null){
			return;
		}
		rl_pb.setVisibility(View.VISIBLE);
		rl_error.setVisibility(View.GONE);
	}
	
	public void showContent(){
		if(rl_pb==null||rl_error == null){
			return;
		}
		rl_pb.setVisibility(View.GONE);
		rl_error.setVisibility(View.GONE);
	}
	
	public void showError(final Runnable runnable){
		if(rl_pb==null||rl_error == null){
			return;
		}
		rl_error.setVisibility(View.VISIBLE);
		rl_pb.setVisibility(View.GONE);
		// Every click on the error overlay runs the runnable again; the overlay stays visible
		// until showProgress or showContent hides it.
		rl_error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				runnable.run();
			}
		});
	}

	protected abstract int getLayout();

	protected abstract void initComponent();

	protected abstract void registerListener();
	
	protected boolean isProgressShowing(){
		// False before the overlay is looked up and whenever it is hidden.
		return (rl_pb != null && rl_pb.getVisibility()==View.VISIBLE);
	}
	
	protected View findViewById(int viewId){
		// Only valid while the fragment's view exists, because getView() returns null outside that
		// window.
		return getView().findViewById(viewId);
	}
	
	@Override
	public void startActivity(Intent intent) {
		// The transition is set right after the launch, which is when overridePendingTransition
		// takes effect.
		super.startActivity(intent);
		((FragmentActivity)context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		((FragmentActivity)context).overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below, so each resume report has a matching pause
		// report.
		MobclickAgent.onResume(context);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the current user, possibly null, under the key that onActivityCreated reads.
		outState.putSerializable("USER_BEAN", app.user);
	}

}
