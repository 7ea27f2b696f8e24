/*
 * Shows car brands in an expandable list grouped by the first letter of their pinyin, with a
 * letter bar for jumping between groups. The brands are loaded through CarModeUtil with parent id
 * "0", sorted, split into groupList and childList, and every group is expanded. Listeners are
 * attached only once that data arrives. Tapping a brand opens a SlidingDrawer that loads the
 * brand's sub models into a second list. Tapping a sub model opens ThreeCarMode, and its RESULT_OK
 * (request 5000) is passed back to the caller before this screen closes.
 */
package com.lorlebex.ishunlu.activity;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.SlidingDrawer.OnDrawerCloseListener;
import android.widget.SlidingDrawer.OnDrawerOpenListener;
import android.widget.SlidingDrawer.OnDrawerScrollListener;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.me.maxwin.view.customexpandable.CustomExpandableListView;
import com.me.maxwin.view.customexpandable.CustomExpandableListView.CustomOnScroll;
import com.me.maxwin.view.customexpandable.CustomLetterView;
import com.me.maxwin.view.customexpandable.CustomLetterView.OnTouchingLetterChangedListener;
import com.me.maxwin.view.customexpandable.TestExpandablelistAdapter;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.adapter.CarSecondModeAdapterNew;
import com.lorlebex.ishunlu.bean.CarModel;
import com.lorlebex.ishunlu.utils.CarModeUtil;
import com.lorlebex.ishunlu.utils.CarModeUtil.CarsCallback;
import com.lorlebex.ishunlu.utils.CustomToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 车型 多级可以展开的
 * 
 * @ClassName: SelectMode
 * 
 */
