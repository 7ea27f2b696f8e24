package com.me.maxwin.view.customexpandable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 竖排字母索引：按住或滑过某个字母时，回调该字母在列表中的下标（即组下标）
 */
public class CustomLetterView extends View {

	private ArrayList<String> mLetters = new ArrayList<String>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** 当前按着的下标，-1 为没有 */
	private int mChoose = -1;
	private OnTouchingLetterChangedListener mListener;

	public CustomLetterView(Context context) {
		super(context);
		init();
	}

	public CustomLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * 设置要显示的字母
	 * 
	 * @param letters
	 *            字母（组名）
	 * @param dm
	 *            屏幕参数，用来定字号
	 */
	public void setList(ArrayList<String> letters, DisplayMetrics dm) {
		mLetters = letters;
		mPaint.setTextSize(12 * dm.scaledDensity);
		requestLayout();
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int size = mLetters.size();
		if (size == 0) {
			return;
		}
		float itemHeight = (float) getHeight() / size;
		for (int i = 0; i < size; i++) {
			mPaint.setColor(i == mChoose ? Color.BLUE : Color.DKGRAY);
			float y = itemHeight * i + itemHeight / 2 - (mPaint.ascent() + mPaint.descent()) / 2;
			canvas.drawText(mLetters.get(i), getWidth() / 2f, y, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int size = mLetters.size();
		if (size == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			int index = (int) (event.getY() / getHeight() * size);
			index = Math.max(0, Math.min(size - 1, index));
			if (index != mChoose) {
				mChoose = index;
				invalidate();
				if (mListener != null) {
					mListener.onTouchingLetterChanged(index);
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mChoose = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 字母变化监听
	 */
	public interface OnTouchingLetterChangedListener {
		/**
		 * @param groupPosition
		 *            按到的字母在列表中的下标
		 */
		void onTouchingLetterChanged(int groupPosition);
	}
}
