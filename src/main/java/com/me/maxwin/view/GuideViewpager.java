/*
 * A ViewPager that takes every touch from its children and, on its last page, turns a tap into
 * onSingleTouch and a leftward horizontal swipe into onFinish on a registered listener. The down
 * point and the latest point are kept in fields across events. Every event still reaches
 * ViewPager, so ordinary paging keeps working.
 */
package com.me.maxwin.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GuideViewpager extends ViewPager{


	
	

	public GuideViewpager(Context context) {
		super(context);
	}

	public GuideViewpager(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	/**
	 * Returning true routes every touch to this pager's onTouchEvent, so the views inside the
	 * pages receive none.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}
	
	OnMyTouchListener onMyTouchListener;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		curP.x = event.getX();
		curP.y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downP.x = event.getX();
			downP.y = event.getY();
			break;
		
		// Needs an adapter to be set. With down (300, 500) and up (200, 510), dx is 100 and
		// exceeds |dy| 10, so onFinish fires; a release under 10 px on both axes that still drifts
		// left fires both callbacks.
		case MotionEvent.ACTION_UP:
			//手指抬起的时候,如果是最后一页
			if(this.getCurrentItem()==getAdapter().getCount()-1){
				if(Math.abs(downP.x - curP.x)<10
						&& Math.abs(downP.y - curP.y)<10){//单击
					onSingleTouch();
				}
				if(downP.x - curP.x>0&&
						Math.abs(downP.x - curP.x) > Math.abs(downP.y - curP.y))
					onFinish();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	
	
	
	/**
	 * 单击 回调方法
	 */
	public void onSingleTouch(){
		if(onMyTouchListener!=null){
			onMyTouchListener.onSingleTouch();
		}
	}
	
	/**
	 * 在最后一页向左滑动时的回调方法
	 */
	public void onFinish() {
		if(onMyTouchListener!=null){
			onMyTouchListener.onFinish();
		}
	}
	
	/**
	 * 设置监听
	 */
	public void setOnMyTouchListener(OnMyTouchListener onMyTouchListener) {
		this.onMyTouchListener = onMyTouchListener;
	}

	//按下点,当前点
	PointF downP = new PointF();
	PointF curP = new PointF();
	
	private boolean ismFinish=false;

	public interface OnMyTouchListener{
		void onSingleTouch();//单击的时候 回调
		void onMove();
		void onFinish();//在最后一页向左滑动
	}
	
	
}
