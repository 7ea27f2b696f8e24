/*
 * Paged list of lines matched against one line id, loaded through CommuteUtil.matchLinesCK into a
 * CommuteAdapter shown in a PullToRefreshView. Pull-down resets to page 1 and replaces the list,
 * while pull-up advances the page and appends. A failed or empty page rolls the page counter back,
 * and tapping a row opens a driver or passenger detail screen chosen by isSj.
 */
package com.lorlebex.ishunlu.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.me.maxwin.view.PullToRefreshView;
import com.me.maxwin.view.RefreshListView;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.CarDetailActivity;
import com.lorlebex.ishunlu.activity.PasDetailActivity;
import com.lorlebex.ishunlu.adapter.CommuteAdapter;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.net.netUtil.CommuteUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 匹配的路线界面
 */
@SuppressLint("ValidFragment")
public class MatchMoreLineFragment extends BaseFragment implements RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener, AdapterView.OnItemClickListener {
    private CommuteAdapter adapter;
    private PullToRefreshView pullview;
    private List<Line> list = new ArrayList<>();
    /**
     * One-based page requested next; shared by onRefresh, onLoadMore and refreshComplete.
     */
    private int page = 1;
    // true 打开车主详情，false 打开乘客详情
    private boolean isSj = false;
    /**
     * Line being matched against; -1 makes machMoreLine stop with an error toast.
     */
    private long lineid;

    public MatchMoreLineFragment() {
    }

    @SuppressLint("ValidFragment")
    public MatchMoreLineFragment(long lineid) {
        this.lineid = lineid;
    }

    public MatchMoreLineFragment(long lineid, boolean isSj) {
        this.lineid = lineid;
        this.isSj = isSj;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initComponent() {
        pullview = (PullToRefreshView) findViewById(R.id.pull_listview);
        pullview.setEmptyView(R.layout.error_no_data_layout);
        adapter = new CommuteAdapter(context, list);
        pullview.setAdapter(adapter);
        pullview.setOnHeaderRefreshListener(this);
        pullview.setOnFooterRefreshListener(this);
        pullview.getListView().setOnItemClickListener(this);
    }

    @Override
    protected void registerListener() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts again from page 1 each time the fragment resumes.
        refresh();

    }

    /**
     * 更新界面
     */
    public void refresh() {
        // pullview is null until initComponent runs, so earlier calls do nothing.
        if (pullview != null)
            pullview.headerRefreshing();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is one ahead of the list index, so position 1 opens list element 0.
        final Line lineReq = list.get(position - 1);
        if (lineReq != null) {
            Intent intent = new Intent();
            // REQ_LINE_ID carries the line being matched, LINE_ID the tapped match and USER_ID
            // that match's owner.
            intent.putExtra("USER_ID", lineReq.getUser().getId()).putExtra("REQ_LINE_ID", lineid).putExtra("LINE_ID", lineReq.getId());
            if (isSj) {
                intent.setClass(context, CarDetailActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(context, PasDetailActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; refreshComplete undoes this if that page fails
        // or comes back empty.
        page++;
        machMoreLine(10002);
    }

    @Override
    public void onRefresh() {
        page = 1;
        machMoreLine(10001);
    }


    /** state: 10001 刷新，10002 加载更多 */
    private void machMoreLine(final int state) {
        if (lineid == -1) {
            CustomToast.showToast(context, "数据出错啦");
            return;
        }
        CommuteUtil.getCommuteUtil().matchLinesCK(context, lineid, page, new CommuteUtil.CommuteCallback() {
            @Override
            public void onCommuteStart() {

            }

            @Override
            public void onCommuteSuccess(List<Line> commutelist) {
                // A refresh replaces the list, while a load-more appends to it.
                if (state == 10001) {
                    list.clear();
                }
                list.addAll(commutelist);
                // An empty page counts as unsuccessful, so the page counter is rolled back.
                refreshComplete(state, !commutelist.isEmpty());
            }

            @Override
            public void onCommuteFailure(String strMsg) {
                if (StringUtils.isEmpty(strMsg)) {
                    CustomToast.showFalseToast(context);
                } else {
                    CustomToast.showToast(context, strMsg);
                }
                refreshComplete(state, false);
            }
        });
    }

    private void refreshComplete(int state, boolean flag) {
        if (state == 10001) {
            pullview.stopRefresh();
        } else if (state == 10002) {
            pullview.stopLoadMore();
        }
        if (!flag) {
            // Rolls the page back but never below 1: a failed load-more of page 3 leaves page at
            // 2, so the next pull-up asks for page 3 again.
            page = (page == 1) ? 1 : page - 1;
        }
    }

}
