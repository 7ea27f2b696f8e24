/*
 * Draws a marker bitmap at the left edge of the view, vertically centred on a y position given
 * through setCurrenPoi, or near the bottom while that position is zero. The bitmap and its height
 * are loaded once in the constructor and reused on every draw. A pixel value converted from 64 dip
 * is kept for callers to read or override.
 */
package com.me.maxwin.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.utils.DisplayUtil;
import com.lorlebex.ishunlu.utils.ImageUtils;

public class CustomCarLine extends View {
	private Context context;
	private Bitmap bitmap;
	private int pic_height,currenPoi,marnVal;
	
	

	/**
	 * Outside edit mode the context is cast to Activity, so the view must be inflated from an
	 * Activity; the layout editor skips that cast and gets 0.
	 */
	public CustomCarLine(Context context, AttributeSet attrs) {
		super(context,attrs);		
		this.context=context;
		bitmap = ImageUtils.getBitmapByDrawableID(context, R.drawable.ic_line_car);
		pic_height = bitmap.getHeight();
		if(this.isInEditMode()){
			marnVal = 0;
		}else{
			marnVal = DisplayUtil.getDspUtil((Activity)context).dip2px(64);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		
		// Zero counts as unset: with a 40 px bitmap in a 200 px tall view the top lands at 200 -
		// 35 - 20 = 145, so its centre sits 35 px above the bottom.
		if(currenPoi == 0){
			canvas.drawBitmap(bitmap, 0, getHeight() -35- pic_height/2,p);
		}else{
			canvas.drawBitmap(bitmap, 0, currenPoi - pic_height / 2, p);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
		super.onLayout(changed, left, top, right, bottom);
		
	}

	public int getCurrenPoi() {
		return currenPoi;
	}

	/**
	 * Only stores the position; the marker moves on the next draw, which this setter does not
	 * request.
	 */
	public void setCurrenPoi(int currenPoi) {
		this.currenPoi = currenPoi;
	}

	public int getMarnVal() {
		return marnVal;
	}

	public void setMarnVal(int marnVal) {
		this.marnVal = marnVal;
	}

}
