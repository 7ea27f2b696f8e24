/*
 * Shows one line's journey header (times, places, duration, distance), fetched by the LINE_ID
 * extra, above three fragment pages kept in step with a radio group. PID picks the opening page; a
 * LINE_ID of -1 shows an error toast and closes the screen. A page swipe checks the matching radio
 * button and a radio change selects the page, each guarded so the other side is not set again when
 * it already matches. Two of the fragments get this activity as UpCountOnClick and report counts
 * that are written into the tab labels, and the title's right button opens the update map screen
 * with the loaded line.
 */
package com.lorlebex.ishunlu.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.me.maxwin.view.CustomTextView;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.fragment.ApplyMeFragment;
import com.lorlebex.ishunlu.activity.fragment.BaseFragment;
import com.lorlebex.ishunlu.activity.fragment.MatchMoreLineFragment;
import com.lorlebex.ishunlu.activity.fragment.MyApplyFragment;
import com.lorlebex.ishunlu.activity.onClick.UpCountOnClick;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.map.BMapUtil;
import com.lorlebex.ishunlu.map.ReleaseLineOUpdateMap;
import com.lorlebex.ishunlu.net.netUtil.LineDetailUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.StringUtils;

public class PasJourneyActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener,
		RadioGroup.OnCheckedChangeListener, UpCountOnClick {
	private LinearLayout ll_path;

	private TextView txt_number;
	private TextView txt_need_time;

	private TextView txt_top_time;
	private TextView txt_start_time;
	private TextView txt_start_address;
	private TextView txt_end_time;
	private TextView txt_end_address;
	private CustomTextView txt_start;
	private CustomTextView txt_end;

	private Line line;
	/**
	 * Line id from LINE_ID; -1 when the extra is absent, which lineDetails treats as an error.
	 */
	private long id;

	private RadioGroup rg_journey;

	private RadioButton rb_match_more;
	private RadioButton rb_apply_me;
	private RadioButton rb_mine_apply;

	// view pager
	private final int FRAGMENT_ITEM_0 = 0;
	private final int FRAGMENT_ITEM_1 = 1;
	private final int FRAGMENT_ITEM_2 = 2;
	private final int ItemCount = 3;
	private ViewPager viewPager;

	/**
	 * Opening page from PID, defaulting to page 0.
	 */
	private int current;

	private MyFragmentPagerAdapter fragmentPagerAdapter;
	private MatchMoreLineFragment matchMoreLineFragment;
	private MyApplyFragment myApplyFragment;
	private ApplyMeFragment applyMeFragment;

	@Override
	protected int getLayout() {
		return R.layout.activity_pas_journey;
	}

	@Override
	protected void initComponent() {
		setTitle("我的行程");
		showTitleBackButton();
		showTitleRightImg(R.drawable.icon_fb, this);

		ll_path = (LinearLayout) findViewById(R.id.ll_path);
		txt_start_time = (TextView) ll_path.findViewById(R.id.txt_start_time);
		txt_top_time = (TextView) ll_path.findViewById(R.id.txt_top_time);
		txt_end_time = (TextView) ll_path.findViewById(R.id.txt_end_time);

		txt_start = (CustomTextView) ll_path.findViewById(R.id.txt_start);
		txt_start_address = (TextView) ll_path.findViewById(R.id.txt_start_address);

		txt_end = (CustomTextView) ll_path.findViewById(R.id.txt_end);
		txt_end_address = (TextView) ll_path.findViewById(R.id.txt_end_address);

		txt_need_time = (TextView) ll_path.findViewById(R.id.txt_need_time);
		txt_number = (TextView) ll_path.findViewById(R.id.txt_number);

		rg_journey = (RadioGroup) findViewById(R.id.rg_journey);
		rb_match_more = (RadioButton) rg_journey.findViewById(R.id.rb_match_more);
		rb_apply_me = (RadioButton) rg_journey.findViewById(R.id.rb_apply_me);
		rb_mine_apply = (RadioButton) rg_journey.findViewById(R.id.rb_mine_apply);

		id = getIntent().getLongExtra("LINE_ID", -1);
		current = getIntent().getIntExtra("PID", 0);

		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// The three fragments are built once here and handed out by the adapter. MyApplyFragment
		// and ApplyMeFragment also receive this activity for count callbacks.
		matchMoreLineFragment = new MatchMoreLineFragment(id, true);
		myApplyFragment = new MyApplyFragment(id, true, this);
		applyMeFragment = new ApplyMeFragment(id, true, this);
		fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(fragmentPagerAdapter);
		// A limit of 2 with three pages keeps every fragment alive from any page.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setCurrentItem(current);
		rg_journey.setOnCheckedChangeListener(this);

		// The group listener is already set, so this setChecked calls selectPage, which does
		// nothing because the pager is already on `current`.
		switch (current) {
		case FRAGMENT_ITEM_0:
			rb_match_more.setChecked(true);
			break;
		case FRAGMENT_ITEM_1:
			rb_apply_me.setChecked(true);
			break;
		case FRAGMENT_ITEM_2:
			rb_mine_apply.setChecked(true);
			break;
		}

		lineDetails();
	}

	private void lineDetails() {// 获取详情
		if (id == -1) {
			CustomToast.showToast(context, "数据出错啦");
			finish();
		} else {
			LineDetailUtil.getLineDetailUtil().lineDetails(id, new LineDetailUtil.OlDetailCallback() {
				@Override
				public void onOlDetailStart() {
					showProgress();
				}

				@Override
				public void onOlDetailSuccess(Line netLine) {
					// showContent comes first on both paths so the progress view is hidden whether
					// the request succeeds or fails.
					showContent();
					line = netLine;
					setPathData();
				}

				@Override
				public void onOlDetailFailure(String strMsg) {
					showContent();
					if (StringUtils.isEmpty(strMsg))
						CustomToast.showFalseToast(context);
					else
						CustomToast.showToast(context, strMsg);
				}
			});
		}
	}

	private void setPathData() {
		// `line` stays null until the detail request succeeds, so nothing is written before then.
		if (line != null) {
			txt_start_time.setText(DateUtils.dateToStringHours(line.getStartTime()) + "出发");
			txt_top_time.setText(DateUtils.dateToString(line.getStartTime()));
			txt_end_time.setText("预计" + DateUtils.dateToStringHours(line.getEtaTime()) + "到达");

			txt_start.setText(StringUtils.getContent(line.getStartName()));
			txt_end.setText(StringUtils.getContent(line.getEndName()));

			txt_start_address.setText(StringUtils.getContent(line.getStartShowName()));
			txt_end_address.setText(StringUtils.getContent(line.getEndShowName()));

			// Duration is the minute count between the start time and the estimated arrival.
			txt_need_time.setText("耗时" + DateUtils.getMinute(line.getStartTime(), line.getEtaTime()) + "分钟");

			// The line length is passed as an int to BMapUtil to produce the kilometre text.
			txt_number.setText("全程" + BMapUtil.getDistance2Length(line.getLength().intValue()) + "KM");
		}

	}

	@Override
	protected void registerListener() {
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.common_title_right_img:
			// Passes the loaded Line under the LOCATION extra.
			startActivity(new Intent(context, ReleaseLineOUpdateMap.class).putExtra("LOCATION", line));
			break;

		default:
			break;
		}
	}

	// ViewPager 的 Fragment 适配器
	class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return ItemCount;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions other than 0–2 return null; the pager never asks for them because getCount
			// is 3.
			BaseFragment fragment = null;
			switch (position) {
			case FRAGMENT_ITEM_0:
				fragment = matchMoreLineFragment;
				break;
			case FRAGMENT_ITEM_1:
				fragment = myApplyFragment;
				break;
			case FRAGMENT_ITEM_2:
				fragment = applyMeFragment;
				break;
			}
			return fragment;
		}
	}

	private void selectPage(int page) {
		// Skips setCurrentItem when the pager is already there, so a swipe that checked the button
		// does not set the same page again.
		if (viewPager.getCurrentItem() != page) {
			viewPager.setCurrentItem(page);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		switch (position) {
		case FRAGMENT_ITEM_0:
			// Checks a button only when it is unchecked, so a page selected from a radio change
			// does not call selectPage again.
			if (!rb_match_more.isChecked()) {
				rb_match_more.setChecked(true);
			}
			break;
		case FRAGMENT_ITEM_1:
			if (!rb_apply_me.isChecked()) {
				rb_apply_me.setChecked(true);
			}
			break;
		case FRAGMENT_ITEM_2:
			if (!rb_mine_apply.isChecked()) {
				rb_mine_apply.setChecked(true);
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_match_more:
			selectPage(FRAGMENT_ITEM_0);
			break;
		case R.id.rb_mine_apply:
			selectPage(FRAGMENT_ITEM_2);
			break;
		case R.id.rb_apply_me:
			selectPage(FRAGMENT_ITEM_1);
			break;

		}
	}

	@Override
	public void OnUpCountClick(boolean isApplyMe, int count) {
		// isApplyMe true writes the count into rb_mine_apply's label; false writes it into
		// rb_apply_me's label.
		if (isApplyMe)
			rb_mine_apply.setText("邀请我的(" + count + ")");
		else
			rb_apply_me.setText("我申请的(" + count + ")");
	}
}
