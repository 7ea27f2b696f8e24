/*
 * Shows a commute route on a Baidu map, prices it, and publishes it as either a driver offer or a
 * passenger request. The ReleaseLineBean passed in the LOCATION extra picks the mode: operatype 1
 * shows the seat and reward panels, and 2 shows the passenger cost panel. It also fills the route
 * header. Once the map reports it has loaded, a driving search runs between the bean's start and
 * end points. Its callback draws the first route, writes the route distance (and the minutes, if
 * unset) back into the bean, and fills the price views. Publishing first asks the server whether a
 * similar line exists, then sends the driver or passenger add request and navigates according to
 * the cycle flag.
 */
package com.lorlebex.ishunlu.map;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.me.maxwin.view.QCDialog;
import com.me.maxwin.view.TextPop;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.BaseActivity;
import com.lorlebex.ishunlu.activity.DriverJourneyActivity;
import com.lorlebex.ishunlu.activity.MainActivity;
import com.lorlebex.ishunlu.activity.MineJourneyActivity;
import com.lorlebex.ishunlu.activity.PasJourneyActivity;
import com.lorlebex.ishunlu.activity.RemarkActivity;
import com.lorlebex.ishunlu.bean.ReleaseLineBean;
import com.lorlebex.ishunlu.mananger.AppManager;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.netUtil.CommuteUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.NumberUtil;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.Tools;

/**
 * Holds one ReleaseLineBean as shared state: the route search, the price calculations, the seat
 * buttons and the publish request all read or write it.
 */
