/*
 * Shows a line's order history as swipeable pages, one page per LineOrder, each built fresh in
 * instantiateItem from the order's number, creation time, price, buyer name and status. Only
 * orders with status 4 (refund requested) show the agree and refuse buttons; either one opens a
 * confirm dialog, and confirming calls acceptRefund or denyRefund, which send the order number to
 * the server. On a successful reply the order's status is set to 100 locally and
 * notifyDataSetChanged runs, which together with getItemPosition makes the ViewPager discard and
 * rebuild its pages without the buttons. The context must be a BaseActivity, since the network
 * callbacks cast it to show progress and content.
 */
package com.lorlebex.ishunlu.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.me.maxwin.view.QCDialog;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.BaseActivity;
import com.lorlebex.ishunlu.bean.Driver;
import com.lorlebex.ishunlu.bean.LineOrder;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lorlebex.json.NetResult;

public class LineHisPagerAdapter extends PagerAdapter {
    /**
     * Holds the views of one page; a new holder is made for each page and is not kept after
     * instantiateItem returns.
     */
    class ViewHolder {
        public View convertView;
        public TextView tv_ddh;
        public TextView tv_cjsj;
        public TextView tv_fy;
        public TextView tv_ddzt;
        public TextView tv_name;
        public Button btn_ty;
        public Button btn_jj;
        
        public LinearLayout ly_btn;
    }
    
    /**
     * Orders are read by position; the list is held by reference, so status changes made by the
     * refund calls are seen when pages are rebuilt.
     */
    private List<LineOrder> list;
    private Context context;
    private int start = 0, end = 0;
    private int size = 0;
    String picUrl = null;
    Map<String, String> indexMap;
    /**
     * Page count captured once in the constructor; getCount returns it rather than the list's
     * current size, and a null list gives zero pages.
     */
    int pagerNum;
    
    /**
     * 初始化构造函数
     * 
     * @param context
     * @param list
     */
    public LineHisPagerAdapter(Context context, List<LineOrder> list) {
        this.list = list;
        this.context = context;
        this.pagerNum = list == null ? 0 : list.size();
        if (list != null) {
            size = list.size();
        }
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }
    
    @Override
    public void finishUpdate(View arg0) {
    }
    
    @Override
    public int getCount() {
        return pagerNum;
    }
    
