/*
 * Shows a pull-to-refresh list of line requests fetched for the id given at construction, and
 * opens a detail screen for a tapped entry. Each resume asks the pull view to start a header
 * refresh, and header pulls reach onRefresh, which calls reqs2MyLine. That request's callback
 * reports the result count to the optional UpCountOnClick, replaces the shared list contents in
 * place and stops the refresh animation. The isSj flag chooses which detail activity a tap opens.
 */
package com.lorlebex.ishunlu.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.me.maxwin.view.PullToRefreshView;
import com.me.maxwin.view.RefreshListView;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.CarDetailActivity;
import com.lorlebex.ishunlu.activity.PasDetailActivity;
import com.lorlebex.ishunlu.activity.onClick.UpCountOnClick;
import com.lorlebex.ishunlu.adapter.ApplyMeAdapter;
import com.lorlebex.ishunlu.bean.LineReq;
import com.lorlebex.ishunlu.net.netUtil.LineListUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ApplyMeFragment extends BaseFragment implements  RefreshListView.OnRefreshListener,
		AdapterView.OnItemClickListener {

	private PullToRefreshView pullview;
	/**
	 * The adapter holds this same instance; it is cleared and refilled, never replaced.
	 */
	private List<LineReq> list = new ArrayList<LineReq>();
	private ApplyMeAdapter adapter;
	/**
	 * When true, a tapped row opens CarDetailActivity instead of PasDetailActivity; only the
	 * three-argument constructor sets it.
	 */
	private boolean isSj = false;
	private UpCountOnClick upCountOnClick;
	private long id;
	
	/**
	 * Leaves id at 0, isSj false and upCountOnClick null.
	 */
	public ApplyMeFragment() {
	}
	@SuppressLint("ValidFragment")
	public ApplyMeFragment(long id, UpCountOnClick upCountOnClick) {
		this.id = id;
		this.upCountOnClick = upCountOnClick;
	}
	
	public ApplyMeFragment(long id, boolean isSj, UpCountOnClick upCountOnClick) {
		this.id = id;
		this.isSj = isSj;
		this.upCountOnClick = upCountOnClick;
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_list;
	}
	
	public void refresh(){
		// pullview stays null until initComponent runs, so a call before that does nothing.
		if(pullview != null){
			pullview.headerRefreshing();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Every resume, including the first, starts a header refresh.
		refresh();
	}

	@Override
	protected void initComponent() {

		pullview = (PullToRefreshView) findViewById(R.id.pull_listview);
		pullview.setEmptyView(R.layout.error_no_data_layout);
		// The adapter receives the list that the request callback fills.
		adapter = new ApplyMeAdapter(true, context, list);
		pullview.setAdapter(adapter);
		pullview.setOnHeaderRefreshListener(this);
		pullview.getListView().setOnItemClickListener(this);
	}

	@Override
	protected void registerListener() {
	}

	@Override
	public void onRefresh() {
		reqs2MyLine();
	}
	
	private void reqs2MyLine(){
		LineListUtil.getLineListUtil().reqsMyLine(true, id, new LineListUtil.MyLineCallback() {
			
			@Override
			public void onMyLineSuccess(List<LineReq> lineReqList) {
				if(upCountOnClick != null){
					// The count is reported before the list is updated, and a null result counts
					// as 0.
					upCountOnClick.OnUpCountClick(true, lineReqList==null?0:lineReqList.size());
				}
				// Clearing first means the list holds only the latest result; a null result leaves
				// it empty.
				list.clear();
				if(lineReqList != null){
					list.addAll(lineReqList);
				}
				refreshComplete();
			}
			
			@Override
			public void onMyLineStart() {
				
			}
			
			@Override
			public void onMyLineFailure(String strMsg) {
				// Failure also stops the refresh, and an empty message falls back to the generic
				// failure toast.
				refreshComplete();
				if(StringUtils.isEmpty(strMsg)){
					CustomToast.showFalseToast(context);
				}else{
					CustomToast.showToast(context, strMsg);
				}
			}
		});
	}
	
	private void refreshComplete(){
		pullview.stopRefresh();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// the list has a refresh header at position 0
		LineReq lineReq = list.get(position-1);
		if (lineReq != null) {
			Intent intent = new Intent();
			// The detail screen receives the requester id, the line id, the request id and an
			// apply_me marker of 1.
			intent.putExtra("USER_ID", lineReq.getRequesterId())
					.putExtra("LINE_ID", lineReq.getOwnLineId())
					.putExtra("apply_me", 1)
					.putExtra("req_id", lineReq.getId());
			// Both branches use request code 3100; only the target activity differs.
			if (isSj) {
				intent.setClass(context, CarDetailActivity.class);
				startActivityForResult(intent, 3100);
			} else {
				intent.setClass(context, PasDetailActivity.class);
				startActivityForResult(intent, 3100);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// OK results are checked, but the switch has only a default branch, so no request code
		// leads to any action here.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			default:
				break;
			}

		}

	}

}
