/*
 * Shows one driver's commute line: start and end names and times, the date, total distance and
 * duration in the title area, one seat icon per seat up to four, and the seats still free.
 * initComponent binds the views, builds two GridViews backed by startLine and secondLine, reads
 * LINE_ID from the intent and requests the line detail. On success, setLineData fills the views
 * and getStartPointPas then loads the line's passengers into startLine. The title's right button
 * ("刷新途经点") calls matchPoint, which fills secondLine and shows the first result's start name as a
 * via-point. Both lists are cleared and refilled in place before notifyDataSetChanged is called on
 * their adapter.
 */
package com.lorlebex.ishunlu.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.adapter.GvPicAdapter;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.bean.LineReq;
import com.lorlebex.ishunlu.net.netUtil.CommuteUtil;
import com.lorlebex.ishunlu.net.netUtil.LineDetailUtil;
import com.lorlebex.ishunlu.net.netUtil.LineListUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Description:车主端线路匹配页面-更多
 */
public class DriverMathMore extends BaseActivity implements View.OnClickListener {
	private TextView common_title_name;
	private TextView common_title_txt_date;
	private TextView tv_left_space;
	private TextView tv_point_five_name;
	private TextView tv_point_five_time;
	private TextView tv_point_three_name;
	private TextView tv_point_three_time;
	private TextView tv_point_two_name;
	private TextView tv_point_two_time;
	private TextView tv_point_one_name;
	private TextView tv_point_one_time;
	private ImageView img_1_one;
	private ImageView img_2_one;
	private ImageView img_3_one;
	private ImageView img_4_one;
	private ImageView iv_point_m_two;
	private ImageView iv_point_m_three;
	/** 右面一组视图 */
	private View relayout_right_2;
	private View relayout_right_3;
	/** 一个阵列布局*/
	private LinearLayout layout_gv_one;
	private LinearLayout layout_gv_two;
	private LinearLayout layout_gv_three;

	/**
	 * Reused for the title text: setLineData resets it with setLength(0) before appending, so a
	 * second call does not add to the old text.
	 */
	private StringBuilder sbuild = new StringBuilder();
	/**
	 * The same instance is given to startPointadapter in initStartPoint, so getStartPointPas must
	 * clear and addAll rather than assign a new list.
	 */
	private List<Line> startLine=new ArrayList<Line>();
	/**
	 * Handed to secondPointadapter in initSecondPoint; matchPoint refills it in place for the same
	 * reason.
	 */
	private List<Line> secondLine=new ArrayList<Line>();
	private GridView start_gridView;
	private GridView second_gridView;
	/** 第一个阵列布局的适配器*/
	private GvPicAdapter startPointadapter;
	/** 第二个阵列布局的适配器*/
	private GvPicAdapter secondPointadapter;
	
	/**
	 * Taken from the LINE_ID extra; -1 means the extra was absent and blocks the detail request.
	 */
	private long id;
	/**
	 * Stays null until onOlDetailSuccess assigns it; setLineData and getStartPointPas read it only
	 * after that.
	 */
	private Line line;

	@Override
	protected int getLayout() {
		return R.layout.start_car_line_info;
	}

