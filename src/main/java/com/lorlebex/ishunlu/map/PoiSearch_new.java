/*
 * Activity that searches places by keyword within a city and returns the one the user picks. Each
 * text change runs MKSearch.poiSearchInCity, and onGetPoiResult refills the shared list behind the
 * adapter. Tapping a row stores its name, starts a reverse geocode and shows progress;
 * onGetAddrResult wraps the address in a MyMKPoint, gives it the stored name and finishes with
 * RESULT_OK. The city comes from the app's last location, the intent, the city popup or a fixed
 * default. Touches outside the focused EditText close the soft keyboard.
 */
package com.lorlebex.ishunlu.map;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.me.maxwin.view.SetLinePop;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.BaseActivity;
import com.lorlebex.ishunlu.adapter.PoiSearchAdapter;
import com.lorlebex.ishunlu.bean.MyMKPoint;
import com.lorlebex.ishunlu.bean.SubBeanItem;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PoiSearch_new extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private ListView lv_poisearch;

    private BaseAdapter sugAdapter = null;

    //存储所有的 周边搜索到的位置集合
    private List<MKPoiInfo> list = new ArrayList<MKPoiInfo>();
    private EditText et_search;
    /**
     * City picked in the popup; when set, it overrides cityname on every search.
     */
    private SubBeanItem starSubBeanItem;

    private MKSearch mSearch = null;

    private StringBuilder sbuild = new StringBuilder();
    private Button btn_city;
    private String cityname;
    private View headview;
    private SetLinePop setPopStar;
    /**
     * Name of the tapped place, used in place of the name from the reverse geocode result.
     */
    private String showname;

    @Override
    protected int getLayout() {
        return R.layout.map_poi_search_new;
    }

    @Override
    protected void initComponent() {
        headview = findViewById(R.id.headview);
        showTitleBackButton();
        btn_city = (Button) findViewById(R.id.btn_city);
        btn_city.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.requestFocus();

        // Timer runs the task on its own thread, 456 ms after initComponent.
        new Timer().schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_search, 0);
            }
        },456);

        lv_poisearch = (ListView) findViewById(R.id.lv_poisearch);
        sugAdapter = new PoiSearchAdapter(context,list);
        lv_poisearch.setAdapter(sugAdapter);
        lv_poisearch.setOnItemClickListener(this);
        // initBmap needs et_search and sugAdapter already set, because it attaches the text
        // watcher and its callbacks refresh the adapter.
        initBmap();

        getIntent().getIntExtra("LINE_TYPE", 1);
        // City order: the app's last location, then the city_name extra; if neither exists
        // cityname stays null until a search or tap fills in the default.
        if (app.location!=null) {
            cityname = app.location.getCity();
            btn_city.setText(cityname);
        }else if(getIntent().getStringExtra("city_name")!=null){
            cityname = getIntent().getStringExtra("city_name");
            btn_city.setText(cityname);
        }
    }

    private void initBmap() {
        //加载百度地图
        app.initEngineManager();
        mSearch = new MKSearch();
        // initEngineManager runs first so app.mBMapManager is ready for MKSearch.init.
        mSearch.init(app.mBMapManager, new MKSearchListener() {

            @Override
            public void onGetPoiResult(MKPoiResult res, int type,
                                       int error) {
                // 错误号可参考MKEvent中的定义
                if (error != 0 || res == null) {
                    CustomToast.showToast(context, "抱歉，未找到结果");
                    return;
                }
                // 找到地图poi，必须至少包含一个poi
                if (res.getCurrentNumPois() > 0) {
                    list.clear();
                    list.addAll(res.getAllPoi());
                    sugAdapter.notifyDataSetChanged();
                }
                // 当输入关键字在本市没有找到，但在其他城市找到时，提示包含该关键字信息的城市列表
                else if (res.getCityListNum() > 0) {
                    // For cities A and B the toast reads "在A,B,找到结果", and the list is left as it
                    // was.
                    String strInfo = "在";
                    for (int i = 0; i < res.getCityListNum(); i++) {
                        strInfo += res.getCityListInfo(i).city;
                        strInfo += ",";
                    }
                    strInfo += "找到结果";
                    CustomToast.showToast(context, strInfo);
                    return;
                }
            }

            @Override
            public void onGetTransitRouteResult(
                    MKTransitRouteResult res, int error) {
            }

            @Override
            public void onGetPoiDetailSearchResult(int type, int error) {
                if (error != 0) {
                    CustomToast.showToast(context, "抱歉，未找到结果");
                } else {
                    CustomToast.showToast(context, "成功，查看详情页面");
                }

            }

            @Override
            public void onGetWalkingRouteResult(
                    MKWalkingRouteResult res, int error) {

            }

            @Override
            public void onGetSuggestionResult(MKSuggestionResult arg0,
                                              int arg1) {

            }

            @Override
            public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
                                            int arg2) {

            }

            @Override
            public void onGetDrivingRouteResult(MKDrivingRouteResult res,
                                                int error) {

            }

            @Override
            public void onGetBusDetailResult(MKBusLineResult result, int iError) {

            }

            @Override
            public void onGetAddrResult(MKAddrInfo res, int error) {
                // Hides the progress shown in onItemClick; when error is nonzero or res is null
                // the activity stays open.
                showContent();
                if (res!=null&&error==0) {
                    MyMKPoint mkpoint= new MyMKPoint();
                    mkpoint.setMKPoint(res);
                    if (!StringUtils.isEmpty(showname)) {
                        mkpoint.setPointName(showname);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("LOCATION", mkpoint );
                    // -1 equals Activity.RESULT_OK; the caller reads the point from the LOCATION
                    // extra.
                    setResult(-1, intent);
                    finish();
                }
            }
        });

        //搜索词输入监听
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int arg1, int arg2,
                                      int arg3) {
                // Clearing the text empties the list without searching; every other change,
                // including each keystroke, starts a new search.
                if (s.length() <= 0) {
                    list.clear();
                    sugAdapter.notifyDataSetChanged();
                } else {

                    // Default city when none is known; a popup choice then replaces cityname, so
                    // the choice persists for later searches.
                    if (StringUtils.isEmpty(cityname)) {
                        cityname="福州";
                    }
                    if (starSubBeanItem!=null) {
                        cityname = starSubBeanItem.getName();
                    }
                    mSearch.poiSearchInCity(cityname, s.toString());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    protected void registerListener() {
        findViewById(R.id.btn_cancle).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancle:
                finish();
                break;
            case R.id.btn_city:
                showPopStart();
                break;
            default:
                break;
        }
    }

    private void showPopStart(){
        // The popup is built once and reused; a confirm with a null item leaves it open and the
        // city unchanged.
        if (setPopStar==null) {
            setPopStar= new SetLinePop(context, new SetLinePop.SetOnLinePopItemClick() {

                @Override
                public void onConfirmClick(SubBeanItem subBeanItem) {
                    if(subBeanItem !=null){
                        starSubBeanItem = subBeanItem;
                        btn_city.setText(starSubBeanItem.getName());
                        setPopStar.dismiss();
                    }
                }
            });
        }
        // Shown under the header view, shifted up by 2 px.
        setPopStar.showAsDropDown(headview,0,-2);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Row taps on an empty list do nothing.
        if (list.isEmpty()) {
            return;
        }
        if (StringUtils.isEmpty(cityname)) {
            cityname="福州";
        }
        MKPoiInfo mkinfo = list.get(position);

        //获取poi 位置的经纬度和 名称
        showname = mkinfo.name;

        GeoPoint centerPoint = mkinfo.pt;
        // 发起反编码请求
        mSearch.reverseGeocode(centerPoint);
        showProgress();

    }

    @Override
    protected void onDestroy() {
        // Releases the search object when the activity is destroyed and clears the reference.
        if (mSearch != null) {
            mSearch.destory();
            mSearch = null;
        }
        super.onDestroy();
    }

    /**获取InputMethodManager，隐藏软键盘*/
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is still passed to super, so the tapped view
        // gets it too.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {

                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * bounds; an EditText at left 20, top 100, width 200, height 40 keeps the keyboard for a touch
     * at (50,120) and hides it for (50,200), and points exactly on an edge count as outside.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        boolean flag = false;
        if (v != null && (v instanceof EditText)) {
            int[] l = { 0, 0 };
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 保留点击EditText的事件
                flag = false;
            } else {
                flag = true;
            }
        }
        return flag;
    }

    private void hideSoftInput(IBinder token) {
        // Without a window token nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
