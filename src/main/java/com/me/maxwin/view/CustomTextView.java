package com.me.maxwin.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行自适应字号的TextView：在最大、最小字号（sp）之间缩小文字，直到放得下宽度
 */
public class CustomTextView extends TextView {

	/** 最大字号（sp） */
	private float mMaxTextSize;
	/** 最小字号（sp） */
	private float mMinTextSize = 10;

	public CustomTextView(Context context) {
		super(context);
		init();
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setSingleLine(true);
		mMaxTextSize = getTextSize() / getResources().getDisplayMetrics().scaledDensity;
	}

	public void setMaxTextSize(int maxTextSize) {
		mMaxTextSize = maxTextSize;
		refitText();
	}

	public void setMinTextSize(int minTextSize) {
		mMinTextSize = minTextSize;
		refitText();
	}

	/**
	 * 从最大字号开始逐步缩小，直到文字宽度不超过可用宽度或到最小字号
	 */
	private void refitText() {
		int available = getWidth() - getPaddingLeft() - getPaddingRight();
		if (available <= 0 || mMaxTextSize <= 0) {
			return;
		}
		String text = getText().toString();
		float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
		Paint paint = new Paint(getPaint());
		float size = mMaxTextSize;
		paint.setTextSize(size * scaledDensity);
		while (size > mMinTextSize && paint.measureText(text) > available) {
			size -= 1;
			paint.setTextSize(size * scaledDensity);
		}
		if (Math.abs(getTextSize() - size * scaledDensity) > 0.5f) {
			setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
		}
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		refitText();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refitText();
	}
}