    @Override
    public Object instantiateItem(View pager, int position) {
        ViewHolder viewHolder = new ViewHolder();
        // The position is below getCount, because ViewPager only asks for pages in that range.
        final LineOrder lineOrder = list.get(position);
        viewHolder.convertView = View.inflate(context, R.layout.his_line_item, null);
        viewHolder.tv_ddh = (TextView) viewHolder.convertView.findViewById(R.id.tv_ddh);
        viewHolder.tv_cjsj = (TextView) viewHolder.convertView.findViewById(R.id.tv_cjsj);
        viewHolder.tv_fy = (TextView) viewHolder.convertView.findViewById(R.id.tv_fy);
        viewHolder.tv_ddzt = (TextView) viewHolder.convertView.findViewById(R.id.tv_ddzt);
        viewHolder.tv_name = (TextView) viewHolder.convertView.findViewById(R.id.tv_name);
        viewHolder.ly_btn = (LinearLayout) viewHolder.convertView.findViewById(R.id.ly_btn);
        viewHolder.btn_ty = (Button) viewHolder.convertView.findViewById(R.id.btn_ty);
        viewHolder.btn_jj = (Button) viewHolder.convertView.findViewById(R.id.btn_jj);
        viewHolder.tv_ddh.setText(lineOrder.getOrderNo());
        viewHolder.tv_cjsj.setText(DateUtils.dateformatStr(lineOrder.getCreateTime(),
                "yyyy-MM-dd HH:mm:ss"));
        viewHolder.tv_fy.setText(lineOrder.getPrice() + "里贝");
        Driver driver = lineOrder.getBuyer();
        // Without a buyer the name view keeps the layout's own text.
        if (driver != null) {
            viewHolder.tv_name.setText(StringUtils.getNewName2NameAndSex(driver.getLastName(),
                    driver.getSex()));
        }
        // Maps status codes to labels: 1 awaiting payment, 2 paid, 3 completed, 4 refund
        // requested, 5 refunded, 99 closed; any other code, including the 100 set after a refund
        // reply, leaves the label at the layout's default text.
        switch (lineOrder.getStatus()) {
            case 1:
                viewHolder.tv_ddzt.setText("等待支付");
                break;
            case 2:
                viewHolder.tv_ddzt.setText("支付成功");
                break;
            case 3:
                viewHolder.tv_ddzt.setText("已完成");
                break;
            case 4:
                viewHolder.tv_ddzt.setText("申请退款");
                break;
            case 5:
                viewHolder.tv_ddzt.setText("已退款");
                break;
            case 99:
                viewHolder.tv_ddzt.setText("交易关闭");
                break;
        }
        // The refund buttons and their row appear only while a refund is requested (status 4);
        // every other status hides all three.
        if (lineOrder.getStatus().intValue() == 4) {
            viewHolder.ly_btn.setVisibility(View.VISIBLE);
            viewHolder.btn_ty.setVisibility(View.VISIBLE);
            viewHolder.btn_jj.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ly_btn.setVisibility(View.GONE);
            viewHolder.btn_ty.setVisibility(View.GONE);
            viewHolder.btn_jj.setVisibility(View.GONE);
        }
        // Each listener captures this page's order, so type 1 (agree) and type 2 (refuse) act on
        // the order shown on that page.
        viewHolder.btn_ty.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showDialog(lineOrder, 1);
            }
        });
        viewHolder.btn_jj.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                showDialog(lineOrder, 2);
            }
        });
        ((ViewPager) pager).addView(viewHolder.convertView, 0);
        return viewHolder.convertView;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }
    
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
    
    @Override
    public Parcelable saveState() {
        return null;
    }
    
    @Override
    public void startUpdate(View arg0) {
    }
    
    /**
     * Number of getItemPosition calls that should still answer POSITION_NONE after a refresh.
     */
    private int mChildCount = 0;
    
    @Override
    public void notifyDataSetChanged() {
        // The counter is set before super runs, because super makes the ViewPager query
        // getItemPosition. Example: with three pages the counter becomes 3, the first three
        // queries return POSITION_NONE, and those pages are destroyed and rebuilt through
        // instantiateItem with the current order data.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }
    
    @Override
    public int getItemPosition(Object object) {
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        // Once the counter reaches zero, the default answer (POSITION_UNCHANGED) keeps pages as
        // they are.
        return super.getItemPosition(object);
    }
    
    /**
     * Type 1 asks the user to confirm the refund and any other type asks whether to refuse it; the
     * negative button has no listener, so only the positive button starts a request.
     */
    private void showDialog(final LineOrder lineOrder, final int type) {
        QCDialog.Builder builder = new QCDialog.Builder(context);
        builder.setTitle("温馨提示");
        String mess = "";
        if (type == 1) {
            mess = "是否确认退款?";
        } else {
            mess = "是否拒绝退款?";
        }
        builder.setMessage(mess);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 1) {
                    acceptRefund(lineOrder);
                } else {
                    denyRefund(lineOrder);
                }
            }
        });

        builder.create().show();
    }
    
    /**
     * Sends the order number to the accept-refund endpoint; onStart shows progress and both
     * outcomes restore the content view.
     */
    private void acceptRefund(final LineOrder lineOrder) {
        if (lineOrder != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("orderNo", lineOrder.getOrderNo());
            String methodName = "line/order/vo/acceptRefund.do";
            CustomHttp.finalGet(methodName, params, new CusAjaxCallBack<LineOrder>(true,
                    LineOrder.class) {
                @Override
                public void onSuccess(NetResult t, LineOrder obj, List<LineOrder> list,
                        boolean relogin) {
                    ((BaseActivity) context).showContent();
                    if (t.isSuccess()) {
                        // Status 100 is neither 4 nor a labelled code, so the rebuilt page hides
                        // the refund buttons.
                        lineOrder.setStatus(100);
                        notifyDataSetChanged();
                    } else {
                        // A reply whose isSuccess is false is routed into onFailure with the
                        // server's message, so both error paths show the same kind of toast.
                        this.onFailure(null, t.getMsg());
                    }
                }
                
                @Override
                public void onFailure(Throwable t, String strMsg) {
                    ((BaseActivity) context).showContent();
                    // An empty message falls back to the generic failure toast; otherwise the
                    // message itself is shown.
                    if (StringUtils.isEmpty(strMsg)) {
                        CustomToast.showFalseToast(context);
                    } else {
                        CustomToast.showToast(context, strMsg);
                    }
                }
                
                @Override
                public void onStart() {
                    ((BaseActivity) context).showProgress();
                }
            });
        }
    }
    
    /**
     * Same flow as acceptRefund, but against the deny-refund endpoint; success also sets status
     * 100 and hides the buttons.
     */
    private void denyRefund(final LineOrder lineOrder) {
        if (lineOrder != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("orderNo", lineOrder.getOrderNo());
            String methodName = "line/order/vo/denyRefund.do";
            CustomHttp.finalGet(methodName, params, new CusAjaxCallBack<LineOrder>(true,
                    LineOrder.class) {
                @Override
                public void onSuccess(NetResult t, LineOrder obj, List<LineOrder> list,
                        boolean relogin) {
                    ((BaseActivity) context).showContent();
                    if (t.isSuccess()) {
                        lineOrder.setStatus(100);
                        notifyDataSetChanged();
                    } else {
                        this.onFailure(null, t.getMsg());
                    }
                }
                
                @Override
                public void onFailure(Throwable t, String strMsg) {
                    ((BaseActivity) context).showContent();
                    if (StringUtils.isEmpty(strMsg)) {
                        CustomToast.showFalseToast(context);
                    } else {
                        CustomToast.showToast(context, strMsg);
                    }
                }
                
                @Override
                public void onStart() {
                    ((BaseActivity) context).showProgress();
                }
            });
        }
    }
}
