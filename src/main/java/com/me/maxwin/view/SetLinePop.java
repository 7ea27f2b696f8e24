/*
 * Builds a popup for picking a place in three levels, all loaded from the area/getSub4CT.do
 * endpoint. Construction inflates the layout and immediately requests the top level with id 0.
 * That response, once sorted, feeds the letter index and the grouped list arrSF, while the
 * children of its first entry fill listL. Through the isShow chain, the children of listL's first
 * entry then fill the grid listG. Tapping a list row loads the next level into the shared lists,
 * tapping a grid cell reports the entry through SetOnLinePopItemClick, and btn_qh swaps between
 * the city panel lly_1 and the letter panel lly_2.
 */
package com.me.maxwin.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.adapter.PYAdapter;
import com.lorlebex.ishunlu.adapter.SFAdapter;
import com.lorlebex.ishunlu.adapter.SetLineAdapter;
import com.lorlebex.ishunlu.bean.Com;
import com.lorlebex.ishunlu.bean.SetLineSFDate;
import com.lorlebex.ishunlu.bean.SubBeanItem;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

/**
 * 目的地选择pop
 */
public class SetLinePop extends PopupWindow implements GestureDetector.OnGestureListener {

	/**
	 * Gates the automatic grid load in the second getSub4CT. While false, the next successful
	 * response with a non-empty listL loads the grid. onSFSuccess sets it back to false, so a new
	 * province pick repeats that.
	 */
	private boolean isShow = false;
	private Context context;
	private GridView gv_set_cz;
	private Button btn_qx;
	private Button btn_qh;
	private LinearLayout lly_1, lly_2;
	private ListView list_set_city;
	private SetLineAdapter listAdapter;
	private SetLineAdapter gridAdapter;
	private SetOnLinePopItemClick onItemClick;

	private TextView tv_pop_name;
	private ProgressBar progress_set;

	/**
	 * listL backs the city list and listG backs the grid. listGSF holds the whole top-level
	 * response, sorted with Com before setArrSF groups it.
	 */
	List<SubBeanItem> listL = new ArrayList<SubBeanItem>();
	List<SubBeanItem> listG = new ArrayList<SubBeanItem>();
	List<SubBeanItem> listGSF = new ArrayList<SubBeanItem>();
	private ListView list_set_py;
	private ListView list_set_sf;
	/**
	 * Nine letter groups. Position i stands for zmArr entries 3i to 3i+2, and setArrSF relies on
	 * that mapping.
	 */
	String[] strArr = { "ABC", "DEF", "GHI", "JKL", "MNO", "PQR", "STU", "VWX", "YZ" };
	PYAdapter pyAdapter;

	SFAdapter sFAdapter;
	private boolean isqh = false;// 切换开关

