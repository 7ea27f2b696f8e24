/*
 * Collects a ride offer or request (start point, end point, departure and return times, and repeat
 * cycle) on a map screen, then passes it in a ReleaseLineBean to ReleaseLineTMap. The end point
 * follows the map centre through reverse geocoding, and the start point comes from a location fix,
 * a prefilled Line extra or a search screen. On "next", a trip judged same-city runs a transit
 * search. Its result resets lineBean and sets index to 0. Each bus-line detail result then adds
 * station points, increments index and posts MSG_VIEW_SEARCH_BUS_STATION, until every line uid is
 * done and IntentRTMap runs.
 */
package com.lorlebex.ishunlu.map;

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
import com.lorlebex.ishunlu.activity.ShunluWorkDay;
import com.lorlebex.ishunlu.bean.Area;
import com.lorlebex.ishunlu.bean.BusStationBean;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.bean.LinePoint;
import com.lorlebex.ishunlu.bean.MyMKPoint;
import com.lorlebex.ishunlu.bean.ReleaseLineBean;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.List;

public class ReleaseLineOUpdateMap extends BaseActivity implements LocatManager.ILocationListener,View.OnClickListener {
	
	private MapView bmapView;
	private MapController mapcontroller;
	private TextView common_title_name;
	private Button common_title_right;
	private TextView tv_loc,tv_s_time,tv_time_des,tv_e_time,tv_zq_des,tv_zq_time;
	
	private View rl_endT;
	
	private LocationData locData;
	private MyLocationOverlay locOverlay;
	private ImageView img_loc;
	private TextView tv_search_name;
	private View rlayout_search;
	private MKMapViewListener mapListener;
	private MKSearchListener mkSearchListener;
	private MKSearch mSearch = null;
	
    /**
     * Gates reverse geocoding on map moves. It becomes true once a start location exists, either
     * from the LOCATION extra or from a successful location fix.
     */
    private boolean isReady = false;//初始化定位数据成功
    
    /**
     * Holds all the route data sent to the next screen. A 10007 result replaces it entirely with
     * the bean returned from that screen.
     */
    private ReleaseLineBean lineBean = new ReleaseLineBean(); 
    /**
     * Shared scratch buffer for setTimeByType, setPointName and the 10007 result handler. Each
     * caller clears it before use.
     */
    private StringBuilder sbuilder = new StringBuilder();
    private View view_white_bg;
    /**
     * City of the latest location fix. When it is non-empty it is passed to the end-point search
     * screen.
     */
    private String cityName;
	
	@Override
	protected int getLayout() {
		return R.layout.map_release_line_o;
	}
	
