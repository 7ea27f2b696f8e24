/*
 * Lets the user publish a route by picking a start point, an end point, departure and return or
 * arrival times on a Baidu map, then hands the filled ReleaseLineBean to ReleaseLineTMap. The
 * start comes from the LOCATION extra or from a location request. The end comes from a POI search
 * or from reverse geocoding the map centre after a drag or tap. On "next", same-district or
 * two-"区" trips run a transit search and then one bus-line search per line, chained through
 * mHandler, to build the stop list. Long trips skip the search. The bean, index and sbuilder are
 * shared by the map, search and handler callbacks.
 */
package com.lorlebex.ishunlu.map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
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
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.BaseActivity;
import com.lorlebex.ishunlu.activity.ChoiceTimeActivity;
import com.lorlebex.ishunlu.bean.Area;
import com.lorlebex.ishunlu.bean.BusStationBean;
import com.lorlebex.ishunlu.bean.LinePoint;
import com.lorlebex.ishunlu.bean.MyMKPoint;
import com.lorlebex.ishunlu.bean.ReleaseLineBean;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.List;

/**
 * Both points, the times, the trip kind and the collected bus stops live in lineBean. Every UI
 * path writes into it before it is passed on.
 */
public class ReleaseLineOMap extends BaseActivity implements LocatManager.ILocationListener,View.OnClickListener {
	/**
	 * Text put in the search box when a drag begins; str_search replaces it when the finger lifts,
	 * until the reverse geocode answers.
	 */
	private static final String str_moving = "移动地图中...";
	private static final String str_search = "正在获取地理位置...";
	private MapView bmapView;
	private MapController mapcontroller;
	private LocationData locData;
	private MKMapViewListener mapListener;
	private MyLocationOverlay locOverlay;
	private ImageView img_loc;
	private TextView tv_loc, tv_e_time, tv_zq_des, tv_zq_time, tv_time_des, tv_search_name;
	private TextView tv_s_time, tv_start_des, common_title_name;
	private View view_white_bg, rlayout_search, rl_endT;
	private Button common_title_right;
	private MKSearch mSearch;
	private MKSearchListener mkSearchListener;
	/**
	 * Set once a start location is known. Until then, map moves do not reverse geocode, and
	 * onResume keeps the white cover.
	 */
	private boolean isReady = false;
	/**
	 * Position in lineBean's line uid list for the chained bus-line searches. It is reset to 0
	 * after a transit result and advanced after each bus detail result.
	 */
	private int index;
	private ReleaseLineBean lineBean = new ReleaseLineBean();
	/**
	 * Scratch buffer shared by several methods, each of which clears it with setLength(0) before
	 * building. One build must finish before another method reuses it.
	 */
	private StringBuilder sbuilder = new StringBuilder();
	/**
	 * 0 means one-way and 1 means round trip. It decides whether a picked end time is stored as
	 * the back time or as the end time.
	 */
	private int circle_type = 0;
	float cx, cy;
	/**
	 * Touch-down position, compared on ACTION_UP to tell a tap from a drag.
	 */
	float dx = 0f,dy=0f;
	private boolean iscancle = false;
	/**
	 * True from ACTION_DOWN until the first ACTION_MOVE, so the moving message and end-point reset
	 * happen once per drag.
	 */
	private boolean ismovingstart = false;
	private String cityName;
	/** 改变view */
	public final int MSG_VIEW_MOVING = 10005;
	/** 名称显示 */
	public final int MSG_VIEW_ADDRESSNAME = 10006;
	/** 正在搜索 */
	public final int MSG_VIEW_SEARCHING = 10007;
	/** 根据线路uid查公交信息 */
	public final int MSG_VIEW_SEARCH_BUS_STATION = 10008;
	
	@Override
	protected int getLayout() {
		return R.layout.map_release_line_o;
	}

