/*
 * Shows a full-screen popup of two title and content pairs chosen by type, and any tap on the text
 * or its container dismisses it. The constructor taking an int sets type before init runs, because
 * init reads type once to fill the texts; every other constructor keeps type 1.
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
 * 动态显示TextView内容的Pop
 */
public class TextPop extends PopupWindow implements View.OnClickListener {

	private TextView txt_title_1;
	private TextView txt_content_1;
	private TextView txt_title_2;
	private TextView txt_content_2;
	private Context context;
	/**
	 * Values 1, 2 and 3 select a text set in init. Any other value leaves the four text views with
	 * whatever the layout holds.
	 */
	private int type = 1;

	public TextPop(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public TextPop(Context context, int type) {
		super(context);
		this.context = context;
		// Must be assigned before init, which reads it only once.
		this.type = type;
		init();
	}

	public TextPop(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public TextPop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public TextPop(View contentView, int width, int height) {
		super(contentView, width, height);
		context = contentView.getContext();
		init();
	}

	@SuppressWarnings("deprecation")
	private void init() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_text, null);
		View llDiretion = contentView.findViewById(R.id.ll_pop_text);
		// The container and all four text views share this listener, so a tap on any of them
		// reaches onClick and dismisses.
		llDiretion.setOnClickListener(this);
		txt_title_1 = (TextView) contentView.findViewById(R.id.txt_title_1);
		txt_content_1 = (TextView) contentView.findViewById(R.id.txt_content_1);

		txt_title_2 = (TextView) contentView.findViewById(R.id.txt_title_2);
		txt_content_2 = (TextView) contentView.findViewById(R.id.txt_content_2);
		txt_title_1.setOnClickListener(this);
		txt_content_1.setOnClickListener(this);
		txt_title_2.setOnClickListener(this);
		txt_content_2.setOnClickListener(this);

		// Content strings pass through Html.fromHtml, so markup in those resources shows as styled
		// text, while the titles are set as plain strings.
		switch (type) {
			case 1:
				setViewVisibility();
				txt_title_1.setText(context.getString(R.string.text_cost_title));
				txt_content_1.setText(Html.fromHtml(context.getString(R.string.text_cost_content)));
				txt_title_2.setText(context.getString(R.string.text_insurance_title));
				txt_content_2.setText(Html.fromHtml(context.getString(R.string.text_insurance_content)));
				break;
			case 2:
				setViewVisibility();
				txt_title_1.setText(context.getString(R.string.text_cost_title));
				txt_content_1.setText(Html.fromHtml(context.getString(R.string.text_cost_content)));
				// Type 2 differs from type 1 only in this second title.
				txt_title_2.setText(context.getString(R.string.text_insurance_title3));
				txt_content_2.setText(Html.fromHtml(context.getString(R.string.text_insurance_content)));
				break;
			case 3:
				// setViewVisibility has no case 3, so type 3 keeps the visibility the layout
				// defines.
				setViewVisibility();
				txt_title_1.setText(context.getString(R.string.title_libei_content));
				txt_content_1.setText(Html.fromHtml(context.getString(R.string.libei_content)));
				txt_title_2.setText(context.getString(R.string.title_libei_content2));
				txt_content_2.setText(Html.fromHtml(context.getString(R.string.libei_content2)));
				break;
		}

		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setContentView(contentView);

		this.setAnimationStyle(R.style.mypopwindow_anim_style);
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		// 设置弹出窗体的透明背景
		this.setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * 根据type设置此框中的layout类型显示
	 */
	private void setViewVisibility() {

		// Both cases make all four text views visible; any other type changes nothing.
		switch (type) {
			case 1:
				txt_title_1.setVisibility(TextView.VISIBLE);
				txt_content_1.setVisibility(TextView.VISIBLE);
				txt_title_2.setVisibility(TextView.VISIBLE);
				txt_content_2.setVisibility(TextView.VISIBLE);
				break;
			case 2:
				txt_title_1.setVisibility(TextView.VISIBLE);
				txt_content_1.setVisibility(TextView.VISIBLE);
				txt_title_2.setVisibility(TextView.VISIBLE);
				txt_content_2.setVisibility(TextView.VISIBLE);
				break;
		}

	}

	@Override
	public void onClick(View v) {
		// All five ids share one branch that dismisses; clicks from any other view do nothing.
		switch (v.getId()) {
		case R.id.ll_pop_text:
		case R.id.txt_title_1:
		case R.id.txt_content_1:
		case R.id.txt_title_2:
		case R.id.txt_content_2:
			dismiss();
			break;
		}
	}
}
