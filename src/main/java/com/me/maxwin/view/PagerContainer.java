package com.me.maxwin.view;

import android.content.Context;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.lorlebex.ishunlu.bean.LineOrder;

import java.util.List;

/**
 * 包着一个ViewPager（布局里的第一个子View）的容器：不裁剪子View，左右露出相邻的页；
 * 在容器空白处的触摸也转给ViewPager。
 */
public class PagerContainer extends FrameLayout implements ViewPager.OnPageChangeListener {

	private ViewPager mPager;
	private Point mCenter = new Point();
	private Point mInitialTouch = new Point();

	public PagerContainer(Context context) {
		super(context);
		setClipChildren(false);
	}

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mPager = (ViewPager) getChildAt(0);
		mPager.setOnPageChangeListener(this);
	}

	public ViewPager getViewPager() {
		return mPager;
	}

	/**
	 * 订单列表重新加载、ViewPager换了新适配器后调用：重画相邻页
	 */
	public void init(Context context, List<LineOrder> list) {
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mCenter.x = w / 2;
		mCenter.y = h / 2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 把事件平移到ViewPager中心再交给它
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialTouch.x = (int) ev.getX();
			mInitialTouch.y = (int) ev.getY();
		default:
			ev.offsetLocation(mCenter.x - mInitialTouch.x, mCenter.y - mInitialTouch.y);
			break;
		}
		return mPager.dispatchTouchEvent(ev);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// 滑动时重画，相邻页才会跟着动
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
