/*
 * Lets the user choose a trip cycle with two wheels. One wheel holds the single type 往返, and the
 * other holds a day set (每天 or 周一至周五). onChanged clamps each wheel's index, stores it, and mirrors
 * the choice into the label under that wheel. The confirm button returns RESULT_OK with type 1,
 * the shown label, and the day-number string matching value_index. The title-right button closes
 * without a result.
 */
package com.lorlebex.ishunlu.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/** 
 * 顺路工作日的显示
 * 
 * */
public class ShunluWorkDay extends BaseActivity implements OnWheelChangedListener {
	/**
	 * str_names and str_values are parallel: str_values[i] is the day-number list for str_name[i],
	 * and the pairing puts Monday to Friday at 2 to 6.
	 */
	public static String[] str_name = { "每天", "周一至周五" };
	public static String[] str_values = { "1,2,3,4,5,6,7", "2,3,4,5,6" };
	private  String[] str_type = { "往返" };
	private Button btn_time;
	private TextView tv_type;
	private TextView tv_value;
	private WheelView id_type;
	private WheelView id_value;
	private ArrayWheelAdapter<String> arrDataAdapter;
	private ArrayWheelAdapter<String> arrHourAdapter;

	/**
	 * Indexes both str_name and str_values. It starts at 0, matching setCurrentItem(0) on
	 * id_value.
	 */
	private int value_index = 0;
	private int type_index = 0;

	@Override
	protected int getLayout() {
		return R.layout.activity_cycle;
	}

	@Override
	protected void initComponent() {
		setTitle("行程周期");
		showTitleBackButton();
		showTitleRightButton("取消", new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_type = (TextView) findViewById(R.id.tv_type);
		tv_value = (TextView) findViewById(R.id.tv_value);
		btn_time = (Button) findViewById(R.id.btn_time);
		id_type = (WheelView) findViewById(R.id.id_type);
		id_value = (WheelView) findViewById(R.id.id_value);

		arrDataAdapter = new ArrayWheelAdapter<String>(this, str_type);
		arrDataAdapter.setTextSize(20);
		arrDataAdapter.setTextColor(getResources().getColor(R.color.txt_wheel));
		id_type.setWheelBackground(R.color.pub_bg);
		id_type.setWheelForeground(R.color.pub_bg);
		id_type.setViewAdapter(arrDataAdapter);
		id_type.addChangingListener(this);
		id_type.setCurrentItem(0);
		tv_type.setText(str_type[0]);

		arrHourAdapter = new ArrayWheelAdapter<String>(this, str_name);
		arrHourAdapter.setTextSize(20);
		arrHourAdapter.setTextColor(getResources().getColor(R.color.txt_wheel));
		id_value.setWheelBackground(R.color.pub_bg);
		id_value.setWheelForeground(R.color.pub_bg);
		id_value.setViewAdapter(arrHourAdapter);
		id_value.addChangingListener(this);
		id_value.setCurrentItem(0);
		tv_value.setText(str_name[0]);

		btn_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The caller reads 0 as 单程 and any other value as 往返, the only type str_type offers.
				intent.putExtra("WORK_DAY_TYPE", 1);// 往返
				// tv_value is kept equal to str_name[value_index] by onChanged, so this label and
				// WORK_DAYSID always describe the same choice.
				intent.putExtra("WORK_DAYS", tv_value.getText().toString());// 工作时间段表示
				intent.putExtra("WORK_DAYSID", str_values[value_index]);// 工作时间段Id
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void registerListener() {
	}

	/** 滑动改变选取时间 **/
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// The index is clamped to each array's range. For example, newValue 5 on id_value becomes
		// 1 (周一至周五), and a negative value becomes 0.
		if (newValue <= 0) {
			newValue = 0;
		}

		if (wheel == id_type) {
			if (newValue >= str_type.length) {
				newValue = str_type.length - 1;
			}
			type_index = newValue;
			// The wheel is set to the clamped index so it shows the same item the label does.
			id_type.setCurrentItem(newValue);
			tv_type.setText(str_type[newValue]);

		} else if (wheel == id_value) {
			if (newValue >= str_name.length) {
				newValue = str_name.length - 1;
			}
			value_index = newValue;
			id_value.setCurrentItem(newValue);
			tv_value.setText(str_name[newValue]);

		}
	}

}
