/*
 * A paged list of friends with pull-to-refresh and load-more. onRefresh sets page to 1 and fetches
 * with state 10001, which replaces the list; onLoadMore increments page and fetches with state
 * 10002, which appends to it. Each reply ends in refreshComplete, which stops the matching
 * indicator and steps page back when the fetch failed or came back empty. Loading begins when
 * initComponent puts the view into header-refreshing state.
 */
package com.lorlebex.ishunlu.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.me.maxwin.view.PullToRefreshView;
import com.me.maxwin.view.RefreshListView;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.adapter.FriendListAdapter;
import com.lorlebex.ishunlu.bean.Friends;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

public class FriendListActivity extends BaseActivity implements RefreshListView.OnRefreshListener,
		RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {

	private PullToRefreshView pullview;
	private FriendListAdapter adapter;
	/**
	 * One-based page index; it is changed only by onRefresh, onLoadMore and the rollback in
	 * refreshComplete.
	 */
	private int page = 1;
	private final int rows = 20;
	/**
	 * The backing list given to the adapter; replies change it in place rather than replacing it.
	 */
	private List<Friends> list = new ArrayList<Friends>();

	@Override
	protected int getLayout() {
		return R.layout.friend_list_lay;
	}

	@Override
	protected void initComponent() {
		pullview = (PullToRefreshView) findViewById(R.id.pull_listview);
		pullview.setEmptyView(R.layout.error_no_data_layout);
		ListView listview = pullview.getListView();
		listview.setDividerHeight(2);
		adapter = new FriendListAdapter(context, list);
		pullview.setAdapter(adapter);
		pullview.setOnHeaderRefreshListener(this);
		pullview.setOnFooterRefreshListener(this);
		pullview.headerRefreshing();
		listview.setOnItemClickListener(this);
	}

	@Override
	protected void registerListener() {

	}

	// state: 10001 = refresh, 10002 = load more
	private void getFriendsList(final int state) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("page", page + "");
		map.put("rows", rows + "");

		String methodName = "user/getFriendsList.do";
		CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<Friends>(true, Friends.class) {

			@Override
			public void onStart() {
				showProgress();
			}

			@Override
			public void onSuccess(NetResult t, Friends obj, List<Friends> list, boolean relogin) {
				showContent();
				// A success reply with a null list is treated as a failure.
				if (t.isSuccess() && list != null) {
					if (state == 10001) {
						FriendListActivity.this.list.clear();
						FriendListActivity.this.list.addAll(list);
					} else if (state == 10002) {
						FriendListActivity.this.list.addAll(list);
					}
				} else {
					onFailure(null, t.getMsg());
					return;
				}

				// An empty page counts as unsuccessful: if page 3 returns nothing, page drops back
				// to 2, so the next load-more asks for page 3 again.
				refreshComplete(state, list != null && !list.isEmpty());
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				showContent();
				if (StringUtils.isEmpty(strMsg)) {
					CustomToast.showFalseToast(context);
				} else {
					CustomToast.showToast(context, strMsg);
				}

				refreshComplete(state, false);
			}
		});
	}

	private void refreshComplete(int state, boolean isSuccess) {
		if (state == 10001) {
			pullview.stopRefresh();
		} else if (state == 10002) {
			pullview.stopLoadMore();
		}

		if (!isSuccess) {
			// The rollback never goes below 1, so a failed first page stays at 1.
			page = page == 1 ? 1 : page - 1;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onLoadMore() {
		page++;
		getFriendsList(10002);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getFriendsList(10001);
	}
}
