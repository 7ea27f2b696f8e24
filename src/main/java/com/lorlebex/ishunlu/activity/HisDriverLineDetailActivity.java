/*
 * Shows the details of a past driver trip and the orders attached to it. The trip id and belong
 * type come from the launching intent. The first request fetches the trip's route and times and
 * fills the path panel. Only if it succeeds does a second request fetch that trip's orders, which
 * fill the shared lineOrderList and are shown as pages in the pager. The title's right-hand
 * refresh button starts the same two-step chain again.
 */
package com.lorlebex.ishunlu.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.me.maxwin.view.CustomTextView;
import com.me.maxwin.view.PagerContainer;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.adapter.LineHisPagerAdapter;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.bean.LineOrder;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.net.netUtil.LineDetailUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.NumberUtil;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

/**
 * 历史行程上客详情
 */
public class HisDriverLineDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private PagerContainer container;
	private ViewPager viewPagers;
	private LineHisPagerAdapter pagerAdapter;
	/**
	 * One list instance is handed to every adapter and to the container, so it is refilled in
	 * place rather than replaced.
	 */
	private List<LineOrder> lineOrderList = new ArrayList<LineOrder>();

	private LinearLayout ll_path;
	private TextView txt_start_time, txt_top_time, txt_end_time;
	private CustomTextView txt_start, txt_end;
	private TextView txt_start_address, txt_end_address, txt_need_time,
			txt_number;

	/**
	 * Stays 0 when the intent lacks "LineID", which the setup treats as invalid.
	 */
	private long lineID;
	/**
	 * Sent with the orders request and defaults to 0 when the extra is missing.
	 */
	private int belongType = 0;

	@Override
	protected int getLayout() {
		return R.layout.his_line_detail_lay;
	}

	@Override
	protected void initComponent() {
		setTitle("订单信息");
		showTitleBackButton();
		showTitleRightButton("刷新", this);

		Intent intent = getIntent();
		if (intent != null) {
			lineID = intent.getLongExtra("LineID", 0);
			belongType = intent.getIntExtra("BelongType", 0);
		}

		// Finishing here skips every view lookup, so the view fields stay null on this path and no
		// request is sent.
		if (lineID == 0) {
			CustomToast.showToast(context, "服务器繁忙，请稍后再试");
			finish();
		} else {
			ll_path = (LinearLayout) findViewById(R.id.ll_path);
			txt_start_time = (TextView) ll_path
					.findViewById(R.id.txt_start_time);
			txt_top_time = (TextView) ll_path.findViewById(R.id.txt_top_time);
			txt_end_time = (TextView) ll_path.findViewById(R.id.txt_end_time);
			txt_start = (CustomTextView) ll_path.findViewById(R.id.txt_start);
			txt_start_address = (TextView) ll_path
					.findViewById(R.id.txt_start_address);
			txt_end = (CustomTextView) ll_path.findViewById(R.id.txt_end);
			txt_end_address = (TextView) ll_path
					.findViewById(R.id.txt_end_address);
			txt_need_time = (TextView) ll_path.findViewById(R.id.txt_need_time);
			txt_number = (TextView) ll_path.findViewById(R.id.txt_number);

			container = (PagerContainer) findViewById(R.id.reg_doc_flly);

			viewPagers = container.getViewPager();
			pagerAdapter = new LineHisPagerAdapter(context, lineOrderList);
			viewPagers.setAdapter(pagerAdapter);
			viewPagers.setOffscreenPageLimit(pagerAdapter.getCount());

			// 设置宽度为屏幕的90%
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPagers.getLayoutParams();
			// The pager gets 90% of the display width, e.g. a 1080 px display gives (int) (1080 *
			// 0.9f) = 972 px.
			params.width = (int) (width * 0.9f);
			viewPagers.setLayoutParams(params);

			olDetail();
		}

	}

	/**
	 * Builds a fresh adapter over the already refilled shared list, then re-inits the container
	 * with the same list.
	 */
	private void initViewPager() {
		pagerAdapter = new LineHisPagerAdapter(context, lineOrderList);
		viewPagers.setAdapter(pagerAdapter);
		container.init(context, lineOrderList);
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void registerListener() {
	}

	private void setPathData(Line line) {
		txt_start_time.setText(DateUtils.dateToStringHours(line.getStartTime())
				+ "出发");
		txt_top_time.setText(DateUtils.dateToString(line.getStartTime()));
		txt_end_time.setText("预计" + DateUtils.dateToStringHours(line.getEtaTime())
				+ "到达");
		txt_start.setText(StringUtils.getContent(line.getStartName()));
		txt_end.setText(StringUtils.getContent(line.getEndName()));
		txt_start_address.setText(StringUtils.getContent(line.getStartShowName()));
		txt_end_address.setText(StringUtils.getContent(line.getEndShowName()));
		// The minute count between the start time and the estimated arrival, e.g. 08:00 to 08:45
		// gives "耗时45分钟".
		txt_need_time.setText("耗时"
				+ DateUtils.getMinute(line.getStartTime(), line.getEtaTime())
				+ "分钟");
		txt_number.setText("全程" + NumberUtil.getDistance(line.getLength().intValue(), 2));

		// Orders are requested only after the trip detail has loaded, so a failed detail request
		// leaves the pager as it was.
		linesOrders();
	}

	@Override
	public void onClick(View v) {
		// Only the title's right button is handled; it reloads the detail and, through it, the
		// orders.
		switch (v.getId()) {
		case R.id.common_title_right:
			olDetail();
			break;
		default:
			break;
		}
	}

	/**
	 * 行程详情
	 */
	private void olDetail() {
		LineDetailUtil.getLineDetailUtil().olDetail(lineID,
				new LineDetailUtil.OlDetailCallback() {

					@Override
					public void onOlDetailStart() {
						showProgress();
					}

					@Override
					public void onOlDetailSuccess(Line netLine) {
						// 显示内容
						showContent();
						// Fills the path panel, which in turn starts the orders request.
						setPathData(netLine);
					}

					@Override
					public void onOlDetailFailure(String strMsg) {
						showContent();
						// A blank server message falls back to the generic failure toast.
						if (StringUtils.isEmpty(strMsg)) {
							CustomToast.showFalseToast(context);
						} else {
							CustomToast.showToast(context, strMsg);
						}
					}
				});
	}

	/**
	 * 行程对应订单
	 */
	private void linesOrders() {
		HashMap<String, String> map = new HashMap<String, String>();
		// Both parameters travel as decimal strings, e.g. a lineID of 42 becomes "42".
		map.put("id", lineID + "");
		map.put("belongType", belongType + "");
		String methodName = "line/order/linesOrders.do";
		CustomHttp.finalGet(methodName, map,
				new CusAjaxCallBack<LineOrder>(true, LineOrder.class) {

					@Override
					public void onSuccess(NetResult t, LineOrder obj,
							List<LineOrder> list, boolean relogin) {
						// The progress view is hidden before branching, so it goes away on both
						// success and failure.
						showContent();
						// A reply that is not successful, or that has no list, is routed through
						// onFailure with the server's message.
						if (t.isSuccess() && list != null) {
							// Clearing and then refilling the list keeps the instance shared with
							// the adapter and container.
							lineOrderList.clear();
							lineOrderList.addAll(list);
							// 添加订单列表
							initViewPager();
						} else {
							onFailure(null, t.getMsg());
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						showContent();
						if (StringUtils.isEmpty(strMsg)) {
							CustomToast.showFalseToast(context);
						} else {
							CustomToast.showToast(context, strMsg);
						}
					}

					@Override
					public void onStart() {
						showProgress();
					}
				});
	}
}
