/*
 * Shows a paged list of suggested friends from user/getMayFriends.do in a pull-to-refresh view.
 * Pulling down resets page to 1 and replaces the list, while pulling up advances page and appends
 * to it. Both paths go through getMayFriends, whose callbacks end the matching animation and roll
 * page back when a load fails.
 */
package com.lorlebex.ishunlu.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.me.maxwin.view.PullToRefreshView;
import com.me.maxwin.view.RefreshListView;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.adapter.MyFriendListAdapter;
import com.lorlebex.ishunlu.bean.Friends;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

/**
 * 可能认识的朋友
 */
public class MayFriendListActivity extends BaseActivity implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener, android.widget.AdapterView.OnItemClickListener {

    /**
     * One-based page number; onLoadMore advances it before the request and refreshComplete undoes
     * that on failure.
     */
    private int page = 1;
    private final int rows = 20;
    private PullToRefreshView pullview;
    private List<Friends> friendList = new ArrayList<Friends>();
    private MyFriendListAdapter adapter;
    public static boolean isAddMultiFriends = false;

    @Override
    protected int getLayout() {
        return R.layout.friend_list_lay;
    }

    @Override
    protected void initComponent() {
        setTitle("可能认识的朋友");
        showTitleBackButton();
        pullview = (PullToRefreshView) findViewById(R.id.pull_listview);
        pullview.setEmptyView(R.layout.error_no_data_layout);
        ListView listview = pullview.getListView();
        listview.setDividerHeight(2);
        adapter = new MyFriendListAdapter(this, friendList);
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
    private void getMayFriends(final int state) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("page", page + "");
        map.put("rows", rows + "");
        String methodName = "user/getMayFriends.do";
        // A failed result or a null list is passed to onFailure with a null throwable and the
        // server's message.
        CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<Friends>(true, Friends.class) {
            @Override
            public void onSuccess(NetResult t, Friends obj, List<Friends> list, boolean relogin) {
                showContent();
                if (t.isSuccess() && list != null) {
                    if (state == 10001) {
                        friendList.clear();
                    }
                    friendList.addAll(list);

                    // This counts as success only if the combined list is non-empty, so a refresh
                    // that returns nothing keeps page at 1.
                    refreshComplete(state, !friendList.isEmpty());
                } else {
                    this.onFailure(null, t.getMsg());
                }
                // The no-data view is set whenever the list ends up empty, including after a
                // failure.
                if (friendList.isEmpty()) {
                    pullview.setEmptyView(R.layout.pullview_empty_nodata_view);
                }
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

            @Override
            public void onStart() {
                showProgress();
            }
        });
    }

    /**
     * Stops the animation that matches state, then on failure steps page back without going below
     * 1. For example, a failed load of page 3 leaves page at 2.
     */
    private void refreshComplete(final int state, boolean isSuccess) {
        if (state == 10001) {
            pullview.stopRefresh();
        } else if (state == 10002) {
            pullview.stopLoadMore();
        }
        if (!isSuccess) {
            page = page != 1 ? page - 1 : 1;
        }
    }

    @Override
    public void onLoadMore() {
        page++;
        getMayFriends(10002);
    }

    @Override
    public void onRefresh() {
        page = 1;
        getMayFriends(10001);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