public class SelectMode extends BaseActivity implements OnChildClickListener, OnGroupCollapseListener,
		OnTouchingLetterChangedListener, OnItemClickListener {
	private CustomLetterView letter_view;
	private CustomExpandableListView expandable;
	// 存放分组数据
	private ArrayList<String> groupList = new ArrayList<String>();
	// 存放每组车型的数据
	private ArrayList<ArrayList<CarModel>> childList = new ArrayList<ArrayList<CarModel>>();
	private TestExpandablelistAdapter testExpandablelistAdapter;

	private SlidingMenu menu;
	private SlidingDrawer mDrawer;
	private Button imbg;
	private Boolean flag = false;
	private ExpandableListView listv_car;
	private TextView tv_car_name;
	private CarSecondModeAdapterNew adapter_carsecond;
	/**
	 * Shared with adapter_carsecond. It is cleared and refilled in place on each successful brand
	 * load, and its entries act as groups whose children come from getSubCarModels.
	 */
	private List<CarModel> car_second_modelist = new ArrayList<CarModel>();
	private ImageView img_view;
	/**
	 * The brand tapped last, used to build the name sent to ThreeCarMode.
	 */
	CarModel cars;

	@Override
	protected int getLayout() {
		return R.layout.expandablelist;
	}

	@Override
	protected void initComponent() {
		setTitle("车辆车型");
		showTitleBackButton();
		expandable = (CustomExpandableListView) findViewById(R.id.expandable);
		expandable.setHeaderView(getLayoutInflater().inflate(R.layout.expandablelist_group_item, expandable, false));
		letter_view = (CustomLetterView) findViewById(R.id.letter_view);
		getSubModels();
		initSlidingmenu();
		// Closes an open drawer only when the first visible item is exactly 1.
		expandable.setCustomOnScroll(new CustomOnScroll() {
			public void customOnScroll(AbsListView view, int firstVisibleItem) {
				if (firstVisibleItem == 1) {
					if (mDrawer != null && mDrawer.isOpened()) {
						mDrawer.close();
					}
				}
			}
		});

	}

	@Override
	protected void registerListener() {
	}

	private void getSubModels() {
		// Parent id "0" loads the top level. Progress shows at start, and content returns on
		// success or failure. setListener runs only after initUI, so child clicks cannot index an
		// empty childList.
		CarModeUtil.getCarMode().getSubModels(context, "0", new CarsCallback() {

			@Override
			public void onLotSuccess(List<CarModel> lotlist) {
				showContent();
				initUI(lotlist);
				setListener();
			}

			@Override
			public void onLotStart() {
				showProgress();
			}

			@Override
			public void onLotFailure(String strMsg) {
				showContent();
				CustomToast.showFalseToast(context);
			}

		});

	}

	/**
	 * groupList and childList are parallel: childList.get(i) holds the models for group
	 * groupList.get(i). For example, sorted pinyins aodi, baoma, benchi give groups [A, B] and
	 * children [[aodi], [baoma, benchi]]. Both lists are appended to and never cleared here. An
	 * empty lotlist adds no groups.
	 */
	private void initUI(List<CarModel> lotlist) {
		// 准备数据
		Collections.sort(lotlist, new Com());
		ArrayList<CarModel> children = new ArrayList<CarModel>();
		int tempSize = lotlist.size();
		for (int i = 0; i < tempSize; i++) {
			String name = lotlist.get(i).getPinyin();// 拼音处理
			String lastGroup = null;
			if (!groupList.isEmpty()) {
				lastGroup = groupList.get(groupList.size() - 1);
			}

			String key = "", lastKey = "";
			// A null or empty pinyin leaves the key as "".
			if (name != null && !name.equals("")) {
				// 取第一个字符做为组
				key = name.substring(0, 1).toUpperCase();
			}
			if (lastGroup != null && !lastGroup.equals("")) {
				lastKey = lastGroup.substring(0, 1);
			}
			// Group names are upper-cased and the new key is upper-cased too, so pinyin of either
			// case with the same first letter stays in one group. The first model always opens a
			// group, also under an empty key.
			if (groupList.isEmpty() || !key.equals(lastKey)) {
				groupList.add(key);
				// Closes the previous group's children. Nothing precedes the first model, so there
				// is nothing to close at i == 0.
				if (i != 0) {
					childList.add(children);
					children = new ArrayList<CarModel>();
				}
			}
			children.add(lotlist.get(i));
			// The last model closes the final group, which no later key change would flush.
			if (i == lotlist.size() - 1) {
				childList.add(children);
			}
		}
		// 初始化数据
		testExpandablelistAdapter = new TestExpandablelistAdapter(this, expandable, groupList, childList);
		expandable.setAdapter(testExpandablelistAdapter);

		for (int i = 0, groupSize = groupList.size(); i < groupSize; i++) {
			expandable.expandGroup(i);
		}
		// 添加右侧的字母
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The group names become the letter bar's entries, so a letter's index matches its group
		// index.
		letter_view.setList(groupList, dm);
		letter_view.invalidate();

	}

	private void setListener() {
		letter_view.setOnTouchingLetterChangedListener(this);
		expandable.setOnChildClickListener(this);
		expandable.setOnGroupCollapseListener(this);
		expandable.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning false lets the list run its default group click handling.
				return false;
			}
		});
	}

	/* 字母导航监听 */
	@Override
	public void onTouchingLetterChanged(final int groupPosition) {
		// Works because the letter view was given groupList, so positions match.
		expandable.setSelectedGroup(groupPosition);
	}

	@Override
	public boolean onChildClick(final ExpandableListView parent, View v, final int groupPosition,
			final int childPosition, long id) {
		cars = childList.get(groupPosition).get(childPosition);
		getCarModesByPid(mDrawer, cars);

		// Returning false does not consume the click.
		return false;
	}

	/**
	 * 显示滑动面板并加载数据
	 * 
	 * @param mDrawer
	 * @param cars
	 */
	private void getCarModesByPid(SlidingDrawer mDrawer, CarModel cars) {
		if (mDrawer == null) {
			initSlidingmenu();
		}
		if (!mDrawer.isOpened()) {
			mDrawer.setVisibility(View.VISIBLE);
			mDrawer.toggle();
		}
		tv_car_name.setText(cars.getName());
		CarModeUtil.getCarMode().getSubModels(SelectMode.this, cars.getId()+"", new CarsCallback() {

			@Override
			public void onLotSuccess(List<CarModel> lotlist) {
				if (lotlist.isEmpty()) {
					img_view.setVisibility(View.VISIBLE);
					listv_car.setVisibility(View.GONE);
				} else {
					listv_car.setVisibility(View.VISIBLE);
					img_view.setVisibility(View.GONE);
					car_second_modelist.clear();
					car_second_modelist.addAll(lotlist);
					initExpandableListView();
				}
			}

			@Override
			public void onLotStart() {
			}

			@Override
			public void onLotFailure(String strMsg) {
				CustomToast.showFalseToast(context);
			}
		});

	}

	/**
	 * The close listener sets the drawer to GONE, which is why getCarModesByPid makes it VISIBLE
	 * before toggling. flag tracks whether the drawer is open.
	 */
	private void initSlidingmenu() {
		// 左侧无数据提示
		img_view = (ImageView) findViewById(R.id.img_view);
		// 滑动面板点着的按钮
		imbg = (Button) findViewById(R.id.handle);
		// 滑动面板
		mDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
		tv_car_name = (TextView) findViewById(R.id.tv_car_name);
		initExpandableListView();
		mDrawer.setOnDrawerOpenListener(new OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				flag = true;
			}
		});
		mDrawer.setOnDrawerCloseListener(new OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				flag = false;
				mDrawer.setVisibility(View.GONE);
			}
		});
		mDrawer.setOnDrawerScrollListener(new OnDrawerScrollListener() {
			@Override
			public void onScrollStarted() {

			}

			@Override
			public void onScrollEnded() {
			}
		});
	}

	/**
	 * Each call looks the list up again, sets a new adapter over the shared car_second_modelist,
	 * and expands every group so all sub models are visible.
	 */
	private void initExpandableListView() {
		listv_car = (ExpandableListView) findViewById(R.id.listv_car);
		listv_car.setOnChildClickListener(new OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
					long id) {
				//获取被点击的车型名称 ，
				final CarModel carModel = car_second_modelist.get(groupPosition).getSubCarModels().get(childPosition);
				String carName = "";
				// The brand name is prefixed with two spaces unless the model already contains it.
				// Brand "Audi" with model "A4L" gives "Audi  A4L", while model "Audi A4L" stays as
				// is. With no brand tapped, carName stays "".
				if (cars != null) {
					// 判断车型中是否包含 品牌 如果没有，拼接上品牌作为车型名称。否则车型就是名称。
					if (!carModel.getName().contains(cars.getName())) {
						carName = cars.getName() + "  " + carModel.getName();
					} else {
						carName = carModel.getName();
					}

				}
				Intent intent = new Intent(context, ThreeCarMode.class);
				intent.putExtra("CARTYPE_NAME", carName);
				intent.putExtra("PID", carModel.getId()+"" );
				startActivityForResult(intent, 5000);
				return false;
			}
		});
		adapter_carsecond = new CarSecondModeAdapterNew(this, car_second_modelist);
		listv_car.setAdapter(adapter_carsecond);
		for (int i = 0, clen = car_second_modelist.size(); i < clen; i++) {
			listv_car.expandGroup(i);
		}
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		// Re-expands any group that collapses, so the brand groups always stay open.
		if (!expandable.isGroupExpanded(groupPosition)) {
			// 展开被选的group
			expandable.expandGroup(groupPosition);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	// 以首字母排序
	class Com implements Comparator<CarModel> {

		@Override
		public int compare(CarModel object1, CarModel object2) {
			// A null pinyin is treated as "".
			String name1 = object1.getPinyin() == null ? "" : object1.getPinyin();
			String name2 = object2.getPinyin() == null ? "" : object2.getPinyin();
			// A null pinyin is compared as an empty string.
			return name1.compareToIgnoreCase(name2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 5000 with RESULT_OK is passed up, and the screen then closes.
		if(resultCode == RESULT_OK && requestCode == 5000){
			setResult(RESULT_OK,data);
			finish();
		}
	}

}