	@Override
	protected void initComponent() {
		showTitleBackButton();
		common_title_name = (TextView)findViewById(R.id.common_title_name);
		common_title_right = (Button)findViewById(R.id.common_title_right);
		common_title_right.setText("下一步");
		common_title_right.setVisibility(View.VISIBLE);
		tv_loc = (TextView)findViewById(R.id.tv_loc);
		tv_s_time = (TextView) findViewById(R.id.tv_s_time);
		tv_time_des = (TextView) findViewById(R.id.tv_time_des);
		rl_endT = findViewById(R.id.rl_endT);
		// The return-time row stays disabled until a round trip is chosen. nextstep uses its
		// enabled state to decide whether a return time is required.
		rl_endT.setEnabled(false);
		tv_e_time = (TextView) findViewById(R.id.tv_e_time);
		tv_zq_des = (TextView) findViewById(R.id.tv_zq_des);
		tv_zq_time = (TextView) findViewById(R.id.tv_zq_time);
		tv_search_name = (TextView) findViewById(R.id.tv_search_name);
		img_loc = (ImageView)findViewById(R.id.img_loc);
		rlayout_search = findViewById(R.id.rlayout_search);
		view_white_bg = findViewById(R.id.view_white_bg);
		
        bmapView = (MapView) findViewById(R.id.bmapView);
        bmapView.setBuiltInZoomControls(false);
        bmapView.setDoubleClickZooming(true);
        
        mapcontroller = bmapView.getController();
        mapcontroller.enableClick(true);
        mapcontroller.setZoom(16);
        initMapViewListener();
        initMKSearch();
        
        //定位图层初始化
        locOverlay = new MyLocationOverlay(bmapView);
        //设置定位数据
        locOverlay.enableCompass();
        locData = new LocationData();
        locOverlay.setData(locData);
        //添加定位图层
        bmapView.getOverlays().add(locOverlay);
        
        // Both extras default to 1 when absent. A LOCATION extra below overwrites them with the
        // Line's own belong and public types.
        int type = getIntent().getIntExtra("LINE_TYPE",1);
        int publictype = getIntent().getIntExtra("WORK_DAY_TYPE",1);
        lineBean.setOperatype(type);
        lineBean.setPublicType(publictype);
        
        if (getIntent().getSerializableExtra("LOCATION")!=null) {
        	Line lc = (Line)getIntent().getSerializableExtra("LOCATION");
        	tv_loc.setText(lc.getStartShowName());
        	lineBean.setStartAndEndPoint(lc);
        	
        	lineBean.setCityId(lc.getMapCityId()+"");
        	lineBean.setId(lc.getId());
        	lineBean.setStartShowName(lc.getStartShowName());
        	lineBean.setOperatype(lc.getBelongType());
        	lineBean.setPublicType(lc.getPublicType());
        	lineBean.setCycle(lc.getCycle()==null?"":lc.getCycle());
        	// A null back time is treated as one-way: the return row is disabled and changeType
        	// sets the title and label. Otherwise the return row is enabled for a round trip.
        	if (lc.getBackTime()==null) {
        		tv_zq_des.setText("单程");
            	rl_endT.setEnabled(false);
            	changeType(lineBean.getOperatype());
			}else {
				tv_zq_des.setText("往返");
            	rl_endT.setEnabled(true);
            	tv_time_des.setText("返程出发时间");
			}
        	if(lc.getCycle()!=null){
        		// The stored cycle is matched against ShunluWorkDay.str_values, and the name at
        		// the same index is shown. With no match the label is left unchanged.
        		for (int i = 0; i < ShunluWorkDay.str_values.length; i++) {
    				if (lc.getCycle().equals(ShunluWorkDay.str_values[i])) {
    					tv_zq_time.setText(StringUtils.getContent(ShunluWorkDay.str_name[i]));
    					break;
    				}
    			}
        	}
        	
        	
        	// Centring on the stored start and setting isReady lets map moves reverse geocode
        	// without waiting for a location fix.
        	locData.latitude = lc.getStartLat();
            locData.longitude = lc.getStartLon();
            locOverlay.setData(locData);
            bmapView.refresh();
            view_white_bg.setVisibility(View.GONE);
            mapcontroller.setCenter(BMapUtil.GeoNewInstance(locData.latitude, locData.longitude));   
            isReady = true;
		}                        
        // Location is requested even in the prefilled case. A successful fix then replaces the
        // start point and both address labels.
        LocatManager.getLocatManager().requestLocation(context, this);
        // The default departure time is pushed through setTimeByType as request 10001, so it fills
        // both the label and lineBean's start time.
        setTimeByType(DateUtils.getCurrentDateLaterHalf("yyyy-MM-dd HH:mm:ss"), 10001);
        common_title_name.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Only types 1 and 2 set the title and time label. Any other value leaves them as they are.
	 */
	private void changeType(int type){
		switch (type) {
		case 1:
			common_title_name.setText("我要开车");
			tv_time_des.setText("预期到达时间");
			break;
		case 2:
			tv_time_des.setText("期待到达时间");
			common_title_name.setText("我要乘车");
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
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.common_title_right:
			nextstep();
			break;
		// LINE_TYPE 1 opens the search for the start point, whose result returns as 10006.
		// LINE_TYPE 2 below is for the end point and returns as 10005.
		case R.id.tv_loc:
			intent = new Intent(context, PoiSearch_new.class);
			intent.putExtra("LINE_TYPE", 1);
			startActivityForResult(intent, 10006);
			break;
		case R.id.tv_search_name:
			intent = new Intent(context, PoiSearch_new.class);
			intent.putExtra("LINE_TYPE", 2);
			if (!StringUtils.isEmpty(cityName)) {
				intent.putExtra("city_name", cityName);
			}
			startActivityForResult(intent, 10005);
			break;
		case R.id.img_loc:
			// Zero coordinates count as having no fix. Recentring also clears the end point and
			// its label, so the end is chosen again.
			if (locData!= null && locData.latitude!=0 && locData.longitude!=0) {
				mapcontroller.setCenter(BMapUtil.GeoNewInstance(locData.latitude, locData.longitude));
				lineBean.resetEndPoint();
				tv_search_name.setText("");
			}
			break;
		case R.id.rl_startT:
			intent = new Intent(context, ChoiceTimeActivity.class);
			startActivityForResult(intent, 10001);
			break;
		case R.id.rl_endT:
			intent = new Intent(context, ChoiceTimeActivity.class);
			startActivityForResult(intent, 10002);
			break;
		case R.id.rl_circleT:
			intent = new Intent(context,ShunluWorkDay.class);
			startActivityForResult(intent, 10008);
			break;
		}
	}
	
	/** 下一步 **/

	private void nextstep() {
		// Checks run in order, and only the first one that fails shows its toast. A missing start
		// point also triggers a new location request instead of proceeding.
		if (lineBean.getStartTime()==null) {
			CustomToast.showToast(context, "请选择出发时间...");
		}else if (rl_endT.isEnabled() && lineBean.getBackTime()==null) {
			CustomToast.showToast(context, "请选择返回出发时间...");
		}else if(lineBean.isStartPointNull()){
			LocatManager.getLocatManager().requestLocation(context, ReleaseLineOUpdateMap.this);
			CustomToast.showToast(context, "重新定位中...");
		}else if(lineBean.isEndPointNull()){
			CustomToast.showToast(context, "请选择终点");
		}
		else if(lineBean.getMunites()==0 || lineBean.getDistance()==0){
			MyMKPoint startpoint = lineBean.getStartPoint();
			MyMKPoint endpoint = lineBean.getEndPoint();
			if (startpoint.getProvince().equals(endpoint.getProvince())) {
				if (startpoint.getCity().equals(endpoint.getCity())) {
					if (startpoint.getDistrict().equals(endpoint.getDistrict())) {
						lineBean.setBusinessType(1);
					}else if(startpoint.getDistrict().endsWith("区") && endpoint.getDistrict().endsWith("区")){
						lineBean.setBusinessType(1);
					}else {
						lineBean.setBusinessType(2);
					}
				}else {
					lineBean.setBusinessType(2);
				}
			}else {
				lineBean.setBusinessType(2);
			}
			
			//如果是同城的话
			if (1 == lineBean.getBusinessType()) {
				showProgress();
				MKPlanNode startNode = new MKPlanNode();
				startNode.pt = BMapUtil.GeoNewInstance(startpoint.getLatitude(), startpoint.getLongitude());
				MKPlanNode enNode = new MKPlanNode();
				enNode.pt = BMapUtil.GeoNewInstance(endpoint.getLatitude(), endpoint.getLongitude());
				mSearch.transitSearch(startpoint.getCity(), startNode, enNode);  
			}else {
				IntentRTMap();
			}
		}else {
			IntentRTMap();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are applied only when RESULT_OK. The request code decides which field or label
		// receives the returned data.
		if (resultCode == RESULT_OK) {
			if (requestCode == 10001 && data.getStringExtra("time")!=null) {//出发时间
        		String time = data.getStringExtra("time");
        		setTimeByType(time, requestCode);
        	}else if (requestCode == 10002 && data.getStringExtra("time")!=null) {
        		String time = data.getStringExtra("time");
        		setTimeByType(time, requestCode);
        	}else if(requestCode == 10005 && data!=null && data.getSerializableExtra("LOCATION")!=null){
        		// For the end point, the bean's show name is the point name and the label is the
        		// address. The start branch below does the reverse.
        		MyMKPoint mkpoint = (MyMKPoint)data.getSerializableExtra("LOCATION");
        		lineBean.setEndPoint(mkpoint);
        		lineBean.setEndShowName(mkpoint.getPointName());
        		tv_search_name.setText(mkpoint.getAddress());
        		mapcontroller.setCenter(BMapUtil.GeoNewInstance(lineBean.getEndPoint().getLatitude(), lineBean.getEndPoint().getLongitude()));
        	}else if(requestCode == 10006 && data!=null && data.getSerializableExtra("LOCATION")!=null){
        		MyMKPoint mkpoint = (MyMKPoint)data.getSerializableExtra("LOCATION");
        		lineBean.setStartPoint(mkpoint);
        		lineBean.setStartShowName(mkpoint.getAddress());
        		tv_loc.setText(StringUtils.getContent(mkpoint.getPointName()));
        	}else if(requestCode == 10007 && data!=null && data.getSerializableExtra("LOCATION")!=null){
        		// The next screen returns the whole bean, so edits made there replace local state.
        		// The return-time label is rebuilt from its end time.
        		lineBean = (ReleaseLineBean) data.getSerializableExtra("LOCATION");
        		sbuilder.setLength(0);
        		sbuilder.append(DateUtils.getDateDetail(DateUtils.getCurrentDateFormat("yyyy-MM-dd HH:mm:ss"), lineBean.getEndTime()));
        		sbuilder.append(" ").append(DateUtils.strFormatToOtherFormat(lineBean.getEndTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
            	
            	tv_e_time.setText(sbuilder.toString());
			}else if(requestCode == 10008 && data!=null){
				// Work-day type 0 means one-way and any other value means a round trip, mirroring
				// the back-time check in initComponent.
				int type = data.getIntExtra("WORK_DAY_TYPE", 0);
				String typename = data.getStringExtra("WORK_DAYS");
				String valuseid = data.getStringExtra("WORK_DAYSID");
				lineBean.setCycle(valuseid);
				if (type==0) {
					tv_zq_des.setText("单程");
		        	rl_endT.setEnabled(false);
		        	changeType(lineBean.getOperatype());
				}else {
					tv_zq_des.setText("往返");
		        	rl_endT.setEnabled(true);
		        	tv_time_des.setText("返程出发时间");
				}
				tv_zq_time.setText(StringUtils.getContent(typename));
			}
        }
	}
	
	/**
	 * The label combines getDateDetail relative to now with the HH:mm part of time. Only codes
	 * 10001 and 10002 store the time; other codes just build the text.
	 */
	private void setTimeByType(String time,int type){
		sbuilder.setLength(0);
		sbuilder.append(DateUtils.getDateDetail(DateUtils.getCurrentDateFormat("yyyy-MM-dd HH:mm:ss"), time));
    	sbuilder.append(" ").append(DateUtils.strFormatToOtherFormat(time, "yyyy-MM-dd HH:mm:ss", "HH:mm"));
		switch (type) {
		case 10001:
			tv_s_time.setText(sbuilder.toString());
			lineBean.setStartTime(time);
			break;
		case 10002:
			tv_e_time.setText(sbuilder.toString());
			lineBean.setBackTime(time);
			break;
		}
	}
	
	private void initMKSearch(){
		mSearch = new MKSearch();
		//设置换乘策略，默认时间优先，可使用setTransitPolicy设置换乘策略
		mSearch.setTransitPolicy(3);
		
		mkSearchListener = new MKSearchListener() {
			
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
				// An error code, a null result or no first plan stops the chain: the progress
				// indicator is hidden and a toast is shown.
				if (error != 0 || result == null || result.getPlan(0) == null) {
					showContent();
					CustomToast.showLongToast(context, context.getString(R.string.green_walk));
		            return;
		        }
				if (bmapView==null) {
					return;
				}
				// The bean's route data is reset before the first plan's lines are collected.
				lineBean.reset();
				MKTransitRoutePlan routePlan = result.getPlan(0);
				int lineNum = routePlan.getNumLines();		
				for (int j = 0; j < lineNum; j++) {
					MKLine mkLine =  (MKLine) routePlan.getLine(j);
					MKPoiInfo onstopInfo = mkLine.getGetOnStop();
					MKPoiInfo offstopInfo = mkLine.getGetOffStop();

					BusStationBean busBean = new BusStationBean();
					busBean.setStartName(onstopInfo.name);
					busBean.setEndName(offstopInfo.name);
					busBean.setViaStopNum(mkLine.getNumViaStops());
					
					// The first line's boarding stop replaces the start point's name and
					// coordinates. The last line's alighting stop replaces the end point. With one
					// line, both happen at j == 0.
					if (j==0) {
						lineBean.getStartPoint().setPointName(onstopInfo.name);
						lineBean.setStartPointLatAndLong(onstopInfo.pt.getLatitudeE6(), onstopInfo.pt.getLongitudeE6());	
					}
					
					if (lineNum==1) {
						lineBean.getEndPoint().setPointName(offstopInfo.name);
						lineBean.setEndPointLatAndLong(offstopInfo.pt.getLatitudeE6(), offstopInfo.pt.getLongitudeE6());	
					}else if(j == lineNum-1){
						lineBean.getEndPoint().setPointName(offstopInfo.name);
						lineBean.setEndPointLatAndLong(offstopInfo.pt.getLatitudeE6(), offstopInfo.pt.getLongitudeE6());	
					}
					
					// Uids and station beans are appended in the same order, so index addresses
					// both lists during the detail searches.
					lineBean.addLineUid(mkLine.getUid());
					lineBean.addBusStationlist(busBean);
				}
				// Index is reset and a message is queued so the handler starts the bus-line search
				// for the first uid.
				index = 0;
				mHandler.sendEmptyMessage(MSG_VIEW_SEARCH_BUS_STATION);					
			}
			
			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
				
			}
			
			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1, int arg2) {
				
			}
			
			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
				
			}
			
			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
				
			}
			
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {
				
			}
			
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
				
			}
			
			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
				if (iError != 0 || result == null) {
					showContent();
					CustomToast.showToast(context,"抱歉，未找到结果");
		            return;
		        }
				MKRoute route = result.getBusRoute();
				// The station bean at the current index gives the boarding and alighting names and
				// the via-stop count for this line.
				String getOnPosi = lineBean.getBusStationlist().get(index).getStartName();
				String getOffPosi = lineBean.getBusStationlist().get(index).getEndName();
				int busstopNum = lineBean.getBusStationlist().get(index).getViaStopNum();
				int i,j=0;
				// Steps from the boarding step up to boarding plus via stops are added. Example:
				// boarding at step 3 with 4 via stops sets j = 7, so steps 3 to 6 are added, and
				// the alighting step is added before the loop breaks. Steps before boarding are
				// skipped because j is still 0.
				for (i=0;i<route.getNumSteps();i++) {
					LinePoint point = new LinePoint();
					if (getOnPosi.contains(route.getStep(i).getContent())) {
						j = i + busstopNum;
						//公交上车点,起点
						//添加公交线路站点
						point.setSeq(lineBean.getListPoint().size()+1);
						// E6 integer coordinates are divided by 1e6 to get degrees, for example
						// 39915000 becomes 39.915. Seq is the 1-based position in the point list.
						point.setLat(route.getStep(i).getPoint().getLatitudeE6()/1e6);
						point.setLon(route.getStep(i).getPoint().getLongitudeE6()/1e6);
						point.setName(route.getStep(i).getContent());
					}else if(getOffPosi.contains(route.getStep(i).getContent())){
						//公交下车点，终点
						point.setSeq(lineBean.getListPoint().size()+1);
						point.setLat(route.getStep(i).getPoint().getLatitudeE6()/1e6);
						point.setLon(route.getStep(i).getPoint().getLongitudeE6()/1e6);
						lineBean.getListPoint().add(setPointName(route.getStep(i).getContent(), point));
						break;
					}
					if ( i < j) {
						//已经在上车点和下车点之间了
						//添加公交线路站点
						point.setSeq(lineBean.getListPoint().size()+1);
						point.setLat(route.getStep(i).getPoint().getLatitudeE6()/1e6);
						point.setLon(route.getStep(i).getPoint().getLongitudeE6()/1e6);
						// On later lines, the boarding step is skipped when its normalised name
						// equals the last point added. A transfer station shared by two lines then
						// appears once.
						if (index>0 && getOnPosi.contains(route.getStep(i).getContent())) {
							//非第一条公交路线
							if (setPointName(route.getStep(i).getContent(), point).getName().equals(lineBean.getListPoint().get(lineBean.getListPoint().size()-1).getName())) {//解决换乘是同一个换乘站点
								continue;
							}
						}
						lineBean.getListPoint().add(setPointName(route.getStep(i).getContent(), point));
					}
				}
				// The next search is queued for the following line. The handler calls IntentRTMap
				// once index reaches the number of uids.
				index++;
				mHandler.sendEmptyMessage(MSG_VIEW_SEARCH_BUS_STATION);
				
			}
			
			@Override
			public void onGetAddrResult(MKAddrInfo result, int arg1) {
				if (result != null) {
					// The address is handed to the handler, which sets the end point and its label
					// on the UI thread.
					sendMsg(MSG_VIEW_ADDRESSNAME, result);
				}
			}
		};
		
        mSearch.init(app.mBMapManager, mkSearchListener);
	}
	
	/**
	 * Appends 站 to names that lack it, so "西单" becomes "西单站" and "西单站" stays unchanged. The shared
	 * sbuilder is used for this.
	 */
	private LinePoint setPointName(String name,LinePoint point){
		sbuilder.setLength(0);
		if (!name.endsWith("站")) {
			sbuilder.append(name).append("站");
			point.setName(sbuilder.toString());
		}else {
			point.setName(name);
		}
		return point;
	}
	
	private int index ;
	private void IntentRTMap(){
		showContent();
		// City codes are looked up in the Area table by city name, with single quotes doubled for
		// the SQL literal. If nothing is found, the start keeps its code and the end falls back to
		// the start's code.
		List<Area> list2 = app.finalDb.findAllByWhere(Area.class, "name like '"+String.valueOf(lineBean.getStartPoint().getCity()).replace("'", "''")+"'");
		if (list2!=null&&!list2.isEmpty()) {
			Area area2=list2.get(0);
			lineBean.getStartPoint().setCitycode(area2.getCityId());
		}
		List<Area> list = app.finalDb.findAllByWhere(Area.class, "name like '"+String.valueOf(lineBean.getEndPoint().getCity()).replace("'", "''")+"'");
		if (list!=null&&!list.isEmpty()) {
			Area area=list.get(0);
			lineBean.getEndPoint().setCitycode(area.getCityId());
		}else{
			lineBean.getEndPoint().setCitycode(lineBean.getStartPoint().getCitycode());
		}
		Intent intent = new Intent(context, ReleaseLineTMap.class);
		System.out.println("lineBean start  " + lineBean.getStartPoint().toString());
		System.out.println("lineBean end   " + lineBean.getEndPoint().toString());
		intent.putExtra("LOCATION", lineBean);
		// Request 10007 brings the edited bean back into onActivityResult.
		startActivityForResult(intent, 10007);	
	}

	private void initMapViewListener(){
		mapListener = new MKMapViewListener() {
			
			@Override
			public void onMapMoveFinish() {
				// Before a start location exists, map moves do not change the end point.
				if (isReady) {
					GeoPoint centerPoint = bmapView.getMapCenter();
	                mSearch.reverseGeocode(centerPoint);
				}
			}
			
			@Override
			public void onMapLoadFinish() {
				// When the map loads with an end point already set, reverse geocoding refreshes
				// its address.
				if (lineBean.getEndPoint()!=null && lineBean.getEndPoint().getLatitude()!=0) {
					mSearch.reverseGeocode(BMapUtil.GeoNewInstance(lineBean.getEndPoint().getLatitude(), lineBean.getEndPoint().getLongitude()));

				}
			}
			
			@Override
			public void onMapAnimationFinish() {
				
			}
			
			@Override
			public void onGetCurrentMap(Bitmap b) {
				
			}
			
			@Override
			public void onClickMapPoi(MapPoi mapPoiInfo) {
				
			}
		};
		
		bmapView.regMapViewListener(app.mBMapManager, mapListener);
		
		bmapView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// A tap is detected when the up coordinates exactly equal the down coordinates; it
				// reverse geocodes the map centre. Any other release shows the searching text. The
				// first move after a down posts the moving message once, which clears the end
				// point. Returning false leaves gesture handling to the map.
				float cx = event.getX();
				float cy = event.getY();
		        switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		            //当前为点下操作，记录初始坐标
		        	ismovingstart = true;
		        	dx = event.getX();
		        	dy = event.getY();
		            break;
		        case MotionEvent.ACTION_UP:
		            //抬起操作，如果松手时坐标和起始坐标相同，同样认为是点击事件。
		            if(dx == cx && dy == cy) {
		            	ismovingstart = false;
		            	GeoPoint centerPoint = bmapView.getMapCenter();
		                //更新此点的地址信息
		                mSearch.reverseGeocode(centerPoint);

		            }else{
		                //move事件
		            	ismovingstart = false;
		            	sendMsg(MSG_VIEW_SEARCHING, str_search);
		            }
		            break;
		        case MotionEvent.ACTION_MOVE:
		        	if(ismovingstart){
		        		ismovingstart = false;
		        		sendMsg(MSG_VIEW_MOVING,str_moving);
		        	}
		        	break;
		        default:
		            break;
		        }
		        return false;
			}
		});
	}
	
	/**
	 * Coordinates recorded on ACTION_DOWN and compared on ACTION_UP.
	 */
	float dx = 0,dy=0;
    float cx,cy;  
	private boolean iscancle = false;
    private boolean ismovingstart = false;
	private static final String str_moving = "移动地图中...";
    private static final String str_search = "正在获取地理位置...";
    
    /**
     * These are Handler message codes. They are compared only with msg.what, so they do not mix
     * with the equal request codes.
     */
    public final int MSG_VIEW_MOVING = 10005;
    public final int MSG_VIEW_ADDRESSNAME = 10006;
    public final int MSG_VIEW_SEARCHING = 10007;
	public final int MSG_VIEW_SEARCH_BUS_STATION = 10008;//搜索公交站点
    
    private Handler mHandler = new Handler(){
    	public void handleMessage(Message msg){
    		switch (msg.what) {
			case MSG_VIEW_MOVING:
				tv_search_name.setText((String)msg.obj);
				lineBean.resetEndPoint();
				break;
			case MSG_VIEW_ADDRESSNAME:
				setEndPoint(msg);
				break;
			case MSG_VIEW_SEARCHING:
				tv_search_name.setText((String)msg.obj);
				break;
			case MSG_VIEW_SEARCH_BUS_STATION:
				// Each pass searches the line at index. The detail callback increments index, so
				// the chain ends in IntentRTMap.
				if (index<lineBean.getLineUids().size()) {
					mSearch.busLineSearch(lineBean.getStartPoint().getCity(), lineBean.getLineUids().get(index));
				}else {
					IntentRTMap();
				}
				break;
			}
    	}

		// An empty address clears the label, but the bean still receives the address string and
		// the geocode result as its end point.
		private void setEndPoint(Message msg) {
			MKAddrInfo result = (MKAddrInfo) msg.obj;
			if (StringUtils.isEmpty(result.strAddr)) {
				tv_search_name.setText("");
			}else {
				tv_search_name.setText(result.strAddr);
			}
			
			lineBean.setEndShowName(result.strAddr);
			lineBean.setEndPoint(result);
		}
    };
    
    
    /**
     * Pending messages of the same type are removed first, so only the latest update of each type
     * is delivered.
     */
    private void sendMsg(int type,Object obj){
    	Message msg = mHandler.obtainMessage();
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
    
	/**
	 * 定位
	 */
	@Override
	public void LocationResponseSucessEvent(BDLocation object) {
		// A fix arriving after onDestroy has nulled the map is ignored. Otherwise it sets the
		// start point, city and overlay, centres the map, fills both labels with the address and
		// sets isReady.
		if (bmapView==null) {
			return;
		}
		lineBean.setStartPoint(object);
		cityName = object.getCity();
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

	@Override
	public void LocationResponseFailureEvent(String message) {
		CustomToast.showToast(context, message);
	}


    @Override
    public void onResume() {
        // If a start location is already known, the white cover view is hidden again on resume.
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
     * 销毁百度地图相关资源释放
     */
    @Override
    public void onDestroy() {
    	// Exceptions thrown while releasing the map and search are swallowed, so super.onDestroy
    	// still runs.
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
