/*
 * A ScrollView that takes over a touch only for vertical drags and leaves horizontal ones to its
 * children; a gesture detector classifies each move, and a shared flag keeps the first horizontal
 * verdict until the finger lifts.
 */
package com.me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView{
	
	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;
	private boolean canScroll = true;


	public CustomScrollView(Context context, AttributeSet attrs){
		super(context,attrs);
		mGestureDetector = new GestureDetector(new YScrollDetector());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}
		// Intercepts only when ScrollView would and the detector sees a vertical scroll; by
		// short-circuiting, the detector is not fed the event when ScrollView declines.
		return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Once false the flag sticks for the gesture: a move with distanceX 10 and distanceY 4
			// sets it false, and later vertical moves cannot restore it before ACTION_UP.
			if (canScroll) {
				if(Math.abs(distanceY)>=Math.abs(distanceX)){//如果是y轴移动
					canScroll = true;
				}else{
					canScroll = false;
				}
			}
			return canScroll;
		}
	}
}
