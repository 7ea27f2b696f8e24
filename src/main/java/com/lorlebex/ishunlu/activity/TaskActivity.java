/*
 * Shows a paged list of tasks fetched from the server and lets the user take one on. The pull
 * view's header and footer callbacks reset or advance the shared page counter, then getTaskList
 * posts that page with the app version and merges the reply into taskList, which backs the
 * adapter. refreshComplete ends the matching pull animation and rolls the page back when a request
 * fails. Each resume asks the pull view for a header refresh.
 */
package com.lorlebex.ishunlu.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.me.maxwin.view.PullToRefreshView;
import com.me.maxwin.view.QCDialog;
import com.me.maxwin.view.RefreshListView;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.adapter.TaskAdapter;
import com.lorlebex.ishunlu.bean.Task;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.UpdateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

public class TaskActivity extends BaseActivity implements View.OnClickListener,RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener{
	private PullToRefreshView pullview;
	private TaskAdapter adapter;
	/**
	 * One-based page index sent with each request. onRefresh resets it to 1 and onLoadMore raises
	 * it before the request is sent, so a failed load must undo the raise.
	 */
	private int page=1;
	private final int rows=20;
	private List<Task> taskList=new ArrayList<Task>();
	private String versionName;
	@Override
	protected int getLayout() {
		return R.layout.task_layout;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The guard skips the refresh while pullview has not yet been assigned by initComponent.
		if(pullview!=null){
			pullview.headerRefreshing();
		}
	}
	
	@Override
	protected void initComponent() {
		setTitle("任务");
		showTitleBackButton();
		versionName=UpdateUtil.getUpdateManager().getCurrentVersion(context)+"";
		pullview=(PullToRefreshView)findViewById(R.id.pull_listview);
		pullview.setEmptyView(R.layout.error_no_data_layout);
		pullview.getListView().setDividerHeight(2);
		// taskList is handed to the adapter here and is later cleared and filled in place by
		// getTaskList.
		adapter=new TaskAdapter(context,taskList);
		pullview.setAdapter(adapter);
		pullview.setOnHeaderRefreshListener(this);
		pullview.setOnFooterRefreshListener(this);
	}

	@Override
	protected void registerListener() {
	}
	
	@Override
	public void onLoadMore() {
		// The page is raised before the request, and refreshComplete lowers it again on failure.
		// From page 2, a failed load goes to 3 and then back to 2.
		page++;
		getTaskList(10002);
	}

	@Override
	public void onRefresh() {
		page=1;
		getTaskList(10001);
	}
	/**
	 * Stops the header refresh (10001) or the load more (10002). On failure the page steps back
	 * by one but never drops below 1, so 3 becomes 2 and 1 stays 1.
	 */
	private void refreshComplete(int state,boolean issuccess){
		if(state==10001){
			pullview.stopRefresh();
		}else if(state==10002){
			pullview.stopLoadMore();
		}
		if(!issuccess){
			page=page!=1?page-1:1;
		}
    }
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			default:
				break;
		}
	}
	
	/**
	 * state 10001 replaces the list with the first page and 10002 appends the next page. The same
	 * value picks which pull animation to stop. Each request asks for 20 rows.
	 */
	private void getTaskList(final int state){
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("versionAndroid", versionName);
		map.put("page", page+"");
		map.put("rows", 20+"");
		String methodName="user/anon/getTaskList.do";
		CustomHttp.finalPost(methodName, map,new CusAjaxCallBack<Task>(true,Task.class) {
			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}
			
			@Override
			public void onSuccess(NetResult resulet,Task data,List<Task> list, boolean relogin) {
				showContent();
				if(resulet.isSuccess()&&list!=null){
					if( state == 10001){
						taskList.clear();
						taskList.addAll(list);
					}else if(state == 10002){
						taskList.addAll(list);
					}
					// Success here means the merged list is non-empty, not that this page had
					// rows. With 20 tasks shown, an empty page 2 still counts as success and page
					// stays 2.
					refreshComplete(state,taskList.isEmpty()?false:true);
				}else{
					// A server-side failure or a null list is routed through onFailure, so the
					// toast and the page rollback happen in one place.
					onFailure(null, resulet.getMsg());
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				showContent();
				if(StringUtils.isEmpty(strMsg)){
					CustomToast.showFalseToast(context);
				}else{
					CustomToast.showToast(context, strMsg);
				}
				refreshComplete(state,false);
			}
		});
	}
	

	/**
	 * Signs the user up for a task, then opens the screen whose class name the task gives in
	 * getNavAndroid. An empty name, or any exception thrown while starting it, shows the server
	 * message instead. Failures here only show a toast and leave the list and page untouched.
	 */
	private void joinUserTask(final Task task){
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("id",task.getId()+"");
		map.put("versionAndroid", versionName);
		String methodName="user/joinUserTask.do";
		CustomHttp.finalPost(methodName, map,new CusAjaxCallBack<String>(true,String.class) {
			@Override
			public void onStart() {
				super.onStart();
				showProgress();
			}
			
			@Override
			public void onSuccess(NetResult resulet,String data,List<String> list, boolean relogin) {
				showContent();
				if(resulet.isSuccess()){
					try{
						if(!StringUtils.isEmpty(task.getNavAndroid())){
							Intent intent=new Intent();
							intent.setClassName(context, task.getNavAndroid());
							startActivity(intent);
						}else{
							onFailure(null, resulet.getMsg());
						}
					}catch(Exception ex){
						onFailure(null, resulet.getMsg());
					}
				}else{
					onFailure(null, resulet.getMsg());
				}
			}
			@Override
			public void onFailure(Throwable t, String strMsg) {
				showContent();
				if(StringUtils.isEmpty(strMsg)){
					CustomToast.showFalseToast(context);
				}else{
					CustomToast.showToast(context, strMsg);
				}
			}
			
		});
	}
	
	private void showDialog(final Task task){
		QCDialog.Builder builder=new QCDialog.Builder(context);
		builder.setTitle("温馨提示");
		String msg="";
		// Status 0 offers to take the task, and 1 to 3 only report that it is running, failed or
		// done. Any other status leaves the message empty.
		if(task.getStatus()==0){
			msg="是否领取"+task.getName()+"?";
		}else if(task.getStatus()==1){
			msg="任务正在进行中...";
		}else if(task.getStatus()==2){
			msg="任务失败";
		}else if(task.getStatus()==3){
			msg="该任务已经完成";
		}
		builder.setMessage(msg);
		builder.setNegativeButton("取消", null);
		builder.setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only an unclaimed task (status 0) is sent to joinUserTask. For other statuses,
				// confirming does nothing more here.
				if(task.getStatus()==0){
					joinUserTask(task);
				}
			}
		});
		builder.create().show();
	}
}
