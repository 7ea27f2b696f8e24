/*
 * List of requests sent from this user, fetched in one piece through LineListUtil.reqsMyLine for
 * the given id and shown with an ApplyMeAdapter. Each refresh, started on resume or by pulling
 * down, replaces the whole list and reports the new count to upCountOnClick. Tapping a request
 * opens a driver or passenger detail screen, selected by isSj, for that request's receiver.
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
import com.lorlebex.ishunlu.activity.onClick.UpCountOnClick;
import com.lorlebex.ishunlu.adapter.ApplyMeAdapter;
import com.lorlebex.ishunlu.bean.LineReq;
import com.lorlebex.ishunlu.net.netUtil.LineListUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/** 申请记录 对对方发出申请 */
@SuppressLint("ValidFragment")
public class MyApplyFragment extends BaseFragment implements RefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {
    private ApplyMeAdapter adapter;
    private PullToRefreshView pullview;
    private List<LineReq> list = new ArrayList<>();
    /**
     * Passed to reqsMyLine as the id the requests are fetched for; 0 with the no-argument
     * constructor.
     */
    private long id;
    /**
     * Optional listener told the request count after each successful load; may be null.
     */
    private UpCountOnClick upCountOnClick;
    /**
     * True opens CarDetailActivity and false opens PasDetailActivity for a tapped row.
     */
    private boolean isSj;


    public MyApplyFragment() {
    }

    public MyApplyFragment(long id,UpCountOnClick upCountOnClick) {
        this.id = id;
        this.upCountOnClick = upCountOnClick;

    }

    public MyApplyFragment(long id, boolean isSj ,UpCountOnClick upCountOnClick) {
        this.id = id;
        this.isSj = isSj;
        this.upCountOnClick =upCountOnClick;

    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list;
    }

    public void refresh() {
        // pullview exists only after initComponent, so earlier calls are ignored.
        if (pullview != null)
            pullview.headerRefreshing();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected void initComponent() {
        pullview = (PullToRefreshView) findViewById(R.id.pull_listview);
        pullview.setEmptyView(R.layout.error_no_data_layout);
        adapter = new ApplyMeAdapter(false, context, list);
        pullview.setAdapter(adapter);
        // Only a header listener is registered, so this list has no load-more paging.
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


    /**
     * 获取记录
     */
    private void reqs2MyLine() {

        LineListUtil.getLineListUtil().reqsMyLine(false, id, new LineListUtil.MyLineCallback() {
            @Override
            public void onMyLineStart() {

            }

            @Override
            public void onMyLineSuccess(List<LineReq> lineReqList) {
                if(upCountOnClick!=null){
                    // Reports false with the number of returned requests, or 0 when the response
                    // list is null, before the list is replaced.
                    upCountOnClick.OnUpCountClick(false,lineReqList==null? 0:lineReqList.size());
                }
                // Clearing before adding makes each refresh a full replacement; a null result
                // leaves the list empty.
                list.clear();
                if (lineReqList != null) {
                    list.addAll(lineReqList);
                }
                refreshComplete();
            }

            @Override
            public void onMyLineFailure(String strMsg) {
                // On failure the old rows stay, and the spinner stops before the toast.
                refreshComplete();
                if (StringUtils.isEmpty(strMsg)) {
                    CustomToast.showFalseToast(context);
                } else {
                    CustomToast.showToast(context, strMsg);
                }
            }
        });
    }

    private void refreshComplete() {
        adapter.notifyDataSetChanged();
        pullview.stopRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is one ahead of the list index, so position 1 maps to element 0.
        LineReq lineReq = list.get(position - 1);
        if (lineReq != null) {
            Intent intent = new Intent();
            // apply_me is 0 and req_id identifies the request, alongside the receiver's user id
            // and the requested line.
            intent.putExtra("USER_ID", lineReq.getReceiverId())
                    .putExtra("LINE_ID", lineReq.getReqLineId())
                    .putExtra("apply_me", 0)
                    .putExtra("req_id", lineReq.getId());
            if (isSj) {
                intent.setClass(context, CarDetailActivity.class);
            } else {
                intent.setClass(context, PasDetailActivity.class);
            }
            // Opened under request code 3100; onActivityResult only forwards to the superclass,
            // and the list reloads anyway through onResume when this fragment comes back.
            startActivityForResult(intent, 3100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