	/**
	 * Map views, controller and listeners are created before the location branch, because both
	 * branches centre the map and the location callback writes into locData and locOverlay.
	 */
	@Override
	protected void initComponent() {
		showTitleBackButton();
		common_title_name = (TextView) findViewById(R.id.common_title_name);
		common_title_right = (Button) findViewById(R.id.common_title_right);
		common_title_right.setText("下一步");
		common_title_right.setVisibility(View.VISIBLE);
		tv_loc = (TextView) findViewById(R.id.tv_loc);
		tv_s_time = (TextView) findViewById(R.id.tv_s_time);
		tv_start_des = (TextView)findViewById(R.id.tv_start_des);
		tv_time_des = (TextView)findViewById(R.id.tv_time_des);
		rl_endT = findViewById(R.id.rl_endT);
		tv_e_time = (TextView) findViewById(R.id.tv_e_time);
		tv_zq_des = (TextView) findViewById(R.id.tv_zq_des);
		tv_zq_time = (TextView) findViewById(R.id.tv_zq_time);
		tv_search_name = (TextView)findViewById(R.id.tv_search_name);
		img_loc = (ImageView) findViewById(R.id.img_loc);
		rlayout_search = findViewById(R.id.rlayout_search);
		view_white_bg = findViewById(R.id.view_white_bg);
		bmapView = (MapView) findViewById(R.id.bmapView);
		bmapView.setBuiltInZoomControls(false);
		bmapView.setDoubleClickZooming(true);
		mapcontroller = bmapView.getController();
		mapcontroller.enableClick(true);
		mapcontroller.setZoom(16f);
		initMapViewListener();
		initMKSearch();
		locOverlay = new MyLocationOverlay(bmapView);
		locOverlay.enableCompass();
		locData = new LocationData();
		locOverlay.setData(locData);
		bmapView.getOverlays().add(locOverlay);
		// A caller-supplied point becomes the start directly and no location request is made.
		// Without it, LocationResponseSucessEvent later fills both start and end.
		if (getIntent().getSerializableExtra("LOCATION") != null) {
			MyMKPoint lc = (MyMKPoint) getIntent().getSerializableExtra("LOCATION");
			tv_loc.setText(lc.getPointName());
			cityName=lc.getCity();
			lineBean.setStartPoint(lc);
			lineBean.setCityId(lc.getCitycode());
			lineBean.setStartShowName(lc.getPointName());
			locData.latitude = lc.getLatitude();
			locData.longitude = lc.getLongitude();
			locOverlay.setData(locData);
			bmapView.refresh();
			view_white_bg.setVisibility(View.GONE);
			mapcontroller.setCenter(BMapUtil.GeoNewInstance(locData.latitude, locData.longitude));
			isReady = true;
		} else {
			LocatManager.getLocatManager().requestLocation(context, this);
		}
		// Both the line type and the public type default to 1 when the extra is absent.
		int type = getIntent().getIntExtra("LINE_TYPE", 1);
		int publictype=getIntent().getIntExtra("WORK_DAY_TYPE", 1);
		lineBean.setOperatype(type);
		lineBean.setPublicType(publictype);
		// Presets the start time through the same path as a picked start time (request code
		// 10001), which also clears any end or back time.
		setTimeByType(DateUtils.getCurrentDateLaterHalf("yyyy-MM-dd HH:mm:ss"), 10001);
		changeType(type);
		common_title_name.setVisibility(View.VISIBLE);
	}

	/**
	 * Sets the title and time label for line type 1 or 2; any other value leaves both unchanged.
	 */
	private void changeType(int type) {
		switch (type) {
		case 1:
			common_title_name.setText("我要开车");
			tv_time_des.setText("预期到达时间");
			break;
		case 2:
			tv_time_des.setText("期待到达时间");
			common_title_name.setText("我要乘车");
			break;

		default:
			break;
		}
	}

	@Override
	protected void registerListener() {
		img_loc.setOnClickListener(this);
		tv_loc.setOnClickListener(this);
		common_title_right.setOnClickListener(this);
		tv_search_name.setOnClickListener(this);
		findViewById(R.id.rl_circleT).setOnClickListener(this);
		findViewById(R.id.rl_startT).setOnClickListener(this);
		rl_endT.setOnClickListener(this);
	}

