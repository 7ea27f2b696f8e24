/*
 * Runs one shared 60-second countdown on the main thread, ticking once per second through a
 * Handler. Each remaining count goes to a listener and, optionally, into a Button or TextView.
 * run() starts ticking only when the count is at its maximum, so calling it again during a
 * countdown just reports the current value instead of scheduling a second tick chain. Callers set
 * the listener, view and prefix text before run(); reset() cancels pending ticks and restores the
 * initial state.
 */
package com.lorlebex.ishunlu.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.DecimalFormat;

public class CountdownTime {
	private static final int MAX_TIME_COUNT = 60;
	private volatile static CountdownTime instance;
	private int timeCount = MAX_TIME_COUNT;
	private View view;
	/**
	 * Bound to the main looper, so ticks and the setText calls they make run on the UI thread
	 * whichever thread calls run().
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private static Context context;
	public boolean isCompleted;
	public boolean isStarted;
	public String curTime;
	private ITimerStatusListener timerStatusListener;

	public void setTimerStatusListener(ITimerStatusListener aListener) {
		this.timerStatusListener = aListener;
	}

	protected CountdownTime() {
	}

	public static synchronized CountdownTime getInstance(Context ctx) {
		// The stored context is replaced on every call, even when the instance already exists.
		context = ctx;
		if (instance == null) {
			synchronized (CountdownTime.class) {
				if (instance == null) {
					instance = new CountdownTime();
				}
			}
		}
		return instance;
	}

	public void run() {
		if (MAX_TIME_COUNT == timeCount) {
			if (timerStatusListener != null) {
				// The started flags and onStarted are set only when a listener exists, but ticking
				// is posted either way.
				isStarted = true;
				isCompleted = false;
				timerStatusListener.onStarted();
			}

			handler.post(runnable);
		} else if (timerStatusListener != null) {
			timerStatusListener.onProcessing(timeCount);
		}
	}

	private String text;

	public void setView(View view) {
		this.view = view;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void reset() {
		handler.removeCallbacks(runnable);

		this.timeCount = MAX_TIME_COUNT;
		isCompleted = false;
		isStarted = false;
		curTime = null;
	}

	/**
	 * Setting a value other than 60 means a following run() reports that value without starting
	 * the ticks.
	 */
	public void setCurTime(int curTime) {
		this.timeCount = curTime;
	}

	private final String pattern = "00";
	private DecimalFormat format = new DecimalFormat(pattern);

	private Runnable runnable = new Runnable() {
		public void run() {
			// post() runs the first tick at once, so a countdown from 60 shows 59 immediately and
			// reaches 0 about 59 seconds later.
			--timeCount;
			if (timerStatusListener != null) {
				timerStatusListener.onProcessing(timeCount);

				// The "00" pattern gives at least two digits, so 5 shows as "05". The count text
				// and view updates happen only when a listener is set.
				String count = format.format(timeCount);
				String str = null;
				if (text != null) {
					str = text + count;
				}
				curTime = count;

				if (view != null) {
					if (view instanceof Button) {
						Button btn = (Button) view;
						btn.setText(str + ")");// 更新按钮显示内容
					} else if (view instanceof TextView) {
						TextView txt = (TextView) view;
						txt.setText(str + ")");// 更新文本显示内容
					}
				}
			}

			if (timeCount != 0) {
				handler.postDelayed(this, 1000);
			} else {
				handler.removeCallbacks(this);
				timeCount = MAX_TIME_COUNT;

				if (timerStatusListener != null) {
					isStarted = false;
					isCompleted = true;
					timerStatusListener.onCompleted();

					// reset() clears isCompleted, isStarted and curTime again right after
					// onCompleted is called.
					reset();
				}
			}
		}
	};

	public interface ITimerStatusListener {
		void onStarted();

		void onProcessing(int remainTime);

		void onCompleted();
	}
}
