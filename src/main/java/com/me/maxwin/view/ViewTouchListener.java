/*
 * Gives a view pressed feedback by changing its background on ACTION_DOWN and restoring it on
 * ACTION_UP, on ACTION_CANCEL, or when a move leaves the view. It uses one of three effects: a
 * press shape for a view with no background, a swap to pressDrawable when one is set, or a
 * color-matrix filter on the existing background. onTouch always returns false, so the view's own
 * touch handling still runs.
 */
package com.me.maxwin.view;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;

/**
 * 用于替换其他的OnTouchListener, 在所有onTouchEvent的前执行,
 * 
 *         实现View的Background的setColorFilter的reset
 */
public class ViewTouchListener implements View.OnTouchListener {
	/** 选中控件时候的色彩效果 */
	public static final float[] BT_SELECTED = { 2, 0, 0, 0, 2, 0, 2, 0, 0, 2, 0, 0, 2, 0, 2, 0, 0, 0, 1, 0 };
	/** 默认未选中时候的色彩恢复 */
	public static final float[] BT_NOT_SELECTED = { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

	private Drawable pressDrawable = null;// 自有背景

	/**
	 * Filled when a press swaps in pressDrawable; reset puts this original back.
	 */
	private Drawable normalDrawable = null;// 原背景对象

	/**
	 * The four paddings are saved on ACTION_DOWN and reapplied after every background change,
	 * since setting a background can replace the view's padding with the drawable's.
	 */
	private int paddingTop = 0;

	private int paddingBottom = 0;

	private int paddingLeft = 0;

	private int paddingRight = 0;

	public ViewTouchListener() {
	}

	public ViewTouchListener(Drawable pressDrawable) {
		this.pressDrawable = pressDrawable;
	}

	public boolean onTouch(View v, MotionEvent event) {
		Drawable drawable = v.getBackground();
		// The tag is read before ACTION_DOWN may set it to true. On the later release or exit,
		// reset sees true and knows the background was added here.
		Object objTag = v.getTag();
		if (v instanceof TextView) {
			TextView txtView = (TextView) v;
			// A clickable TextView keeps receiving the later events of the gesture, and those
			// events carry the reset.
			txtView.setClickable(true);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			paddingLeft = v.getPaddingLeft();
			paddingTop = v.getPaddingTop();
			paddingRight = v.getPaddingRight();
			paddingBottom = v.getPaddingBottom();
			if (drawable == null) {
				v.setTag(true);
				v.setBackgroundResource(R.drawable.shape_text_press);
			} else {
				if (pressDrawable != null) {
					normalDrawable = drawable;
					v.setBackgroundDrawable(pressDrawable);
				} else {
					// Tints the existing background drawable in place, using BT_SELECTED as a 4x5
					// color matrix.
					drawable.setColorFilter(new ColorMatrixColorFilter(BT_SELECTED));
					v.setBackgroundDrawable(drawable);
				}
			}
			v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			reset(v, objTag);
			break;
		case MotionEvent.ACTION_MOVE:
			Rect r = new Rect();
			v.getFocusedRect(r);
			// The bounds are the right and bottom edges from getFocusedRect and zero for left and
			// top; moving past any of them resets before release.
			if (event.getX() > r.right || event.getY() > r.bottom || event.getX() < 0 || event.getY() < 0) {
				reset(v, objTag);
			}
			break;
		}
		return false;
	}

	private void reset(View v, Object objTag) {
		// A true tag means the press shape was put on a view that had no background, so the
		// background is removed again.
		if (objTag instanceof Boolean && (Boolean) objTag) {// 设置的有背景
			v.setBackgroundDrawable(null);
		} else {
			if (normalDrawable == null) {
				Drawable drawable = v.getBackground();
				drawable.setColorFilter(new ColorMatrixColorFilter(BT_NOT_SELECTED));
				v.setBackgroundDrawable(drawable);
			} else {
				v.setBackgroundDrawable(normalDrawable);
			}
		}
		v.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
	}

	/**
	 * A null argument keeps the current drawable. Returns this so calls can be chained.
	 */
	public ViewTouchListener setPressDrawable(Drawable pressDrawable) {
		if (pressDrawable != null) {
			this.pressDrawable = pressDrawable;
		}
		return this;
	}
}