	/**
	 * Request codes are 10006 for the start point, 10005 for the end point, 10001 for the start
	 * time and 10002 for the end or back time. All of them come back in onActivityResult.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_right:
			nextstep();
			break;
		case R.id.tv_loc:
			Intent intent=new Intent(context,PoiSearch_new.class);
			intent.putExtra("LINE_TYPE", 1);
			startActivityForResult(intent, 10006);
			break;
		case R.id.tv_search_name:
			Intent intent1=new Intent(context,PoiSearch_new.class);
			intent1.putExtra("LINE_TYPE", 2);
			if (!StringUtils.isEmpty(cityName)) {
				intent1.putExtra("city_name", cityName);
			}
			startActivityForResult(intent1, 10005);
			break;
		case R.id.img_loc:
			// A zero latitude or longitude means no location has arrived yet, so recentring is
			// skipped.
			if (locData != null && locData.latitude != 0.0 && locData.longitude != 0.0) {
				mapcontroller.setCenter(BMapUtil.GeoNewInstance(locData.latitude, locData.longitude));
				lineBean.resetEndPoint();
				tv_search_name.setText("");
			}
			break;
		case R.id.rl_startT:
			Intent intent3=new Intent(context,ChoiceTimeActivity.class);
			// The picker receives the start-time label text under the "city_name" key.
			intent3.putExtra("city_name", tv_start_des.getText().toString());
			startActivityForResult(intent3, 10001);
			break;
		case R.id.rl_endT:
			Intent intent4=new Intent(context,ChoiceTimeActivity.class);
			intent4.putExtra("city_name", tv_time_des.getText().toString());
			// The end-time picker is given the current start time.
			intent4.putExtra("time",lineBean.getStartTime());
			startActivityForResult(intent4, 10002);
			break;
		case R.id.rl_circleT:
			// Toggles between one-way and round trip; the empty string becomes the back time when
			// switching back to one-way.
			changeCircle("");
			break;
		default:
			break;
		}
	}

	/**
	 * Switching to round trip clears the minutes and end time and relabels the row as the return
	 * time. Switching back to one-way stores the given back time and restores the label through
	 * changeType.
	 */
	private void changeCircle(String time) {
		if (circle_type == 0) {
			circle_type = 1;
			lineBean.setMunites(0);
			lineBean.setEndTime("");
			tv_zq_des.setText("往返");
			tv_e_time.setText("");
			tv_time_des.setText("返程时间");
		} else {
			circle_type = 0;
			tv_zq_des.setText("单程");
			tv_e_time.setText("");
			lineBean.setBackTime(time);
			changeType(lineBean.getOperatype());
		}
	}

	/**
	 * Checks run in a fixed order: start time, back time (round trip only), start point, end
	 * point. A missing start point starts a fresh location request instead of failing.
	 */
	private void nextstep() {
		if (lineBean.getStartTime() == null) {
			CustomToast.showToast(context, "请选择出发时间...");
			return;
		}
		if (circle_type == 1) {
			if (StringUtils.isEmpty(lineBean.getBackTime())) {
				CustomToast.showToast(context, "请选择返回出发时间...");
				return;
			}
		}
		if (lineBean.isStartPointNull()) {
			LocatManager.getLocatManager().requestLocation(context, this);
			CustomToast.showToast(context, "重新定位中...");
			return;
		}
		if (lineBean.isEndPointNull()) {
			CustomToast.showToast(context, "请选择终点");
			return;
		}
		// The trip is classified only while the distance is 0; otherwise the bean goes straight to
		// the map screen.
		if (0 == lineBean.getDistance()) {
			MyMKPoint startpoint = lineBean.getStartPoint();
			MyMKPoint endpoint = lineBean.getEndPoint();
			// Same province, city and district gives type 1. Same city with two districts that
			// both end in "区" also gives type 1. Any other case, such as a district without that
			// suffix, goes through lineTypeLong.
			if (startpoint.getProvince().equals(endpoint.getProvince())) {
				if (startpoint.getCity().equals(endpoint.getCity())) {
					if (startpoint.getDistrict().equals(endpoint.getDistrict())) {
						lineBean.setBusinessType(1);
					} else {
						if (startpoint.getDistrict().endsWith("区") && endpoint.getDistrict().endsWith("区")) {
							lineBean.setBusinessType(1);
						} else {
							lineTypeLong();
						}
					}
				} else {
					lineTypeLong();
				}
			} else {
				lineTypeLong();
			}
			if (1 == lineBean.getBusinessType()) {
				// The progress view stays until IntentRTMap or a failed search calls showContent.
				showProgress();
				MKPlanNode startNode = new MKPlanNode();
				startNode.pt = BMapUtil.GeoNewInstance(startpoint.getLatitude(), startpoint.getLongitude());
				MKPlanNode enNode = new MKPlanNode();
				enNode.pt = BMapUtil.GeoNewInstance(endpoint.getLatitude(), endpoint.getLongitude());
				// The answer arrives in onGetTransitRouteResult, which starts the bus-line chain.
				mSearch.transitSearch(startpoint.getCity(), startNode, enNode);
			} else {
				IntentRTMap();
			}
		} else {
			IntentRTMap();
		}
	}

