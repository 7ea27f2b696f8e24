/*
 * Lets the user set a daily commute between home and work, and saves it to the server with leave
 * and return times, a weekday cycle and, in one mode, a seat count. All input collects in the
 * single ReleaseLineBean, which is first filled from the server's saved commute and then updated
 * by the location pickers, the time popup and the switch. On submit, map searches run one after
 * another. A transit search runs between the two points, then a driving search between the first
 * boarding stop and the last alighting stop, then one bus-line search per transit line uid,
 * stepped through the Handler with the shared index. After the last line, city codes come from the
 * local area table, both times are moved to today's date, the bean is posted, and success closes
 * the screen one second later.
 */
package com.lorlebex.ishunlu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKLine;
import com.baidu.mapapi.search.MKPlanNode;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.me.maxwin.view.MinutesPop;
import com.me.maxwin.view.SwitchButton;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.bean.Area;
import com.lorlebex.ishunlu.bean.BusStationBean;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.bean.LinePoint;
import com.lorlebex.ishunlu.bean.MyMKPoint;
import com.lorlebex.ishunlu.bean.ReleaseLineBean;
import com.lorlebex.ishunlu.map.BMapUtil;
import com.lorlebex.ishunlu.map.PoiSearch_new;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.netUtil.CommuteUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.PerfectInforUtil;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.Tools;

import java.util.List;

/**
 * 设置上下班路线
 */
