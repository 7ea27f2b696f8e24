/*
 * Lists the sub-models under one vehicle entry and returns the user's pick to the calling
 * activity. The caller passes PID, whose children are fetched through CarModeUtil, and
 * CARTYPE_NAME, which is used as the title and as a name prefix. Tapping a row sends back that
 * row's id as PID and a display name as CARTYPE_NAME with RESULT_OK, then closes the screen.
 */
package com.lorlebex.ishunlu.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.adapter.CarThreeModeAdapter;
import com.lorlebex.ishunlu.bean.CarModel;
import com.lorlebex.ishunlu.utils.CarModeUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ThreeCarMode extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listview;
	private List<CarModel> list=new ArrayList<CarModel>();
	private BaseAdapter adapter;
	private String carTypename;//车辆品牌名称传过类型
	private String pid;
	@Override
	protected int getLayout() {
		return R.layout.three_car_mode;
	}

	@Override
	protected void initComponent() {
		carTypename=getIntent().getStringExtra("CARTYPE_NAME");
		pid=getIntent().getStringExtra("PID");
		if(StringUtils.isEmpty(carTypename)){
			setTitle("车辆车型");
		}else{
			setTitle(carTypename);
		}
		showTitleBackButton();
		listview=(ListView)findViewById(R.id.lv_three_cars);
		adapter=new CarThreeModeAdapter(context, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
		// Without a PID no request is made and the list stays empty.
		if(!StringUtils.isEmpty(pid)){
			getSubModels(pid);
		}
	}
	
	private void getSubModels(String pid){
		CarModeUtil.getCarMode().getSubModels(context, pid, new CarModeUtil.CarsCallback() {
			@Override
			public void onLotSuccess(List<CarModel> lotlist) {
				showContent();
				// An empty reply keeps whatever rows the list already holds instead of clearing
				// them.
				if(!lotlist.isEmpty()){
					list.clear();
					list.addAll(lotlist);
					adapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onLotStart() {
				showProgress();
			}
			@Override
			public void onLotFailure(String strMsg) {
				showContent();
				// The failure message from CarModeUtil is not shown. A generic failure toast is
				// used instead.
				CustomToast.showFalseToast(context);
			}
		});
	}
	@Override
	protected void registerListener() {
		
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent=new Intent();
		intent.putExtra("PID", list.get(position).getId()+"");
		String str=list.get(position).getName();
		// The brand name is prefixed only when the model name does not already contain it. For
		// brand "A" and model "B1" the result is "A B1". If CARTYPE_NAME was not passed,
		// the model name is used alone.
		if(StringUtils.isEmpty(carTypename)||str.contains(carTypename)){
			intent.putExtra("CARTYPE_NAME", list.get(position).getName());
		}else{
			intent.putExtra("CARTYPE_NAME", carTypename+" "+list.get(position).getName());
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