	/**
	 * Marks the trip as type 2 and renames each point to its city followed by its district.
	 */
	private void lineTypeLong() {
		lineBean.setBusinessType(2);
		sbuilder.setLength(0);
		sbuilder.append(lineBean.getStartPoint().getCity()).append(lineBean.getStartPoint().getDistrict());
		lineBean.getStartPoint().setPointName(sbuilder.toString());
		sbuilder.setLength(0);
		sbuilder.append(lineBean.getEndPoint().getCity()).append(lineBean.getEndPoint().getDistrict());
		lineBean.getEndPoint().setPointName(sbuilder.toString());
	}
	/**
	 * Only RESULT_OK results are used. 10007 returns from ReleaseLineTMap.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 10001) {
				if (data.getStringExtra("time") != null) {
					String time = data.getStringExtra("time");
					setTimeByType(time, requestCode);
				}
			} else if (requestCode == 10002) {
				if (data.getStringExtra("time") != null) {
					String time = data.getStringExtra("time");
					setTimeByType(time, requestCode);
				}
			}else if(requestCode==10005){
				if (data!=null&&data.getSerializableExtra("LOCATION")!=null) {
					MyMKPoint mkpoint=(MyMKPoint) data.getSerializableExtra("LOCATION");
					lineBean.setEndPoint(mkpoint);
					lineBean.setEndShowName(mkpoint.getPointName());
					tv_search_name.setText(mkpoint.getAddress());
					mapcontroller.setCenter(BMapUtil.GeoNewInstance(lineBean.getEndPoint().getLatitude(), lineBean.getEndPoint().getLongitude()));
				}
			}else if(requestCode==10006){
				if (data!=null&&data.getSerializableExtra("LOCATION")!=null) {
					MyMKPoint mkpoint=(MyMKPoint) data.getSerializableExtra("LOCATION");
					lineBean.setStartPoint(mkpoint);
					lineBean.setStartShowName(mkpoint.getAddress());
					tv_loc.setText(StringUtils.getContent(mkpoint.getPointName()));
				}
			}else if(requestCode==10007){
				if (data!=null&&data.getSerializableExtra("LOCATION")!=null) {
					// The returned bean replaces lineBean entirely, so any earlier points and
					// times are replaced by the returned ones.
					lineBean=(ReleaseLineBean) data.getSerializableExtra("LOCATION");
					sbuilder.setLength(0);
					sbuilder.append(DateUtils.getDateDetail(DateUtils.getCurrentDateFormat("yyyy-MM-dd HH:mm:ss"), lineBean.getEndTime()));
					sbuilder.append(" ");
					sbuilder.append(DateUtils.strFormatToOtherFormat(lineBean.getEndTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
					tv_e_time.setText(sbuilder.toString());
					
				}
			}
		}
	}
	
	/**
	 * The label is the DateUtils date detail of time against now, a space, then the HH:mm part.
	 * For example, a time ending in 08:30:00 gives a label ending " 08:30".
	 */
	private void setTimeByType(String time,int type){
		sbuilder.setLength(0);
		sbuilder.append(DateUtils.getDateDetail(DateUtils.getCurrentDateFormat("yyyy-MM-dd HH:mm:ss"), time));
		sbuilder.append(" ");
		sbuilder.append(DateUtils.strFormatToOtherFormat(time, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
		switch (type) {
		// A new start time clears the end label. It also clears the back time (round trip) or the
		// minutes and end time (one-way), since those were picked against the old start.
		case 10001:
			tv_s_time.setText(sbuilder.toString());
			lineBean.setStartTime(time);
			tv_e_time.setText("");
			if (circle_type == 1) {
				lineBean.setBackTime("");
			} else {
				lineBean.setMunites(0);
				lineBean.setEndTime("");
			}
			break;
		case 10002:
			tv_e_time.setText(sbuilder.toString());
			// For a round trip the time is the return departure. For one-way, setEndTime receives
			// both the start and the end.
			if (circle_type == 1) {
				lineBean.setBackTime(time);
			} else {
				lineBean.setEndTime(lineBean.getStartTime(), time);
			}
			break;

		default:
			break;
		}
		
	}

	private void initMKSearch() {
		mSearch = new MKSearch();
		// 设置换乘策略
		mSearch.setTransitPolicy(3);
		mkSearchListener = new MKSearchListener() {

			// Only the first plan is used. lineBean.reset() is called, and then each line's
			// boarding stop, alighting stop and via-stop count are recorded. The first line's
			// boarding stop becomes the start and the last line's alighting stop the end. For
			// example, with two lines, j=0 sets the start and j=1 sets the end.
			public void onGetTransitRouteResult(MKTransitRouteResult res, int err) {
				if (err == 0 && res != null && res.getPlan(0) != null) {
					if (bmapView != null) {
						lineBean.reset();
						MKTransitRoutePlan routePlan = res.getPlan(0);
						int lineNum = routePlan.getNumLines();
						for (int j = 0; j < lineNum; j++) {
							MKLine mkLine = routePlan.getLine(j);
							MKPoiInfo onstopInfo = mkLine.getGetOnStop();
							MKPoiInfo offstopInfo = mkLine.getGetOffStop();
							BusStationBean busBean = new BusStationBean();
							busBean.setStartName(onstopInfo.name);
							busBean.setEndName(offstopInfo.name);
							busBean.setViaStopNum(mkLine.getNumViaStops());
							if (j == 0) {
								lineBean.getStartPoint().setPointName(onstopInfo.name);
								lineBean.setStartPointLatAndLong(onstopInfo.pt.getLatitudeE6(), onstopInfo.pt.getLongitudeE6());
							}
							if (lineNum == 1) {
								lineBean.getEndPoint().setPointName(offstopInfo.name);
								lineBean.setEndPointLatAndLong(offstopInfo.pt.getLatitudeE6(), offstopInfo.pt.getLongitudeE6());
							} else {
								if (j == lineNum - 1) {
									lineBean.getEndPoint().setPointName(offstopInfo.name);
									lineBean.setEndPointLatAndLong(offstopInfo.pt.getLatitudeE6(), offstopInfo.pt.getLongitudeE6());
								}
							}
							lineBean.addLineUid(mkLine.getUid());
							lineBean.addBusStationlist(busBean);
						}
						// Restarts the chain at the first line uid; the handler then calls
						// busLineSearch once per uid.
						index = 0;
						mHandler.sendEmptyMessage(MSG_VIEW_SEARCH_BUS_STATION);
					}
				} else {
					showContent();
					CustomToast.showLongToast(context, context.getString(R.string.green_walk));
				}
			}

			// Walks the route steps of the line at index. A step whose text is contained in the
			// boarding name sets j = i + via-stop count, so steps i to j-1 are added. The step
			// matching the alighting name is added and ends the loop. For example, boarding at
			// step 2 with 3 via stops gives j=5, so steps 2, 3 and 4 are added before the
			// alighting step.
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
				if (iError != 0 || result == null) {
					showContent();
					CustomToast.showToast(context,"抱歉，未找到结果");
					return;
				}
				MKRoute route = result.getBusRoute();
				int j = 0;
				String getOnPosi = lineBean.getBusStationlist().get(index).getStartName();
				String getOffPosi = lineBean.getBusStationlist().get(index).getEndName();
				int busstopNum = lineBean.getBusStationlist().get(index).getViaStopNum();
				for (int i = 0; i < route.getNumSteps(); i++) {
					LinePoint point = new LinePoint();
					if (getOnPosi.contains(route.getStep(i).getContent())) {
						j = i + busstopNum;
						// Seq continues from the list size, so numbering runs on across all lines.
						point.setSeq(lineBean.getListPoint().size() + 1);
						point.setLat(route.getStep(i).getPoint().getLatitudeE6() / 1E6);
						point.setLon(route.getStep(i).getPoint().getLongitudeE6() / 1E6);
						point.setName(route.getStep(i).getContent());
					} else if (getOffPosi.contains(route.getStep(i).getContent())) {
						point.setSeq(lineBean.getListPoint().size() + 1);
						point.setLat(route.getStep(i).getPoint().getLatitudeE6() / 1E6);
						point.setLon(route.getStep(i).getPoint().getLongitudeE6() / 1E6);
						lineBean.getListPoint().add(setPointName(route.getStep(i).getContent(), point));
						break;
					}
					if (i < j) {
						point.setSeq(lineBean.getListPoint().size() + 1);
						point.setLat(route.getStep(i).getPoint().getLatitudeE6() / 1E6);
						point.setLon(route.getStep(i).getPoint().getLongitudeE6() / 1E6);
						// 换乘站已作为上一条线路的下车站加入时不再重复添加
						if (index > 0 && getOnPosi.contains(route.getStep(i).getContent())
								&& setPointName(route.getStep(i).getContent(), point).getName().equals(lineBean.getListPoint().get(lineBean.getListPoint().size() - 1).getName())) {
						} else {
							lineBean.getListPoint().add(setPointName(route.getStep(i).getContent(), point));
						}
					}
				}
				// Moves to the next uid and posts again; once every uid is done, the handler opens
				// the map screen.
				index++;
				mHandler.sendEmptyMessage(MSG_VIEW_SEARCH_BUS_STATION);
			}

			// -- 关键字搜索
			public void onGetPoiResult(MKPoiResult res, int type, int error) {
			}

			/**
			 * 返回地址查询获取到的指定坐标点的地址信息 根据经纬度搜索地址信息结果
			 * 
			 * @param result
			 *            搜索结果
			 * @param iError
			 *            错误号（0表示正确返回）
			 */
			public void onGetAddrResult(MKAddrInfo result, int iError) {
				// Sent through mHandler, so setEndPoint updates the view and bean on the main
				// thread.
				if (result != null) {
					sendMsg(MSG_VIEW_ADDRESSNAME, result);
				}
			}

			// -- 驾车路线规划搜索结果
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
			}

			public void onGetShareUrlResult(MKShareUrlResult result, int type,int error) {
			}

			// -- 步行路线规划搜索结果
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {

			}

			// --获取对应POI的详细信息
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}

			// --获取联想关键字搜索
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
			}
		};
		mSearch.init(app.mBMapManager, mkSearchListener);
	}

	/**
	 * Appends "站" when missing, so "X" becomes "X站" and "X站" stays unchanged. It uses the shared
	 * sbuilder.
	 */
	private LinePoint setPointName(String name, LinePoint point) {
		sbuilder.setLength(0);
		if (!name.endsWith("站")) {
			sbuilder.append(name).append("站");
			point.setName(sbuilder.toString());
		} else {
			point.setName(name);
		}
		return point;
	}

	// -- 意图跳转到图
	private void IntentRTMap() {
		// Looks up each city's id in the local Area table by name. The start keeps its existing
		// code when none matches, and the end falls back to the start's code. The result comes
		// back as request 10007.
		showContent();
		List<Area> list2 = app.finalDb.findAllByWhere(Area.class, "name like '" + escapeSql(lineBean.getStartPoint().getCity()) + "'");
		if (list2 != null && !list2.isEmpty()) {
			lineBean.getStartPoint().setCitycode(list2.get(0).getCityId());
		}
		List<Area> list = app.finalDb.findAllByWhere(Area.class, "name like '" + escapeSql(lineBean.getEndPoint().getCity()) + "'");
		if (list != null && !list.isEmpty()) {
			lineBean.getEndPoint().setCitycode(list.get(0).getCityId());
		} else {
			lineBean.getEndPoint().setCitycode(lineBean.getStartPoint().getCitycode());
		}
		Intent intent = new Intent(context, ReleaseLineTMap.class);
		intent.putExtra("LOCATION", lineBean);
		startActivityForResult(intent, 10007);
	}

	// 转义单引号，避免拼接到查询条件中出错
	private static String escapeSql(String value) {
		// Null stays null; a'b becomes a''b.
		return value == null ? null : value.replace("'", "''");
	}
	/**
	 * MapView 地图事件监听
	 */

	private void initMapViewListener() {
		// Only onMapMoveFinish acts: after isReady it reverse geocodes the map centre. The address
		// then becomes the end point through onGetAddrResult.
		mapListener = new MKMapViewListener() {
			public void onClickMapPoi(MapPoi mapiInfo) {
			}

			public void onGetCurrentMap(Bitmap bmap) {
			}

			public void onMapLoadFinish() {
			}

			public void onMapAnimationFinish() {
			}

			public void onMapMoveFinish() {
				if (isReady) {
					GeoPoint centerPoint = bmapView.getMapCenter();
					mSearch.reverseGeocode(centerPoint);
				}

			};
		};
		bmapView.regMapViewListener(app.mBMapManager, mapListener);
		// A tap, where up lands exactly on the down position, geocodes the centre at once. A drag
		// shows the moving text and resets the end point, then shows the searching text on lift.
		// Returning false leaves the gesture to the map.
		bmapView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					// These locals hide the cx and cy fields.
					float cx = event.getX();
					float cy = event.getY();
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ismovingstart = true;
						dx = event.getX();
						dy = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						// Floats are compared exactly, so any movement at all counts as a drag.
						if(dx==cx&&dy==cy){
							ismovingstart=false;
							GeoPoint centerPoint = bmapView.getMapCenter();
							mSearch.reverseGeocode(centerPoint);
							break;
						}else{
							ismovingstart = false;
						}
						sendMsg(MSG_VIEW_SEARCHING, str_search);
						break;
					case MotionEvent.ACTION_MOVE:
						if (ismovingstart) {
							ismovingstart = false;
							sendMsg(MSG_VIEW_MOVING, str_moving);
						}
						break;
					default:
					}
					return false;
			}
		});
	}

	/**
	 * Drops pending messages of the same type first, so only the latest address or status text is
	 * shown.
	 */
	private void sendMsg(int type, Object obj) {
		Message msg = mHandler.obtainMessage();
		mHandler.removeMessages(type);// 清除上对象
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
		default:
			break;
		}
		mHandler.sendMessage(msg);
	}

	/**
	 * Created on the main thread, it applies text and end-point updates and steps the bus-line
	 * search chain.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_VIEW_SEARCHING:
				tv_search_name.setText((String) msg.obj);
				break;
			case MSG_VIEW_ADDRESSNAME:
				setEndPoint(msg);
				break;
			case MSG_VIEW_MOVING:
				tv_search_name.setText((String) msg.obj);
				lineBean.resetEndPoint();
				break;
			case MSG_VIEW_SEARCH_BUS_STATION:
				// Every line is searched in the start point's city.
				if (index < lineBean.getLineUids().size()) {
					mSearch.busLineSearch(lineBean.getStartPoint().getCity(), lineBean.getLineUids().get(index));
				} else {
					IntentRTMap();
				}
				break;
			default:
				break;
			}
		}

		// A blank address clears the box, while the raw strAddr is still stored as the end show
		// name and the end point.
		private void setEndPoint(Message msg) {
			MKAddrInfo result = (MKAddrInfo) msg.obj;
			if (StringUtils.isEmpty(result.strAddr)) {
				tv_search_name.setText("");
			} else {
				tv_search_name.setText(result.strAddr);
			}
			lineBean.setEndShowName(result.strAddr);
			lineBean.setEndPoint(result);
		}
	};

	/**
	 * Sets both start and end to the current fix, fills both labels, centres the map and sets
	 * isReady. After onDestroy bmapView is null, so late fixes are ignored.
	 */
	@Override
	public void LocationResponseSucessEvent(BDLocation object) {
		if (bmapView != null) {
			lineBean.setProvinceName(object.getProvince());
			lineBean.setCityId(object.getCityCode());
			lineBean.setStartShowName(object.getAddrStr());
			lineBean.setEndShowName(object.getAddrStr());
			lineBean.setStartAndEndPoint(object);
			cityName=object.getCity();
			locData.longitude = object.getLongitude();
			locData.latitude = object.getLatitude();
			locData.accuracy = object.getRadius();
			locData.direction = object.getDerect();
			locOverlay.setData(locData);
			bmapView.refresh();
			view_white_bg.setVisibility(View.GONE);
			mapcontroller.setCenter(BMapUtil.GeoNewInstance(object.getLatitude(), object.getLongitude()));
			tv_search_name.setText(object.getAddrStr());
			tv_loc.setText(object.getAddrStr());
			isReady = true;
		}
	}


	@Override
	public void LocationResponseFailureEvent(String message) {
		CustomToast.showToast(context, message);
	}
	@Override
	public void onResume() {
		// The map view resumes before super.onResume; the white cover is hidden again if a
		// location is already known.
		bmapView.onResume();
		super.onResume();
		if (isReady) {
			view_white_bg.setVisibility(View.GONE);
		}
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
	 * The map and search are released and nulled so later callbacks see null. Exceptions are
	 * swallowed so super.onDestroy still runs.
	 */
	public void onDestroy() {
		try {
			if (bmapView != null) {
				bmapView.destroy();
				bmapView = null;
			}
			if (mSearch != null) {
				mSearch.destory();
				mSearch = null;
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