public class ReleaseLineTMap extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The driver panel's views are looked up inside ll_sj and the passenger panel's inside ll_ck,
	 * so they are only meaningful for the matching operatype.
	 */
	private TextView txt_qy_val, txt_start, txt_start_address, txt_end_address,
			txt_need_time, txt_end_time, txt_end, txt_number, txt_start_time,
			txt_top_time,

			txt_xc_val, txt_wx_val, txt_cx_val,

			txt_lb_val, txt_need_cost, txt_residue_cost,

			txt_2_cost, txt_all_cost, txt_bom_distance,

			txt_person_info, common_title_name, tv_love_val,tv_rel_bz;
	private MapView bmapView;
	private StringBuilder sbuilder = new StringBuilder();
	private LinearLayout ll_sj, ll_ck, ll_ward, ll_love;
	private ReleaseLineBean lineBean;
	private Button common_title_right;
	private TextView txt_vacancy;// 占座数量
	private ImageView img_subtract, img_plus;// 占座增加、减少
	/**
	 * Set to 4 for a driver and 1 for a passenger in initComponent, and kept within 1..4 by the
	 * plus and minus buttons. It feeds the price figures and is sent as the line's total space
	 * when publishing.
	 */
	private int vacancyCount = 1;// 最大为4
	private MapController mapcontroller;
	private TextPop textPop1, textPop2;
	// ---百度地图相关
	private MKMapViewListener mapListener;
	private MKSearch mSearch;
	private MKSearchListener mkSearchListener;
	/**
	 * Read from the WORK_DAY_TYPE extra; when true, a successful publish returns to the journey
	 * list instead of opening the new line's detail screen.
	 */
	private boolean isCycle=false;

	@Override
	protected int getLayout() {
		return R.layout.map_release_line_t;
	}

	/**
	 * Binds views, configures the screen for the bean's operatype, sets up the map, and registers
	 * the search and map listeners. The map load callback later depends on mSearch being ready, so
	 * initMKSearch must run before the map can finish loading.
	 */
	@Override
	protected void initComponent() {
		showTitleBackButton(this);
		common_title_name = (TextView) findViewById(R.id.common_title_name);
		common_title_right = (Button) findViewById(R.id.common_title_right);
		common_title_right.setText("发布");
		common_title_right.setVisibility(View.VISIBLE);
		txt_start_time = (TextView) findViewById(R.id.txt_start_time);
		txt_end_time = (TextView) findViewById(R.id.txt_end_time);
		txt_top_time = (TextView) findViewById(R.id.txt_top_time);
		txt_need_time = (TextView) findViewById(R.id.txt_need_time);
		txt_start = (TextView) findViewById(R.id.txt_start);
		txt_start_address = (TextView) findViewById(R.id.txt_start_address);
		txt_number = (TextView) findViewById(R.id.txt_number);

		txt_end = (TextView) findViewById(R.id.txt_end);
		txt_end_address = (TextView) findViewById(R.id.txt_end_address);

		// ----------有四个布局 开车 乘车
		ll_sj = (LinearLayout) findViewById(R.id.ll_sj);
		ll_ck = (LinearLayout) findViewById(R.id.ll_ck);
		ll_ward = (LinearLayout) findViewById(R.id.ll_ward);
		ll_love = (LinearLayout) findViewById(R.id.ll_love);
		tv_rel_bz = (TextView) findViewById(R.id.tv_rel_bz);
		// ----------司机界面
		txt_vacancy = (TextView) ll_sj.findViewById(R.id.txt_vacancy);
		img_subtract = (ImageView) ll_sj.findViewById(R.id.img_subtract);
		img_plus = (ImageView) ll_sj.findViewById(R.id.img_plus);
		txt_qy_val = (TextView) ll_sj.findViewById(R.id.txt_qy_val);
		txt_xc_val = (TextView) ll_sj.findViewById(R.id.txt_xc_val);
		txt_wx_val = (TextView) ll_sj.findViewById(R.id.txt_wx_val);
		txt_cx_val = (TextView) ll_sj.findViewById(R.id.txt_cx_val);
		txt_lb_val = (TextView) ll_sj.findViewById(R.id.txt_lb_val);

		tv_love_val = (TextView) ll_love.findViewById(R.id.tv_love_val);
		// ----------乘客界面
		txt_need_cost = (TextView) ll_ck.findViewById(R.id.txt_need_cost);
		txt_2_cost = (TextView) ll_ck.findViewById(R.id.txt_2_cost);
		txt_all_cost = (TextView) ll_ck.findViewById(R.id.txt_all_cost);
		txt_residue_cost = (TextView) ll_ck.findViewById(R.id.txt_residue_cost);
		txt_bom_distance = (TextView) ll_ck.findViewById(R.id.txt_bom_distance);
		txt_person_info = (TextView) ll_ck.findViewById(R.id.txt_person_info);


		//------------
		isCycle=getIntent().getBooleanExtra("WORK_DAY_TYPE", false);
	
		// Without a LOCATION extra, lineBean stays null: the header is not filled and
		// searchDriverRoute does nothing, so no price is ever computed.
		if (getIntent().getSerializableExtra("LOCATION") != null) {
			lineBean = (ReleaseLineBean) getIntent()
					.getSerializableExtra("LOCATION");
			switch (lineBean.getOperatype()) {
			case 1:
				vacancyCount = 4;
				common_title_name.setText("我要开车");
				ll_sj.setVisibility(View.VISIBLE);
				ll_ck.setVisibility(View.GONE);
				// For a driver, publicType 2 swaps the reward panel for the love-value panel; any
				// other value shows the reward panel.
				if (lineBean.getPublicType() == 2) {
					ll_ward.setVisibility(View.GONE);
					ll_love.setVisibility(View.VISIBLE);
				} else {
					ll_ward.setVisibility(View.VISIBLE);
					ll_love.setVisibility(View.GONE);
				}
				break;
			// A passenger always starts with one seat, and the remark text is cleared.
			case 2:
				vacancyCount = 1;
				common_title_name.setText("我要乘车");
				ll_sj.setVisibility(View.GONE);
				ll_ck.setVisibility(View.VISIBLE);
				tv_rel_bz.setText("");
				break;
			}
			common_title_name.setVisibility(View.VISIBLE);
			// Fills the header from the incoming bean; it runs again after the route search, once
			// the distance and minutes have been updated.
			setPathLayout();
		}
		// ---------------------百度相关初始化
		bmapView = (MapView) findViewById(R.id.bmapView_t);
		bmapView.setBuiltInZoomControls(false);
		bmapView.setDoubleClickZooming(true);
		mapcontroller = bmapView.getController();
		mapcontroller.enableClick(true);
		mapcontroller.setZoom(15.0f);

		initMKSearch();
		initMapViewListener();
	}

	/**
	 * Reformats the bean's full start timestamp into a time line and a date line, and shows the
	 * names, the addresses, the formatted distance and the minutes. When minutes are 0 the arrival
	 * time shows as 00:00 instead of parsing the end time.
	 */
	private void setPathLayout() {
		txt_start_time.setText(DateUtils.strFormatToOtherFormat(lineBean
				.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm")
				+ "出发");
		txt_top_time.setText(DateUtils.strFormatToOtherFormat(lineBean
				.getStartTime(), "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日"));
		txt_start.setText(lineBean.getStartPoint().getPointName());
		txt_end.setText(lineBean.getEndPoint().getPointName());
		txt_start_address.setText(lineBean.getStartShowName());
		txt_end_address.setText(lineBean.getEndShowName());
		txt_number.setText("全程" + BMapUtil.getDistance(lineBean.getDistance()));
		txt_need_time.setText("耗时" + lineBean.getMunites() + "分钟");
		txt_end_time
				.setText("预计"
						+ (lineBean.getMunites() == 0 ? "00:00" : DateUtils
								.strFormatToOtherFormat(
										lineBean.getEndTime(),
										"yyyy-MM-dd HH:mm:ss", "HH:mm")) + "到达");
	}

	/**
	 * Starts an asynchronous driving search from the bean's start coordinates and city to its end
	 * coordinates and city. The progress view shown here is hidden in onGetDrivingRouteResult,
	 * whatever the result.
	 */
	private void searchDriverRoute(boolean isnull) {
		if (lineBean != null) {
			showProgress();
			MKPlanNode startNode = new MKPlanNode();
			startNode.pt = BMapUtil.GeoNewInstance(lineBean.getStartPoint()
					.getLatitude(), lineBean.getStartPoint().getLongitude());
			MKPlanNode enNode = new MKPlanNode();
			enNode.pt = BMapUtil.GeoNewInstance(lineBean.getEndPoint()
					.getLatitude(), lineBean.getEndPoint().getLongitude());
			mSearch.drivingSearch(lineBean.getStartPoint().getCity(),
					startNode, lineBean.getEndPoint().getCity(), enNode);
		}
	}

	/**
	 * Refreshes the seat count and the driver figures together; called after every seat change and
	 * after the route search in driver mode.
	 */
	private void setPriceData() {
		setVacancy();
		setSjTotal();

	}

	private void setVacancy() {
		txt_vacancy.setText(String.valueOf(vacancyCount));
	}

	private int default_need_cost = 0;// 乘客需扣除的奖莆

	/**
	 * Computes lb from the route distance and the seat count. With more than one seat it applies a
	 * factor of 0.8 for businessType 2 or 0.6 otherwise, truncated to int. For example, a value of
	 * 10 with 3 seats and businessType 1 gives 10*3*0.6 = 18. With one seat the value is used
	 * unscaled, and it is truncated only for businessType 2.
	 */
	private void setSjTotal() {
		double lb=0;
		if (vacancyCount > 1) {
			if (2 == lineBean.getBusinessType()) {// 顺风车
				lb=(int) (NumberUtil.getLiBeiLong(lineBean.getDistance()) * vacancyCount * 0.8f);
			} else {
				lb = (int) (NumberUtil.getLiBei(lineBean.getDistance()) * vacancyCount * 0.6f);
			}
		} else {
			if (2 == lineBean.getBusinessType()) {// 顺风车
				lb=(int) (NumberUtil.getLiBeiLong(lineBean.getDistance()) * vacancyCount);
			} else {
				lb = NumberUtil.getLiBei(lineBean.getDistance()) * vacancyCount;
			}
		}
		tv_love_val.setText("爱心值" + vacancyCount + "点");
		txt_qy_val.setText(NumberUtil.getqy(lb) + "L汽油");
		// The fuel, wash, repair and insurance lines are all derived from the same lb: lb-1, lb-2,
		// lb and lb itself, each shown with no decimals. lb is also shown with one decimal in the
		// last line.
		txt_xc_val
				.setText(NumberUtil.DoubleToStr(lb - 1.0, 0) + "点洗车");
		txt_wx_val.setText(NumberUtil.DoubleToStr(lb - 2.0, 0)
				+ "元维修");
		txt_cx_val.setText(NumberUtil.DoubleToStr(lb, 0) + "元车险");
		txt_lb_val.setText(NumberUtil.DoubleToStr(lb, 1) + "里贝");

	}

	/**
	 * Sets default_need_cost to 2, or to 3 for businessType 2, which also decides which
	 * explanation popup rl_calculate opens. For businessType 2 the distance-based cost is
	 * multiplied by the seat count; otherwise it is not. The total shown is that cost plus
	 * default_need_cost, next to the user's current point balance.
	 */
	private void setCkTotal() {
		default_need_cost = 2;
		double need_cost=0;
		if (2 == lineBean.getBusinessType()) {// 顺风车
			default_need_cost = 3;
			need_cost = NumberUtil.getLiBeiLong(lineBean.getDistance()) * vacancyCount;
		} else {
			need_cost = NumberUtil.getLiBei(lineBean.getDistance());
		}
		txt_need_cost.setText(""+ NumberUtil.DoubleToStr(need_cost, 0));
		txt_2_cost.setText("" + default_need_cost);
		txt_all_cost.setText(""+ NumberUtil.DoubleToStr(need_cost + default_need_cost, 0));
		// Assumes app.user and its account are loaded.
		txt_residue_cost
				.setText(String.valueOf(app.user.getAccount().getPoint()));
		txt_bom_distance.setText("全程"
				+ BMapUtil.getDistance(lineBean.getDistance()));
	}

	@Override
	protected void registerListener() {
		findViewById(R.id.rl_calculate).setOnClickListener(this);
		findViewById(R.id.rlayout_bz).setOnClickListener(this);
		img_subtract.setOnClickListener(this);
		img_plus.setOnClickListener(this);
		common_title_right.setOnClickListener(this);
	}

	/**
	 * The title back button returns the bean, now holding the searched distance and minutes, to
	 * the caller as RESULT_OK.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_return:
			Intent intent = new Intent();
			intent.putExtra("LOCATION", this.lineBean);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.common_title_right:
			// Publishing goes through the duplicate check first, which decides whether to prompt
			// before releaseLine runs.
			existSameLine(lineBean.getOperatype());
			break;
		case R.id.rl_calculate:// 计算费用
			// default_need_cost is 0 until setCkTotal has run, which happens only after a
			// successful route search in passenger mode; until then the click does nothing.
			if (default_need_cost == 0)
				return;
			if (2 == default_need_cost) {
				showTextPop1();
			} else if (3 == default_need_cost) {
				showTextPop2();
			}
			break;
		case R.id.img_subtract:// 占座数减 1
			// Clamps the seat count at 1 and at 4; the prices are recomputed even when the count
			// did not change.
			if (vacancyCount > 1)
				vacancyCount--;
			setPriceData();
			break;
		case R.id.img_plus:// 最大为 4 爱心值加 1
			if (vacancyCount < 4)
				vacancyCount++;
			setPriceData();
			break;
		case R.id.rlayout_bz:// 备注
			String remark =tv_rel_bz.getText().toString();
			Intent re_intent = new Intent(context, RemarkActivity.class);
			re_intent.putExtra("message", remark);
			// Request code 1001 is matched in onActivityResult to take the edited remark back.
			startActivityForResult(re_intent,1001);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Any other request code, or a missing result intent, leaves the remark unchanged.
			if ( requestCode == 1001 && data!=null) {
				tv_rel_bz.setText(data.getStringExtra("message"));
			} 
		}
	}

	/**
	 * 初始化百度
	 */
	private void initMKSearch() {
		// 百度
		mSearch = new MKSearch();
		mSearch.setTransitPolicy(3);
		// Only the driving route callback does work; the other search callbacks are left empty.
		mkSearchListener = new MKSearchListener() {

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result,
					int error) {
				showContent();
				// Needs error 0 and a first plan; any other outcome shows the not-found toast, and
				// prices and distance stay unset.
				if (error == 0 && result != null
						&& result.getPlan(0) != null) {
					if (bmapView != null) {
						// Each successful callback adds a new overlay without removing earlier
						// ones.
						RouteOverlay routeOverlay = new RouteOverlay(
								ReleaseLineTMap.this, bmapView);
						// 此处仅展示一个方案作为示例
						routeOverlay
								.setData(result.getPlan(0).getRoute(0));
						bmapView.getOverlays().add(routeOverlay);
						bmapView.refresh();
						// Fits the zoom to the route's span, then centres the map on the route's
						// start point.
						mapcontroller.zoomToSpan(routeOverlay
								.getLatSpanE6(), routeOverlay
								.getLonSpanE6());
						mapcontroller.animateTo(result.getStart().pt);
						// The searched route distance replaces the bean's distance, so all prices
						// computed after this point use the real road distance.
						lineBean.setDistance(result.getPlan(0).getRoute(0)
								.getDistance());
						// 未设置耗时则按路线时间向上取整再加10分钟
						if (lineBean.getMunites() <= 0) {
							// This rounds the route time up to whole minutes, then adds 10. For
							// example, 125 gives 124/60 = 2, plus 1 is 3, plus 10 is 13; 120 gives
							// 119/60 = 1, plus 1 is 2, plus 10 is 12. A time of 0 gives -1/60 = 0
							// (Java truncates toward zero), so the result is 11.
							int mut = (result.getPlan(0).getRoute(0)
									.getTime() - 1) / 60 + 1 + 10;
							lineBean.setMunites(mut);
							lineBean.setEndTime(mut);
						}
						sbuilder.setLength(0);
						sbuilder.append(DateUtils.getDateDetail(
								DateUtils.getCurrentDateFormat("yyyy-MM-dd HH:mm:ss"),
								lineBean.getEndTime()));
						sbuilder.append(" ");
						sbuilder.append(DateUtils.strFormatToOtherFormat(
								lineBean.getEndTime(), "yyyy-MM-dd HH:mm:ss",
								"HH:mm"));

						// Prices are filled only here, after the distance is known; operatype 1
						// uses the driver figures and 2 the passenger figures.
						switch (lineBean.getOperatype()) {
						case 1:
							setPriceData();
							ll_sj.setVisibility(View.VISIBLE);
							ll_ck.setVisibility(View.GONE);
							break;
						case 2:
							setCkTotal();
							ll_sj.setVisibility(View.GONE);
							ll_ck.setVisibility(View.VISIBLE);
							break;
						}
						// Redraws the header so it shows the updated distance, minutes and arrival
						// time.
						setPathLayout();
					}
				} else {
					CustomToast.showToast(context, "抱歉，未找到结果");
				}
			}

			@Override
			public void onGetAddrResult(MKAddrInfo arg0, int arg1) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {

			}

			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {

			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

			}

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {

			}
		};
		// The listener is bound to the shared map manager held by app; results arrive through
		// mkSearchListener.
		mSearch.init(app.mBMapManager, mkSearchListener);
	}

	/**
	 * Only onMapLoadFinish does work: the route search is deferred until the map has loaded, so
	 * the overlay and zoom calls have a ready map.
	 */
	private void initMapViewListener() {
		mapListener = new MKMapViewListener() {
			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				// 点击地图上的标注的回调函数
			}

			@Override
			public void onGetCurrentMap(Bitmap b) {
			}

			@Override
			public void onMapAnimationFinish() {
			}

			@Override
			public void onMapLoadFinish() {
				searchDriverRoute(true);
			}

			@Override
			public void onMapMoveFinish() {

			}
		};
		bmapView.regMapViewListener(app.mBMapManager, mapListener);
	}

	/**
	 * Copies the seat count (as a string) and the remark into the bean, then disables the publish
	 * button until a dialog or a release callback enables it again, so repeated taps send no extra
	 * requests.
	 */
	private void existSameLine(final int type) {
		lineBean.setTotalSpace(vacancyCount + "");
		lineBean.setRemark(tv_rel_bz.getText().toString());;
		
		common_title_right.setEnabled(false);
		CommuteUtil.getCommuteUtil().existSameLine(lineBean,
				new CusRequestCallback<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							// Boolean.valueOf(String) yields true only for the text "true"
							// (ignoring case) and false for anything else, so only that reply
							// opens the similar-line dialog; every other reply publishes at once.
							Boolean ishave = Boolean.valueOf(t);
							if (ishave != null) {
								if (ishave) {
									common_title_right.setEnabled(true);
									// The dialog lets the user open their journey list or publish
									// anyway; the publish button is enabled again before it is
									// shown.
									QCDialog.Builder builder = new QCDialog.Builder(
											context);
									builder.setTitle("温馨提示");
									builder.setMessage("  已存在类似行程");
									builder.setNegativeButton("查看我的行程",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													Intent intent = new Intent(
															context,
															MineJourneyActivity.class);
													startActivity(intent);
													AppManager.getAppManager().finishTopActivity(MainActivity.class);
												}
											});
									builder.setPositiveButton("继续发布",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													releaseLine(type);
												}
											});
									builder.create().show();
								} else {
									releaseLine(type);
								}
							} else {
								releaseLine(type);
							}
						} catch (Exception e) {
							releaseLine(type);
						}
					}

					@Override
					public void onStart() {
					}

					// A failed check still publishes the line; the error toast is shown alongside
					// it.
					@Override
					public void onFailure(Throwable t, String strMsg) {
						releaseLine(type);
						if(StringUtils.isEmpty(strMsg)){
							CustomToast.showFalseToast(context);
						}else{
							CustomToast.showToast(context, strMsg);
						}
					}
				});
	}

	/**
	 * 发布 这是请求 网络参数的地方 线路数据的对象
	 */
	private void releaseLine(int type) {
		if (type == 2) {
			releaseLineCk();
		} else {
			releaseLineSj();
		}
	}

	// 这是司机
	private void releaseLineSj() {
		CommuteUtil.getCommuteUtil().addLineBySJ(lineBean,
				new CommuteUtil.ReleasLineCallback() {
					@Override
					public void onStart() {
						showProgress();
					}

					@Override
					public void onFailure(String strMsg) {
						showContent();
						common_title_right.setEnabled(true);
						if(StringUtils.isEmpty(strMsg)){
							CustomToast.showToast(context, "发布失败");
						}else{
							CustomToast.showToast(context, strMsg);
						}
					}

					@Override
					public void onSuccess(Long id) {
						showContent();
						common_title_right.setEnabled(true);
						CustomToast.showToast(context, "发布成功");
						Intent intent = new Intent();
						// 如果是周期性，就不跳转
						if(!isCycle){
							intent.setClass(context,
									DriverJourneyActivity.class);
							intent.putExtra("LINE_ID", id);
							startActivity(intent);
							AppManager.getAppManager().finishTopActivity(
									MainActivity.class);
						}else{
							//返回我的行程
							AppManager.getAppManager().finishTopActivity(MineJourneyActivity.class);
						}
					}
				});
	}

	// 这是 乘客
	private void releaseLineCk() {
		CommuteUtil.getCommuteUtil().addLineByCk(lineBean,
				new CommuteUtil.ReleasLineCallback() {
					@Override
					public void onStart() {
						showProgress();
					}

					@Override
					public void onFailure(String strMsg) {
						showContent();
						common_title_right.setEnabled(true);
						if(StringUtils.isEmpty(strMsg)){
							CustomToast.showToast(context, "发布失败");
						}else{
							CustomToast.showToast(context, strMsg);
						}
					}

					// Same navigation as the driver path, but the detail screen also gets the
					// current user's id; the publish button is enabled again only after
					// navigation.
					@Override
					public void onSuccess(Long id) {
						showContent();
						CustomToast.showToast(context, "发布成功");
						Intent intent = new Intent();
						if(!isCycle){
							intent.setClass(context,
									PasJourneyActivity.class);
							intent.putExtra("LINE_ID", id);
							intent.putExtra("USER_ID", app.user.getId());
							startActivity(intent);
							AppManager.getAppManager().finishTopActivity(
									MainActivity.class);
						}else{
							//返回我的行程
							AppManager.getAppManager().finishTopActivity(MineJourneyActivity.class);
						}
						common_title_right.setEnabled(true);
					}
				});
	}

	// 打开计算费用的界面
	private void showTextPop1() {
		if (textPop1 == null) {
			textPop1 = new TextPop(context, 1);
		}
		textPop1.showAtLocation(Tools.getRootView((Activity) context),
				Gravity.CENTER, 0, 0);
	}

	/**
	 * Same as showTextPop1, but with kind 2, for the businessType 2 passenger cost.
	 */
	private void showTextPop2() {
		if (textPop2 == null) {
			textPop2 = new TextPop(context, 2);
		}
		textPop2.showAtLocation(Tools.getRootView((Activity) context),
				Gravity.CENTER, 0, 0);
	}

	/*
	 * 以下都是百度的
	 */
	
	@Override
	public void onResume() {
		bmapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		bmapView.onPause();
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		bmapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		bmapView.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Releases the search first, ignoring any exception it throws, so the map view is still
	 * destroyed afterwards.
	 */
	@Override
	public void onDestroy() {
		try {
			if (mSearch != null) {
				mSearch.destory();
				mSearch = null;
			}
		} catch (Exception e) {
		}
		bmapView.destroy();
		super.onDestroy();
	}
}
