/*
 * Full-screen popup for choosing a count from 1 to 4 with minus and plus buttons, which returns
 * the value through VacancyClick on confirm. The count lives in vacancyCount; each button press
 * clamps it and then redraws txt_vacancy. Confirm and cancel both dismiss the window.
 */
package com.me.maxwin.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;

/**
 * 空位数量选择Pop（1到4）
 */
public class VacancyPop extends PopupWindow implements View.OnClickListener {
	private Context context;
	/**
	 * Kept between 1 and 4 by onClick. Nothing resets it on dismiss, so the same instance shows
	 * its last count when shown again.
	 */
	private int vacancyCount = 1;
	private TextView txt_vacancy;
	/**
	 * Only the VacancyClick constructor sets this; with the other constructors, confirm just
	 * dismisses.
	 */
	private VacancyClick vacancyClick;

	public VacancyPop(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public VacancyPop(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public VacancyPop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public VacancyPop(Context context, VacancyClick vacancyClick) {
		super(context);
		this.context = context;
		this.vacancyClick = vacancyClick;
		init();
	}

	public VacancyPop(View contentView, int width, int height) {
		super(contentView, width, height);
		context = contentView.getContext();
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_vacancy, null);

		// init does not write txt_vacancy, so it shows the layout's own text until the first plus
		// or minus press.
		txt_vacancy = (TextView) contentView.findViewById(R.id.txt_vacancy);
		TextView txt_title = (TextView) contentView.findViewById(R.id.txt_title);
		txt_title.setText(Html.fromHtml(context.getString(R.string.vavancy_title)));
		TextView txt_content = (TextView) contentView.findViewById(R.id.message);
		txt_content.setText(Html.fromHtml(context.getString(R.string.vavancy_content)));

		contentView.findViewById(R.id.btn_subtract).setOnClickListener(this);
		contentView.findViewById(R.id.btn_plus).setOnClickListener(this);
		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.btn_confirm).setOnClickListener(this);

		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setContentView(contentView);

		this.setAnimationStyle(R.style.mypopwindow_anim_style);
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		// 设置弹出窗体的透明背景
		this.setBackgroundDrawable(new ColorDrawable(0));
	}

	private void setVacancy() {

		txt_vacancy.setText(String.valueOf(vacancyCount));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_confirm:
			// The callback gets the count before the window is dismissed.
			if (vacancyClick != null)
				vacancyClick.onVacancyClick(vacancyCount);
			dismiss();
			break;
		case R.id.btn_subtract:
			// At 1 a minus press leaves the count at 1 but still redraws it; plus at 4 works the
			// same way.
			if (vacancyCount > 1)
				vacancyCount--;
			setVacancy();
			break;
		case R.id.btn_plus:
			if (vacancyCount < 4)
				vacancyCount++;
			setVacancy();
			break;
		}

	}

	public interface VacancyClick {
		public void onVacancyClick(int count);
	}
}
