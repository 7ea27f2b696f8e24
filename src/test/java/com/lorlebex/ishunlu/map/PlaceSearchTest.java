package com.lorlebex.ishunlu.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.ServerTest;
import com.lorlebex.ishunlu.bean.MyMKPoint;

/** 搜索地点：选城市、输关键字、点一条结果，反地理编码后作为 LOCATION 返回 */
public class PlaceSearchTest extends ServerTest {

	@Test
	public void placeFoundInChosenCityIsReturned() {
		PoiSearch_new search = Robolectric.buildActivity(PoiSearch_new.class, new Intent().putExtra("LINE_TYPE", 2)).setup().get();
		Button city = (Button) search.findViewById(R.id.btn_city);
		city.performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView grid = (GridView) pop.getContentView().findViewById(R.id.gv_set_cz);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		grid.performItemClick(null, 0, 0);
		assertEquals("鼓楼区", city.getText().toString());

		EditText keyword = (EditText) search.findViewById(R.id.et_search);
		ListView results = (ListView) search.findViewById(R.id.lv_poisearch);
		keyword.setText("三坊七巷");
		waitFor(() -> results.getAdapter().getCount() == 3);
		keyword.setText("");
		assertEquals(0, results.getAdapter().getCount());
		keyword.setText("三坊七巷");
		waitFor(() -> results.getAdapter().getCount() == 3);
		shadowOf(results).performItemClick(0);
		waitFor(search::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		MyMKPoint place = (MyMKPoint) shadowOf(search).getResultIntent().getSerializableExtra("LOCATION");
		assertEquals("三坊七巷(1)", place.getPointName());
		assertTrue(place.getLatitude() > 0);
	}
}