	/**
	 * Handed to sFAdapter, so setArrSF edits this same list in place and then calls
	 * notifyDataSetChanged.
	 */
	ArrayList<SetLineSFDate> arrSF = new ArrayList<SetLineSFDate>();
	String[] zmArr = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	public SetLinePop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initComponent();
	}

	public SetLinePop(Context context, SetOnLinePopItemClick onItemClick) {
		super(context);
		this.context = context;
		this.onItemClick = onItemClick;
		initComponent();
	}

	@SuppressWarnings("deprecation")
	public void initComponent() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.pop_set_line, null);
		progress_set = (ProgressBar) contentView.findViewById(R.id.progress_set);
		btn_qx = (Button) contentView.findViewById(R.id.btn_qx);
		btn_qh = (Button) contentView.findViewById(R.id.btn_qh);
		list_set_city = (ListView) contentView.findViewById(R.id.list_set_city);
		gv_set_cz = (GridView) contentView.findViewById(R.id.gv_set_cz);
		tv_pop_name = (TextView) contentView.findViewById(R.id.tv_pop_name);
		lly_1 = (LinearLayout) contentView.findViewById(R.id.lly_1);
		lly_2 = (LinearLayout) contentView.findViewById(R.id.lly_2);

		// The adapters are given listL and listG, and later loads clear and refill those same list
		// objects rather than assigning new ones.
		listAdapter = new SetLineAdapter(listL, context);
		gridAdapter = new SetLineAdapter(listG, context);
		list_set_city.setAdapter(listAdapter);
		gv_set_cz.setAdapter(gridAdapter);

		initShowSF(contentView);

		// Starts the top-level load; every later level is requested from this response or from a
		// user tap.
		getSub4CT();

		list_set_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the tapped row, then loads that city's children into listG and the grid.
				listAdapter.setTextView(position);
				getSub4CT(listL.get(position).getId(), listG, gridAdapter);
			}
		});

		gv_set_cz.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				tv_pop_name.setText(listG.get(position).getName());
				// onItemClick is set only by the two-argument constructor; the three-argument one
				// leaves it null.
				onItemClick.onConfirmClick(listG.get(position));
			}
		});

		btn_qx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_qh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// isqh records which panel is showing; each press flips it together with the
				// visibility of the two panels.
				if (!isqh) {
					isqh = true;
					lly_1.setVisibility(LinearLayout.GONE);
					lly_2.setVisibility(LinearLayout.VISIBLE);
				} else {
					isqh = false;
					lly_1.setVisibility(LinearLayout.VISIBLE);
					lly_2.setVisibility(LinearLayout.GONE);
				}
			}
		});

		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setContentView(contentView);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopupAnimation_up);
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		// 设置弹出窗体的透明背景
		this.setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * 初始化首字母和城市
	 */
	public void initShowSF(View contentView) {
		list_set_py = (ListView) contentView.findViewById(R.id.list_set_py);
		list_set_sf = (ListView) contentView.findViewById(R.id.list_set_sf);
		pyAdapter = new PYAdapter(strArr, context);
		sFAdapter = new SFAdapter(arrSF, context, new SFAdapter.SFCallback() {

			@Override
			public void onSFSuccess(SubBeanItem subBeanItem) {
				// Clearing isShow before the load lets that response chain on and fill the grid
				// from the new first city.
				isShow = false;
				tv_pop_name.setText(subBeanItem.getName());
				lly_1.setVisibility(LinearLayout.VISIBLE);
				lly_2.setVisibility(LinearLayout.GONE);
				getSub4CT(subBeanItem.getId(), listL, listAdapter);
			}

			@Override
			public void onSFStart() {

			}

			@Override
			public void onSFFailure(String strMsg) {

			}
		});

		list_set_py.setAdapter(pyAdapter);
		list_set_sf.setAdapter(sFAdapter);

		list_set_py.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Highlights the tapped letter group and rebuilds arrSF for that group.
				pyAdapter.setTextView(position);
				setArrSF(position);

			}
		});
	}

	/**
	 * Group index covers zmArr from 3*index up to, but not including, min(3*index+3, 26). For
	 * example, index 2 gives G, H and I, while index 8 gives size 27, clamped to 26, so only Y and
	 * Z. Each letter gets one SetLineSFDate holding every listGSF entry whose pinyin begins with
	 * that letter, in listGSF order. Letters with no entries are left out.
	 */
	public void setArrSF(int index) {
		arrSF.clear();
		int size = (index * 3) + 3;
		if (size >= zmArr.length) {
			size = zmArr.length;
		}
		for (int i = index * 3; i < size; i++) {
			SetLineSFDate sfItem = new SetLineSFDate();
			for (int j = 0; j < listGSF.size(); j++) {
				SubBeanItem item = listGSF.get(j);
				// Only the first pinyin character is compared, as an exact string including case.
				String str = item.getPinyin().substring(0, 1);
				if (zmArr[i].equals(str)) {
					sfItem.setPy(str);
					sfItem.getListSubBean().add(item);
				}
			}
			if (sfItem.getListSubBean().size() > 0)
				arrSF.add(sfItem);
		}
		sFAdapter.notifyDataSetChanged();
	}

	public interface SetOnLinePopItemClick {
		public void onConfirmClick(SubBeanItem subBeanItem);
	}

	/**
	 * Each OnGestureListener callback in this class returns false or does nothing.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 获取信息
	 */
	public void getSub4CT() {
		// Uses the same endpoint as the overload below, with id 0, but its response fills listGSF
		// instead of a list passed in.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", "" + 0);
		String methodName = "area/getSub4CT.do";
		CustomHttp.finalGet(methodName, map, new CusAjaxCallBack<SubBeanItem>(true, SubBeanItem.class) {

			public void onStart() {
				super.onStart();
				progress_set.setVisibility(ProgressBar.VISIBLE);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				progress_set.setVisibility(ProgressBar.GONE);
			}

			@Override
			public void onSuccess(NetResult t, SubBeanItem obj, List<SubBeanItem> list, boolean relogin) {
				progress_set.setVisibility(ProgressBar.GONE);
				// An empty list is skipped here, since the code below reads get(0).
				if (t.isSuccess() && list != null && !list.isEmpty()) {
					listGSF.clear();
					listGSF.addAll(list);
					// The first entry is taken before sorting, so the listL load uses the server's
					// first item while the letter groups use the Com order.
					tv_pop_name.setText(listGSF.get(0).getName());
					getSub4CT(listGSF.get(0).getId(), listL, listAdapter);
					Collections.sort(listGSF, new Com());
					setArrSF(0);
				}
			}
		});
	}

	/**
	 * 根据id获取子id
	 * 
	 * @param id
	 */
	public void getSub4CT(long id, final List<SubBeanItem> lsit, final SetLineAdapter setLineAdapter) {
		// Loads the children of id into lsit and refreshes setLineAdapter. The same method fills
		// listL or listG, depending on which pair the caller passes.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("id", "" + id);
		String methodName = "area/getSub4CT.do";
		CustomHttp.finalGet(methodName, map, new CusAjaxCallBack<SubBeanItem>(true, SubBeanItem.class) {

			public void onStart() {
				super.onStart();
				// Every request shows the bar on start and hides it on failure or success.
				progress_set.setVisibility(ProgressBar.VISIBLE);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				progress_set.setVisibility(ProgressBar.GONE);
			}

			@Override
			public void onSuccess(NetResult t, SubBeanItem obj, List<SubBeanItem> list, boolean relogin) {
				progress_set.setVisibility(ProgressBar.GONE);
				// A failed result or a null list leaves lsit and its adapter untouched.
				if (t.isSuccess() && list != null) {
					lsit.clear();
					lsit.addAll(list);
					if (setLineAdapter != null)
						setLineAdapter.notifyDataSetChanged();
					// isShow is set before the nested request, so only one automatic grid load
					// starts per reset.
					if (!isShow && !listL.isEmpty()) {
						isShow = true;
						// This always loads the grid from listL's first entry, whichever list this
						// response filled. It runs only when listL is non-empty.
						getSub4CT(listL.get(0).getId(), listG, gridAdapter);
					}
				}
			}
		});
	}
}
