/*
 * Shows the user's transaction records as a paged, pull-to-refresh list. Header and footer pulls
 * reset or advance the page counter and call getAccountFormList, which posts page and rows and
 * merges the returned AccountForm items into accountFormlist for the adapter. refreshComplete
 * stops the matching animation and steps the page back when a request fails or returns no rows.
 * The first header refresh is requested once, at the end of setup.
 */
package com.lorlebex.ishunlu.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.me.maxwin.view.PullToRefreshView;
import com.me.maxwin.view.RefreshListView;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.adapter.TransactionAdapter;
import com.lorlebex.ishunlu.bean.AccountForm;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

public class TransactionRecordActivity extends BaseActivity implements  View.OnClickListener,RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener,AdapterView.OnItemClickListener{
	private PullToRefreshView pullview;
	private TransactionAdapter adapter;
	/**
	 * One-based page sent with each request and shared by onRefresh, onLoadMore and
	 * refreshComplete.
	 */
	private int page=1;
	private final int rows=20;
	private List<AccountForm> accountFormlist=new ArrayList<AccountForm>();

	@Override
	protected int getLayout() {
		return R.layout.transaction_record_lay;
	}

	@Override
	protected void initComponent() {
		setTitle("交易记录");
		showTitleBackButton();
		pullview=(PullToRefreshView)findViewById(R.id.pull_listview);
		pullview.setEmptyView(R.layout.error_no_data_layout);
		ListView listview=pullview.getListView();
		listview.setDividerHeight(2);
		adapter=new TransactionAdapter(context, accountFormlist);
		pullview.setAdapter(adapter);
		pullview.setOnHeaderRefreshListener(this);
		pullview.setOnFooterRefreshListener(this);
		// The first load is asked for only here, after the adapter and both listeners are in
		// place.
		pullview.headerRefreshing();
		listview.setOnItemClickListener(this);
	}
	@Override
	protected void registerListener() {
		
	}
	
	private void getAccountFormList(final int state){
		HashMap<String,String> hashmap=new HashMap<String, String>();
		hashmap.put("page", page+"");
		hashmap.put("rows", rows+"");
		String methodName="user/getAccountFormList.do";
		CustomHttp.finalPost(methodName, hashmap, new CusAjaxCallBack<AccountForm>(true, AccountForm.class) {
			@Override
			public void onSuccess(NetResult result, AccountForm mode,List<AccountForm> list, boolean relogin) {
				showContent();
				if(result.isSuccess()&&list!=null){
					if( state == 10001){
						accountFormlist.clear();
						accountFormlist.addAll(list);
					}else if(state == 10002){
						accountFormlist.addAll(list);
					}
					// An empty page counts as failure here. If page 3 comes back empty, page
					// returns to 2, so the next pull asks for page 3 again.
					refreshComplete(state,list.isEmpty()?false:true);
				}else{
					onFailure(null, result.getMsg());
				}
			}
			@Override
			public void onFailure(Throwable throwable, String strMsg) {
				showContent();
				if(StringUtils.isEmpty(strMsg)){
					CustomToast.showFalseToast(context);
				}else{
					CustomToast.showToast(context, strMsg);
				}
				refreshComplete(state,false);
			}
			@Override
			public void onStart() {
				showProgress();
			}
		});
	} 
	
	private void refreshComplete(int state,boolean isSuccess){
		if( state == 10001){
			pullview.stopRefresh();
		}else if(state == 10002){
			pullview.stopLoadMore();
		}
		if(!isSuccess){
			// Stepping back stops at 1, so a failed refresh of the first page leaves page at 1.
			page=page!=1?page-1:1;
		}
    }
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
	@Override
	public void onLoadMore() {
		// Raised before the request so getAccountFormList sends the next page number.
		page++;
		getAccountFormList(10002);
	}
	@Override
	public void onRefresh() {
		page=1;
		getAccountFormList(10001);
	}
	
	@Override
	public void onClick(View v) {
		
	}
}