	@Override
	protected void initComponent() {
		showTitleBackButton();
		showTitleRightButton("刷新途经点", this);
		common_title_name = (TextView) findViewById(R.id.common_title_name);
		common_title_txt_date = (TextView) findViewById(R.id.common_title_txt_date);
		// 数据加载完成后，再具体显示
		tv_left_space = (TextView) findViewById(R.id.tv_left_space);
		tv_point_five_name = (TextView) findViewById(R.id.tv_point_five_name);
		tv_point_five_time = (TextView) findViewById(R.id.tv_point_five_time);
		tv_point_three_name = (TextView) findViewById(R.id.tv_point_three_name);
		tv_point_three_time = (TextView) findViewById(R.id.tv_point_three_time);
		tv_point_two_name = (TextView) findViewById(R.id.tv_point_two_name);
		tv_point_two_time = (TextView) findViewById(R.id.tv_point_two_time);
		tv_point_one_name = (TextView) findViewById(R.id.tv_point_one_name);
		tv_point_one_time = (TextView) findViewById(R.id.tv_point_one_time);
		// 一组视图
		img_1_one = (ImageView) findViewById(R.id.img_1_one);
		img_2_one = (ImageView) findViewById(R.id.img_2_one);
		img_3_one = (ImageView) findViewById(R.id.img_3_one);
		img_4_one = (ImageView) findViewById(R.id.img_4_one);
		iv_point_m_two = (ImageView) findViewById(R.id.iv_point_m_two);
		iv_point_m_three = (ImageView) findViewById(R.id.iv_point_m_three);

		relayout_right_2 = (View) findViewById(R.id.relayout_right_2);
		relayout_right_3 = (View) findViewById(R.id.relayout_right_3);

		layout_gv_one = (LinearLayout) findViewById(R.id.layout_gv_one);
		layout_gv_two = (LinearLayout) findViewById(R.id.layout_gv_two);
		layout_gv_three = (LinearLayout) findViewById(R.id.layout_gv_three);
		
		// Must run after layout_gv_one and layout_gv_two are looked up, because these calls hide
		// those layouts and add the grids to them.
		initStartPoint();
		initSecondPoint();
		
		id=getIntent().getLongExtra("LINE_ID", -1);
		getlineDetails();
	}
	@Override
	protected void registerListener() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_title_right:
			matchPoint();
			break;
		default:
			break;
		}
	}
	
	/** 获取线路详情 */
	private void getlineDetails(){
		// With no valid id, only a toast is shown and no request is sent, so the page keeps its
		// empty views.
		if(id==-1){CustomToast.showToast(context, "数据有误");return;}
		LineDetailUtil.getLineDetailUtil().olDetail(id, new LineDetailUtil.OlDetailCallback() {
			@Override
			public void onOlDetailSuccess(Line netLine) {
				showContent();
				// Assigned before setLineData and getStartPointPas, which both dereference it.
				line=netLine;
				setLineData();
				// Chained after the detail load because the passenger request needs line.getId().
				getStartPointPas();
			}
			@Override
			public void onOlDetailStart() {
				showProgress();
			}
			@Override
			public void onOlDetailFailure(String strMsg) {
				// A failed detail load only leaves the progress state; no message is shown.
				showContent();
				
			}
		});
		
	}

	/** 获取该线路已经加入的乘客 */
	private void getStartPointPas(){
		CommuteUtil.getCommuteUtil().matchLinesCK(context, line.getId(), 1, new CommuteUtil.CommuteCallback() {
			@Override
			public void onCommuteSuccess(List<Line> commutelist) {
				startLine.clear();
				startLine.addAll(commutelist);
				// An empty result hides the grid with INVISIBLE, so its space in the layout is
				// kept.
				if(startLine.isEmpty()){
					layout_gv_one.setVisibility(View.INVISIBLE);	
				}else{	
					//还膜有线路就显示出来
					layout_gv_one.setVisibility(View.VISIBLE);
					//刷新gridview
					startPointadapter.notifyDataSetChanged();				
				}
			}

			@Override
			public void onCommuteStart() {
			}

			@Override
			public void onCommuteFailure(String strMsg) {
				
			}
		});
	}

	/**
	 * 
	 * Description:初始化基点gridView
	 */
	private void initStartPoint() {
		// Hidden until getStartPointPas finds at least one passenger.
		layout_gv_one.setVisibility(View.INVISIBLE);
		// addGridView creates start_gridView, so it must run before setAdapter and addView use
		// that field.
		addGridView();
		startPointadapter = new GvPicAdapter(startLine, context);
		start_gridView.setAdapter(startPointadapter);
		layout_gv_one.addView(start_gridView);
	}

	/**
	 * 
	 * Description:动态创建gridView
	 */
	private void addGridView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// A new grid per call, with four columns, so passengers wrap every four items.
		start_gridView = new GridView(context);
		// 设置列数  ( numColumns表示列数。  )
		start_gridView.setNumColumns(4);
		// 设置对齐方式,方便管理
		start_gridView.setGravity(Gravity.CENTER);
		// 消除边框 (color.TRANSPARENT) 当点击时边框不在会变颜色
		start_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 设置间隔
		start_gridView.setVerticalSpacing(1);
		start_gridView.setHorizontalSpacing(3);
		
		start_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		// Full width and content height inside layout_gv_one.
		start_gridView.setLayoutParams(params);
	}

	

	
	/**
	 * 
	 * Description: 初始化第二个阵列布局的适配器
	 */
	private void initSecondPoint() {
		layout_gv_two.setVisibility(View.INVISIBLE);
		addSecondGridView();
		secondPointadapter = new GvPicAdapter(secondLine, context);
		second_gridView.setAdapter(secondPointadapter);
		layout_gv_two.addView(second_gridView);
	}


	/**
	 * 
	 * Description:动态创建gridView
	 */
	private void addSecondGridView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Same setup as the start grid except for three columns.
		second_gridView = new GridView(context);
		// 设置列数  ( numColumns表示列数。  )
		second_gridView.setNumColumns(3);
		// 设置对齐方式,方便管理
		second_gridView.setGravity(Gravity.CENTER);
		// 消除边框 (color.TRANSPARENT) 当点击时边框不在会变颜色
		second_gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 设置间隔
		second_gridView.setVerticalSpacing(1);
		second_gridView.setHorizontalSpacing(3);
		
		second_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		second_gridView.setLayoutParams(params);
	}
	
	/**
	 * 
	 * Description: 获取途经点  
	 */
	private void matchPoint() {
		// Sends whatever line holds, which is the object set by the detail load.
		CommuteUtil.getCommuteUtil().matchPoint(context,1, line,new CommuteUtil.CommuteCallback() {
			@Override
			public void onCommuteSuccess(List<Line> commutelist) {
				showContent();
				// A null list gives the "no via-point" toast; an empty list just hides the grid
				// without a message.
				if(commutelist!=null){
					secondLine.clear();
					secondLine.addAll(commutelist);
					if(secondLine.isEmpty()){
						layout_gv_two.setVisibility(View.INVISIBLE);
					}else{	
						//还膜有线路就显示出来
						iv_point_m_two.setVisibility(View.VISIBLE);
						//设置经过点名字
						tv_point_two_name.setText(commutelist.get(0).getStartName());
						layout_gv_two.setVisibility(View.VISIBLE);
						//刷新gridview
						secondPointadapter.notifyDataSetChanged();
					}
				}else{
					CustomToast.showToast(context, "此线路无途经点");	
				}				
			}
			
			@Override
			public void onCommuteStart() {
				showProgress();
			}
			
			@Override
			public void onCommuteFailure(String strMsg) {
				showContent();
			}
		});
	}

	/** 得到自己向别人申请的线路信息 */
	private void getApplayForMeLine(){
		LineListUtil.getLineListUtil().reqsMyLine(true, id, new LineListUtil.MyLineCallback() {
			@Override
			public void onMyLineSuccess(List<LineReq> lineReqList) {
				
			}
			@Override
			public void onMyLineStart() {
				
			}
			@Override
			public void onMyLineFailure(String strMsg) {
				
			}
		});
	}
	/**向别人申请自己的线路信息*/
	private void getApplayToOther(){
		LineListUtil.getLineListUtil().reqsMyLine(true, id, new LineListUtil.MyLineCallback() {
			@Override
			public void onMyLineSuccess(List<LineReq> lineReqList) {
				
			}
			@Override
			public void onMyLineStart() {
				
			}
			@Override
			public void onMyLineFailure(String strMsg) {
				
			}
		});
	}
	/** 赋值 */
	private void setLineData(){
		//基点信息
	
		tv_point_one_name.setText(line.getStartName());
		// Converts the "yyyy-MM-dd HH:mm:ss" start time to clock form, for example a time part of
		// 08:05:00 becomes "08:05".
		tv_point_one_time.setText(DateUtils.strFormatToOtherFormat(line.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
		//终点信息	
		tv_point_five_name.setText(line.getEndName());
		tv_point_five_time.setText(DateUtils.strFormatToOtherFormat(line.getEtaTime(),"yyyy-MM-dd HH:mm:ss", "HH:mm"));		
	
		//赋值总时间 距离
		sbuild.setLength(0);
		// The title text reads "全程<distance> 耗时<minutes>分", with the minutes computed from the
		// start and arrival times.
		sbuild.append("全程").append(NumberUtil.getDistance(line.getLength().intValue(), 2));
		sbuild.append(" 耗时").append(DateUtils.getMinute(line.getStartTime(), line.getEtaTime()));
		sbuild.append("分");
		// The date is shown as year, month and day in Chinese form in common_title_name.
		common_title_name.setText(DateUtils.strFormatToOtherFormat(line.getStartTime(),"yyyy-MM-dd HH:mm:ss",  "yyyy年MM月dd日"));
		common_title_txt_date.setText(sbuild.toString());
		
	
		// 车主线路空位数目
		switch (line.getTotalSpace()) {
		case 1:
			img_2_one.setVisibility(View.INVISIBLE);
			img_3_one.setVisibility(View.INVISIBLE);
			img_4_one.setVisibility(View.INVISIBLE);
			break;
		case 2:
			img_3_one.setVisibility(View.INVISIBLE);
			img_4_one.setVisibility(View.INVISIBLE);
			break;
		case 3:
			img_4_one.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		
		// Renders the free-seat count in color before the "空位" label through Html.fromHtml.
		tv_left_space.setText(Html.fromHtml("<font color=#F2533C>"+line.getLeftSpace()+"</font> 空位"));
	}
	
	
}
