package com.me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 悬浮按钮组：点中心按钮后子按钮沿半圆展开，再点收起。
 * 子按钮的 id 为 100 + 下标（调用者的 Handler 按 101、102 区分），点击子按钮先收起再回调监听。
 */
public class ComposerLayout extends RelativeLayout {

	/** 中心按钮在底部居中，子按钮向上展开成半圆 */
	public static final byte CENTERBOTTOM = 2;

	/** 子按钮 id 的起始值 */
	private static final int ID_BASE = 100;

	private ImageView[] mButtons;
	private ImageView mCenterButton;
	/** 展开半径（px） */
	private int mRadius;
	/** 动画时长（毫秒） */
	private int mDuration;
	private boolean mExpanded;

	public ComposerLayout(Context context) {
		super(context);
	}

	public ComposerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 生成中心按钮和子按钮
	 * 
	 * @param imgResIds
	 *            子按钮图片
	 * @param hlayoutBgResId
	 *            中心按钮背景
	 * @param crossResId
	 *            中心按钮图片（展开时旋转45度）
	 * @param position
	 *            位置，目前为 CENTERBOTTOM
	 * @param radius
	 *            展开半径（dp）
	 * @param duration
	 *            动画时长（毫秒）
	 */
	public void init(int[] imgResIds, int hlayoutBgResId, int crossResId, byte position, int radius, int duration) {
		removeAllViews();
		mRadius = (int) (radius * getResources().getDisplayMetrics().density);
		mDuration = duration;
		mExpanded = false;
		int margin = (int) (10 * getResources().getDisplayMetrics().density);

		mButtons = new ImageView[imgResIds.length];
		for (int i = 0; i < imgResIds.length; i++) {
			ImageView button = new ImageView(getContext());
			button.setId(ID_BASE + i);
			button.setImageResource(imgResIds[i]);
			button.setVisibility(View.GONE);
			addView(button, anchorParams(margin));
			mButtons[i] = button;
		}

		mCenterButton = new ImageView(getContext());
		mCenterButton.setBackgroundResource(hlayoutBgResId);
		mCenterButton.setImageResource(crossResId);
		mCenterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mExpanded) {
					collapse();
				} else {
					expand();
				}
			}
		});
		addView(mCenterButton, anchorParams(margin));
	}

	/**
	 * 底部居中的位置
	 */
	private LayoutParams anchorParams(int margin) {
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.addRule(CENTER_HORIZONTAL);
		params.bottomMargin = margin;
		return params;
	}

	/**
	 * 展开：子按钮从中心移到半圆上，第一个在左，最后一个在右
	 */
	private void expand() {
		mExpanded = true;
		mCenterButton.animate().rotation(45).setDuration(mDuration);
		int n = mButtons.length;
		for (int i = 0; i < n; i++) {
			double angle = n > 1 ? Math.PI - Math.PI * i / (n - 1) : Math.PI / 2;
			ImageView button = mButtons[i];
			button.setVisibility(View.VISIBLE);
			button.animate().translationX((float) (mRadius * Math.cos(angle)))
					.translationY((float) (-mRadius * Math.sin(angle))).setDuration(mDuration);
		}
	}

	/**
	 * 收起：子按钮回到中心后隐藏
	 */
	private void collapse() {
		mExpanded = false;
		mCenterButton.animate().rotation(0).setDuration(mDuration);
		for (final ImageView button : mButtons) {
			button.animate().translationX(0).translationY(0).setDuration(mDuration).withEndAction(new Runnable() {
				@Override
				public void run() {
					if (!mExpanded) {
						button.setVisibility(View.GONE);
					}
				}
			});
		}
	}

	/**
	 * 设置子按钮的点击监听（点击后先收起）
	 */
	public void setButtonsOnClickListener(final OnClickListener l) {
		for (ImageView button : mButtons) {
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					collapse();
					l.onClick(v);
				}
			});
		}
	}
}