public class SetWorkLines extends BaseActivity  implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private static final String str_search = "正在获取地理位置...";
	private static final String str_moving = "移动地图中...";
	private TextView tv_home_adr, tv_work_adr, tv_work_time, tv_back_time, tv_work_cycle;
	private Button btn_i_want_fuck;
	private View rlayout_kw;
	private MKSearchListener mkSearchListener;
	private MKSearch mSearch;

	private MinutesPop mpop;
	private SwitchButton cb_belong_type;
	/**
	 * Single bean shared by every callback and the Handler; the upload sends it as built here, so
	 * each step writes into it instead of local copies.
	 */
	private ReleaseLineBean lineBean = new ReleaseLineBean();

	/**
	 * Seat count shown in txt_vacancy; the plus and minus buttons keep it within 1 to 4, and it is
	 * uploaded only when operatype is 1.
	 */
	private int vacancyCount= 4 ;
	private ImageView img_subtract, img_plus;
	private TextView txt_vacancy;
	/**
	 * Index into ShunluWorkDay.str_name and str_values; the cycle row toggles it between 0 and 1.
	 */
	private int cycle_type=1;

	/**
	 * Reused buffer shared by the time popup and setPointName; each user clears it with
	 * setLength(0) before writing, so leftover text never reaches a result.
	 */
	private StringBuilder sbuilder = new StringBuilder();

	private boolean iscancle = false;
	private boolean ismovingstart = false;

	// 当前查询的公交线路序号
	private int index;

	/* Handler 消息类型 */
	public final int MSG_VIEW_MOVING = 10005;
	/**
	 * Posted by onGetAddrResult through sendMsg; the Handler then copies the address into the end
	 * point.
	 */
	public final int MSG_VIEW_ADDRESSNAME = 10006;
	/**
	 * Handling this message finishes the activity; it is posted one second after a successful
	 * save.
	 */
	public final int MSG_VIEW_SEARCHING = 10007;
	/**
	 * Drives the bus-line loop: each handling searches the line uid at index, or uploads once
	 * index has passed the last uid.
	 */
	public final int MSG_VIEW_SEARCH_BUS_STATION = 10008;

	@Override
	protected int getLayout() {
		return R.layout.activity_set_work_line;
	}

	@Override
	protected void initComponent() {
		// Defaults are set before the server request, so the screen stays usable if the fetch
		// fails; the switch starts checked, matching operatype 2.
		setTitle("设置上下班");
		showTitleBackButton();

		tv_home_adr = (TextView) findViewById(R.id.tv_home_adr);
		tv_work_adr = (TextView) findViewById(R.id.tv_work_adr);

		tv_work_time = (TextView) findViewById(R.id.tv_work_time);
		tv_back_time = (TextView) findViewById(R.id.tv_back_time);
		tv_work_cycle = (TextView) findViewById(R.id.tv_work_cycle);

		btn_i_want_fuck = (Button) findViewById(R.id.btn_i_want_fuck);

		rlayout_kw = findViewById(R.id.rlayout_kw);
		cb_belong_type = (SwitchButton) findViewById(R.id.cb_belong_type);
		cb_belong_type.setOnCheckedChangeListener(this);
		cb_belong_type.setChecked(true);

		txt_vacancy = (TextView) findViewById(R.id.txt_vacancy);
		img_subtract = (ImageView) findViewById(R.id.img_subtract);
		img_plus = (ImageView) findViewById(R.id.img_plus);

		// Business type 1 is what makes nextstep start the transit search; with any other value
		// submit validates but searches nothing.
		lineBean.setBusinessType(1);
		lineBean.setPublicType(1);
		lineBean.setOperatype(2);
		/* 设置上下班周期 */
		tv_work_cycle.setText(StringUtils.getContent(ShunluWorkDay.str_name[cycle_type]));
		lineBean.setCycle(ShunluWorkDay.str_values[cycle_type]);

		initMKSearch();
		// 获取班车线路
		cycleLines();
	}

	@Override
	protected void registerListener() {
		findViewById(R.id.rlayout_start).setOnClickListener(this);
		findViewById(R.id.rlayout_end).setOnClickListener(this);
		findViewById(R.id.rlayout_start_t).setOnClickListener(this);
		findViewById(R.id.rlayout_back_t).setOnClickListener(this);

		findViewById(R.id.rlayout_cycle).setOnClickListener(this);

		btn_i_want_fuck.setOnClickListener(this);

		img_subtract.setOnClickListener(this);
		img_plus.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Request codes 5200 and 6000 pair with the branches in onActivityResult that store the
		// home and work points.
		case R.id.rlayout_start:
			Intent intent =new Intent();
			intent.setClass(context, PoiSearch_new.class);
			this.startActivityForResult(intent, 5200);
			break;
			
		case R.id.rlayout_end:
			Intent intent2 =new Intent();
			intent2.setClass(context, PoiSearch_new.class);
			this.startActivityForResult(intent2, 6000);
			break;
		case R.id.rlayout_start_t:
			showMinutesPop(1);
			break;
		case R.id.rlayout_back_t:
			showMinutesPop(2);
			break;
		case R.id.rlayout_cycle:
			// Only the values 0 and 1 are toggled; the label and the bean's cycle are then read at
			// the same index, so they stay in step.
			if (cycle_type==0) {
				cycle_type=1;
			}else if (cycle_type==1) {
				cycle_type=0;
			}
			tv_work_cycle.setText(StringUtils.getContent(ShunluWorkDay.str_name[cycle_type]));
			lineBean.setCycle(ShunluWorkDay.str_values[cycle_type]);
			break;
		case R.id.btn_i_want_fuck:
			// The current mode decides which profile check runs; the operatype is set again only
			// after the check passes, then nextstep validates and starts the searches.
			if (lineBean.getOperatype() == 1) {
				if (PerfectInforUtil.getJudgePerfectInfor(context, 2, 1044)) {
					lineBean.setOperatype(1);
					nextstep();
				}
			} else {
				if (PerfectInforUtil.getJudgePerfectInfor(context, 1, 1033)) {
					lineBean.setOperatype(2);
					nextstep();
				}
			}
			break;
		case R.id.img_subtract:
			// Minus stops at 1 and plus at 4, so a count that starts within 1..4 stays there; the
			// label is refreshed either way.
			if (vacancyCount>1) {
				vacancyCount--;
			}
			setVacancy();
			break;
		case R.id.img_plus:
			if (vacancyCount<4) {
				vacancyCount++;
			}
			setVacancy();
			break;
		}
	}

	private void setVacancy() {
		txt_vacancy.setText(String.valueOf(vacancyCount));
	}

	private void cycleLines() {
		// Loads the saved commute; the progress shown in onStart is hidden on success and on
		// failure, and a null result leaves the defaults in place.
		CommuteUtil.getCommuteUtil().getCommuteCycle(new CusRequestCallback<Line>() {
			@Override
			public void onSuccess(Line t) {
				showContent();
				if (t != null) {
					setLineData(t);
				}
			}

			@Override
			public void onStart() {
				showProgress();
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
		});
	}

	private void setLineData(Line line) {
		lineBean.setStartAndEndPoint(line);
		tv_home_adr.setText(line.getStartShowName());
		tv_work_adr.setText(line.getEndShowName());
		// Times arrive as yyyy-MM-dd HH:mm:ss and are shown as HH:mm, so a value ending in
		// 07:45:00 is shown as 07:45.
		tv_work_time.setText(DateUtils.strFormatToOtherFormat(line.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
		tv_back_time.setText(DateUtils.strFormatToOtherFormat(line.getBackTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));

		// The switch is set before vacancyCount is assigned, so any reset to 4 made by
		// onCheckedChanged is replaced by the server's seat count on the next line.
		cb_belong_type.setChecked(lineBean.getOperatype() == 1 ? false : true);

		vacancyCount = line.getTotalSpace();
		setVacancy();
		if (lineBean.getOperatype() == 1) {
			rlayout_kw.setVisibility(View.VISIBLE);
		} else {
			rlayout_kw.setVisibility(View.GONE);
		}

		// Matches the saved cycle value against str_values and shows the name at the same index;
		// with no match the label keeps its current text.
		for (int i = 0; i < ShunluWorkDay.str_values.length; i++) {
			if (ShunluWorkDay.str_values[i].equals(line.getCycle())) {
				tv_work_cycle.setText(ShunluWorkDay.str_name[i]);
			}
		}
	}

	private void showMinutesPop(final int type) {
		// One popup is created lazily and reused; the listener is replaced on every call, so the
		// confirm handler sees this call's type.
		if (mpop == null) {
			mpop = new MinutesPop(context);
		}
		mpop.setMyOnClick(new MinutesPop.MyOnClick() {
			@Override
			public void onConfirmClick(int hour, int minute) {
				// 00:00 is treated as no time chosen and is rejected with a toast, leaving the old
				// value in place.
				if(hour == 0 && minute == 0){
					CustomToast.showToast(context,(type == 2? "回家时间" : "出门时间") + "不能为空");
				} else {
					// Both forms come from the same hour and minute: for hour 8 and minute 5 the
					// label gets 08:05 and the bean gets today's date, a space and 08:05:00.
					sbuilder.setLength(0);
					sbuilder.append(DateUtils.getCurrentDateFormat("yyyy-MM-dd"));
					sbuilder.append(" ");
					if (type == 1) {
						tv_work_time.setText(new StringBuilder().append(String.format("%02d", hour)).append(":").append(String.format("%02d", minute)).toString());
						sbuilder.append(String.format("%02d", hour)).append(":").append(String.format("%02d", minute)).append(":").append("00");
						lineBean.setStartTime(sbuilder.toString());
					} else {
						tv_back_time.setText(new StringBuilder().append(String.format("%02d", hour)).append(":").append(String.format("%02d", minute)).toString());
						sbuilder.append(String.format("%02d", hour)).append(":").append(String.format("%02d", minute)).append(":").append("00");
						lineBean.setBackTime(sbuilder.toString());
					}
				}
			}
		});
		// Type 2 is the return time and any other value the leave time; the popup is preset from
		// the value already in the bean.
		if (type == 2) {
			mpop.setTitle("回家时间");
			// 更新
			mpop.setTime_select(lineBean.getBackTime());
		} else {
			mpop.setTitle("出门时间");
			// 更新
			mpop.setTime_select(lineBean.getStartTime());
		}
		mpop.invalidate();
		mpop.showAtLocation(Tools.getRootView((Activity) context), Gravity.CENTER, 0, 0);
	}

	/**
	 * 初始化地图搜索
	 */
	private void initMKSearch() {
		mSearch = new MKSearch();
		mSearch.setTransitPolicy(3);
		mkSearchListener = new MKSearchListener() {

			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
				// Only the first plan is used. For each of its transit lines, the boarding and
				// alighting stops become a BusStationBean, and the line uid is queued for the
				// later bus-line searches.
				if (error == 0 && res != null && res.getPlan(0) != null) {
					lineBean.reset();
					MKTransitRoutePlan plan = res.getPlan(0);
					int lineNum = plan.getNumLines();
					for (int j = 0; j < lineNum; j++) {
						MKLine mkLine = plan.getLine(j);
						MKPoiInfo onstopInfo = mkLine.getGetOnStop();
						MKPoiInfo offstopInfo = mkLine.getGetOffStop();

						BusStationBean busBean = new BusStationBean();
						busBean.setStartName(onstopInfo.name);
						busBean.setEndName(offstopInfo.name);
						busBean.setViaStopNum(mkLine.getNumViaStops());
						// The first line's boarding stop replaces the start point, so the driving
						// search and the upload use stop coordinates instead of the picked home.
						if (j == 0) {
							// 设置起点
							lineBean.getStartPoint().setPointName(onstopInfo.name);
							lineBean.setStartPointLatAndLong(onstopInfo.pt.getLatitudeE6(), onstopInfo.pt.getLongitudeE6());
						}

						// The end point is taken from the last line's alighting stop; with a
						// single line that is this line's stop.
						if (lineNum == 1) {
							// 设置终点
							lineBean.getEndPoint().setPointName(offstopInfo.name);
							lineBean.setEndPointLatAndLong(offstopInfo.pt.getLatitudeE6(), offstopInfo.pt.getLongitudeE6());
						} else if (j == lineNum - 1) {
							// 设置终点
							lineBean.getEndPoint().setPointName(offstopInfo.name);
							lineBean.setEndPointLatAndLong(offstopInfo.pt.getLatitudeE6(), offstopInfo.pt.getLongitudeE6());
						}
						lineBean.addLineUid(mkLine.getUid());
						lineBean.addBusStationlist(busBean);
					}
					
					// 开始搜索驾车路线
					MyMKPoint startpoint = lineBean.getStartPoint();
					MyMKPoint endpoint = lineBean.getEndPoint();
					// Driving is searched between the two stops just written into the bean; its
					// result supplies the distance and the duration.
					MKPlanNode stNode = new MKPlanNode();
					stNode.pt = BMapUtil.GeoNewInstance(startpoint.getLatitude(), startpoint.getLongitude());
					MKPlanNode enNode = new MKPlanNode();
					enNode.pt = BMapUtil.GeoNewInstance(endpoint.getLatitude(), endpoint.getLongitude());
					mSearch.drivingSearch(startpoint.getCity(), stNode, endpoint.getCity(), enNode);
				} else {
					showContent();
					CustomToast.showLongToast(context, context.getString(R.string.green_walk));
				}
			}

			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
			}

			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
				if (error == 0 && res != null && res.getPlan(0) != null) {
					lineBean.setDistance(res.getPlan(0).getRoute(0).getDistance());
					// Rounds the route time up to whole units of 60 and adds 10: a time of 600
					// gives 599/60 = 9 plus 11 = 20, and 601 gives 10 plus 11 = 21.
					int minutes = (res.getPlan(0).getRoute(0).getTime() - 1) / 60 + 11;
					lineBean.setMunites(minutes);
					// The bus-line loop starts from the first uid; index must be reset here
					// because a previous submit leaves it past the end.
					index = 0;
					mHandler.sendEmptyMessage(MSG_VIEW_SEARCH_BUS_STATION);
				} else {
					showContent();
					CustomToast.showToast(context, "抱歉，未找到结果");
				}
			}

			/**
			 * 地址信息
			 * @param res
			 *            返回地址描述，和地址坐标
			 * @param error
			 */
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				if (res != null) {
					sendMsg(MSG_VIEW_ADDRESSNAME, res);
				}
			}

			@Override
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
				// For the line at index, walks the route steps and appends stop points, from
				// boarding stop to alighting stop, to the bean's point list, then asks the Handler
				// for the next line.
				if (iError == 0 && result != null) {
					int j = 0;
					MKRoute route = result.getBusRoute();
					String getOnPosi = lineBean.getBusStationlist().get(index).getStartName();
					String getOffPosi = lineBean.getBusStationlist().get(index).getEndName();
					int busstopNum = lineBean.getBusStationlist().get(index).getViaStopNum();
					// j marks the step just past the last via stop; it stays 0 until the boarding
					// stop is met, so earlier steps are skipped.
					for (int i = 0; i < route.getNumSteps(); i++) {
						LinePoint point = new LinePoint();
						// 如果是起始站
						if (getOnPosi.contains(route.getStep(i).getContent())) {
							j = i + busstopNum;
							point.setSeq(lineBean.getListPoint().size() + 1);
							point.setLat(route.getStep(i).getPoint().getLatitudeE6() / 1e6);
							point.setLon(route.getStep(i).getPoint().getLongitudeE6() / 1e6);
							point.setName(route.getStep(i).getContent());
						} else if (getOffPosi.contains(route.getStep(i).getContent())) {
							point.setSeq(lineBean.getListPoint().size() + 1);
							point.setLat(route.getStep(i).getPoint().getLatitudeE6() / 1e6);
							point.setLon(route.getStep(i).getPoint().getLongitudeE6() / 1e6);
							lineBean.getListPoint().add(setPointName(route.getStep(i).getContent(), point));
							break;
						}

						// 如果在两站中间
						if (i < j) {
							// Seq is 1-based and continues across lines, because it counts the
							// points already in the shared list.
							point.setSeq(lineBean.getListPoint().size() + 1);
							point.setLat(route.getStep(i).getPoint().getLatitudeE6() / 1e6);
							point.setLon(route.getStep(i).getPoint().getLongitudeE6() / 1e6);
							// On the second and later lines, the boarding stop is skipped when its
							// suffixed name equals the last point's name, so a transfer stop
							// already added as the previous alighting stop is not added twice.
							if (index > 0 && getOnPosi.contains(route.getStep(i).getContent())) {
								if (!setPointName(route.getStep(i).getContent(), point).getName().equals(lineBean.getListPoint().get(lineBean.getListPoint().size()-1).getName())) {
									lineBean.getListPoint().add(setPointName(route.getStep(i).getContent(), point));
								}
							} else {
								lineBean.getListPoint().add(setPointName(route.getStep(i).getContent(), point));
							}
						}
					}
					// 下一条线路
					index++;
					// The next line goes back through the Handler, which either searches the next
					// uid or uploads.
					mHandler.sendEmptyMessage(MSG_VIEW_SEARCH_BUS_STATION);
					return;
				}

				// An error or a null result stops the chain here with progress hidden, and nothing
				// is uploaded.
				showContent();
				CustomToast.showToast(context, "抱歉，未找到结果");
			}

			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			}

			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
			}

			@Override
			public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
			}
		};
		// Binds the listener to the app's map manager; results of every search started on mSearch
		// arrive in the listener above.
		mSearch.init(app.mBMapManager, mkSearchListener);
	}

	private LinePoint setPointName(String content, LinePoint point) {
		sbuilder.setLength(0);
		// Appends 站 unless the name already ends with it, so X and X站 give the same name; the
		// point passed in is returned after being renamed.
		if (!content.endsWith("站")) {
			sbuilder.append(content).append("站");
			point.setName(sbuilder.toString());
		} else {
			point.setName(content);
		}
		return point;
	}

	private void sendMsg(int type, Object obj) {
		Message msg = mHandler.obtainMessage();
		// Pending messages of the same type are dropped first, so only the newest is handled.
		mHandler.removeMessages(type);
		switch (type) {
		case MSG_VIEW_MOVING:
			msg.what = MSG_VIEW_MOVING;
			msg.obj = obj;
			break;
		case MSG_VIEW_ADDRESSNAME:
			msg.what = MSG_VIEW_ADDRESSNAME;
			msg.obj = obj;
			break;
		case MSG_VIEW_SEARCHING:
			msg.what = MSG_VIEW_SEARCHING;
			msg.obj = obj;
			break;
		}
		mHandler.sendMessage(msg);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_VIEW_MOVING:
				// 重置终点
				lineBean.resetEndPoint();
				break;
			case MSG_VIEW_ADDRESSNAME:
				setEndPoint(msg);
				break;
			case MSG_VIEW_SEARCHING:
				SetWorkLines.this.finish();
				break;
			case MSG_VIEW_SEARCH_BUS_STATION:
				// index is compared with the number of queued uids: with two lines, values 0 and 1
				// search and 2 uploads.
				if (index < lineBean.getLineUids().size()) {
					mSearch.busLineSearch(lineBean.getStartPoint().getCity(), lineBean.getLineUids().get(index));
				} else {
					// 开始请求
					IntentRTMap();
				}
			}
		}

		private void setEndPoint(Message msg) {
			MKAddrInfo result = (MKAddrInfo) msg.obj;
			lineBean.setEndShowName(result.strAddr);
			lineBean.setEndPoint(result);
		}

	};

	private void nextstep() {
		// Mode 2 always uploads one seat; mode 1 uploads the chosen count.
		if (lineBean.getOperatype() == 2) {
			lineBean.setTotalSpace("1");
		} else {
			lineBean.setTotalSpace(vacancyCount+"");
		}
		
		// Checks run in order home, work, leave time, return time, and the first one missing is
		// reported by toast. A point passes when it has a city code or the bean reports it as not
		// null.
		if (lineBean.getStartPoint()!=null&&(lineBean.getStartPoint().getCitycode()!=null||!lineBean.isStartPointNull())) {
			if (lineBean.getEndPoint()!=null&&(lineBean.getEndPoint().getCitycode()!=null||!lineBean.isEndPointNull())) {
				if (lineBean.getStartTime()!=null) {
					if (lineBean.getBackTime()!=null) {
						// When the start has a city code, the matching area name becomes the city
						// of both points, because transitSearch takes a single city.
						if (lineBean.getStartPoint().getCitycode()!=null) {
							List<Area> list2 = app.finalDb.findAllByWhere(Area.class, "cityId like '" + lineBean.getStartPoint().getCitycode().replace("'", "''") + "'");
							if (list2 != null && !list2.isEmpty()) {
								lineBean.getStartPoint().setCity(list2.get(0).getName());
								lineBean.getEndPoint().setCity(list2.get(0).getName());
							}
						}
						MyMKPoint startpoint = lineBean.getStartPoint();
						MyMKPoint endpoint =lineBean.getEndPoint();
						if (lineBean.getBusinessType()==1) {
							showProgress();
							MKPlanNode stNode = new MKPlanNode();
							stNode.pt = BMapUtil.GeoNewInstance(startpoint.getLatitude(), startpoint.getLongitude());
							MKPlanNode enNode = new MKPlanNode();
							enNode.pt = BMapUtil.GeoNewInstance(endpoint.getLatitude(), endpoint.getLongitude());
							// Results arrive in onGetTransitRouteResult; progress stays visible
							// until the chain ends in an upload or a failure toast.
							mSearch.transitSearch(startpoint.getCity(), stNode, enNode);
						}
					} else {
						CustomToast.showToast(context, "请选择下班时间...");
					}
				} else {
					CustomToast.showToast(context, "请选择上班时间...");
				}
			} else {
				CustomToast.showToast(context, "请选择公司位置");
			}

		} else {
			CustomToast.showToast(context, "请选择家的位置");
		}
	}
	// 保存上下班路线
		private void IntentRTMap() {
			// The start city code is looked up by name; the end falls back to the start's code
			// when its city name matches no area.
			showContent();
			if (!StringUtils.isEmpty(lineBean.getStartPoint().getCity())) {
				List<Area> list = app.finalDb.findAllByWhere(Area.class, "name like '" + lineBean.getStartPoint().getCity().replace("'", "''") + "'");
				if (list != null && !list.isEmpty()) {
					lineBean.getStartPoint().setCitycode(list.get(0).getCityId());
				}
			}
			if (!StringUtils.isEmpty(lineBean.getEndPoint().getCity())) {
				List<Area> list = app.finalDb.findAllByWhere(Area.class, "name like '" + lineBean.getEndPoint().getCity().replace("'", "''") + "'");
				if (list != null && !list.isEmpty()) {
					lineBean.getEndPoint().setCitycode(list.get(0).getCityId());
				} else {
					lineBean.getEndPoint().setCitycode(lineBean.getStartPoint().getCitycode());
				}
			}
			// Each time keeps only its part after the space, with today's date put in front, so a
			// time part of 07:45:00 becomes today's date plus 07:45:00. Each time must contain a
			// space, which holds for times set by the popup.
			String currentdate = DateUtils.getCurrentDateFormat("yyyy-MM-dd");
	        lineBean.setStartTime(new StringBuilder().append(currentdate).append(" ").append(lineBean.getStartTime().split(" ")[1]).toString());
	        lineBean.setBackTime(new StringBuilder().append(currentdate).append(" ").append(lineBean.getBackTime().split(" ")[1]).toString());

			CommuteUtil.getCommuteUtil().updateCommuteCycle(lineBean, new CusRequestCallback<Object>() {
				@Override
				public void onSuccess(Object t) {
					showContent();
					CustomToast.showLongToast(context, "设置成功");
					
					// The delayed message lets the success toast show for one second before
					// MSG_VIEW_SEARCHING closes the screen.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_VIEW_SEARCHING), 1000);
				}

				@Override
				public void onStart() {
					showProgress();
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
			});
		}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data){
	if (resultCode == RESULT_OK) {
			// Both pickers return a MyMKPoint under LOCATION; a missing extra or a result that is
			// not OK leaves the bean unchanged.
			if (5200 == requestCode && data != null
					&& data.getSerializableExtra("LOCATION") != null) {
				MyMKPoint mkpoint = (MyMKPoint) data
						.getSerializableExtra("LOCATION");
				lineBean.setStartPoint(mkpoint);
				lineBean.setStartShowName(mkpoint.getPointName());
				tv_home_adr.setText("("+mkpoint.getPointName()+")");
			} else if (6000 == requestCode && data != null
					&& data.getSerializableExtra("LOCATION") != null) {
				MyMKPoint mkpoint = (MyMKPoint) data.getSerializableExtra("LOCATION");
				lineBean.setEndShowName(mkpoint.getPointName());
				lineBean.setEndPoint(mkpoint);
				tv_work_adr.setText("("+mkpoint.getPointName()+")");
			}else if (requestCode == 7000 && data!=null) {
				data.getIntExtra("WORK_DAY_TYPE",0);
				String typename = data.getStringExtra("WORK_DAYS");
				String valuseid = data.getStringExtra("WORK_DAYSID");
				lineBean.setCycle(valuseid);
				tv_work_cycle.setText(StringUtils.getContent(typename));
			}else if (requestCode == 7000 && data!=null) {
			data.getIntExtra("WORK_DAY_TYPE",0);
			String typename = data.getStringExtra("WORK_DAYS");
			String valuseid = data.getStringExtra("WORK_DAYSID");
			lineBean.setCycle(valuseid);
			tv_work_cycle.setText(StringUtils.getContent(typename));
		}
	}
	}
	@Override
	public void onDestroy() {
		// The search is destroyed and nulled before the base teardown; any exception from it is
		// ignored, so the teardown still runs.
		try {
			if (mSearch != null) {
				mSearch.destory();
				mSearch = null;
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked means mode 2 and hides the seat row; unchecked means mode 1, shows the row and
		// resets the count to 4.
		if (isChecked) {
			lineBean.setOperatype(2);
			rlayout_kw.setVisibility(View.GONE);	
		} else {
			lineBean.setOperatype(1);
			vacancyCount=4;
			setVacancy();
			rlayout_kw.setVisibility(View.VISIBLE);
		}
	}
	

}
