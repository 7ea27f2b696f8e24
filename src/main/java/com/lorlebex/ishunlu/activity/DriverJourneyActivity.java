/*
 * Shows one driver trip: the route header, four seat avatars, a countdown with an
 * open/close-applications button, and three tabbed fragment pages. initComponent reads the LINE_ID
 * and PID extras, binds the views and posts the pager setup. Every onResume fetches the line
 * detail, and setPathData fills the header. For owners with audit status 3, setPathData also
 * starts the per-second countdown handler and fetches the passengers. runUI pads the seat list to
 * four, draws the avatars, then createGroup logs into chat if needed and creates or extends a
 * group keyed by the line id. The fields line, orderlist, id and time are shared across these
 * callbacks.
 */
package com.lorlebex.ishunlu.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.me.maxwin.view.CustomTextView;
import com.me.maxwin.view.CustomVp;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.fragment.ApplyMeFragment;
import com.lorlebex.ishunlu.activity.fragment.BaseFragment;
import com.lorlebex.ishunlu.activity.fragment.MachPsaFragment;
import com.lorlebex.ishunlu.activity.fragment.MyApplyFragment;
import com.lorlebex.ishunlu.activity.onClick.UpCountOnClick;
import com.lorlebex.ishunlu.adapter.GvPicAdapter;
import com.lorlebex.ishunlu.bean.Driver;
import com.lorlebex.ishunlu.bean.GroupInfoBean;
import com.lorlebex.ishunlu.bean.Line;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.mananger.AppConfig;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.netUtil.HXInfoUtil;
import com.lorlebex.ishunlu.net.netUtil.LineDetailUtil;
import com.lorlebex.ishunlu.net.netUtil.LineListUtil;
import com.lorlebex.ishunlu.net.netUtil.LineReqUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.DateUtils;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.NumberUtil;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 司机行程详情 页面的主Activity
 */
public class DriverJourneyActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, UpCountOnClick {

    /**
     * Hosts the three fragment pages; the page shown follows rg_journey through onCheckedChanged
     * and selectPage.
     */
    private CustomVp viewPager;
    private MyFragmentPagerAdapter fragmentPagerAdapter;
    private RadioGroup rg_journey;
    private RadioButton rb_apply_me;//我邀请的
    private RadioButton rb_mine_apply;//请求我的
    /**
     * Line id from the LINE_ID extra, or -1 when the extra is absent, which lineDetails treats as
     * an error; it is also handed to every fragment and passed as both ids in logTrace.
     */
    private long id;
    private TextView tv_time;
    private TextView tv_status;

    /**
     * Page indices 0, 1 and 2, with ItemCount 3; being final ints with constant initializers, they
     * are compile-time constants, which getItem needs to use them as case labels.
     */
    private final int FRAGMENT_ITEM_0 = 0;
    private final int FRAGMENT_ITEM_1 = FRAGMENT_ITEM_0 + 1;
    private final int FRAGMENT_ITEM_2 = FRAGMENT_ITEM_1 + 1;
    private final int ItemCount =  FRAGMENT_ITEM_2 + 1;
    private MyApplyFragment myApplyFragment;
    private MachPsaFragment machpsaFragment;
    private ApplyMeFragment applyMeFragment;
    long tlong;
    /**
     * Initial tab from the PID extra (default 0); buildContent maps 0, 1 and 2 to radio buttons,
     * and any other value checks none.
     */
    private int current;
    private GvPicAdapter orderAdapter;
    private ImageView iv_one;
    private ImageView iv_two;
    private ImageView iv_three;
    private ImageView iv_four;
    private LinearLayout ll_path;
    private TextView txt_start_time;
    private TextView txt_top_time;
    private TextView txt_end_time;
    private CustomTextView txt_start;
    private TextView txt_start_address;
    private CustomTextView txt_end;
    private TextView txt_end_address;
    private TextView txt_need_time;
    private TextView txt_number;
    private Line line;
    private LinearLayout btn_comm;
    private LinearLayout layout_gv;
    private GridView gv_order;
    /**
     * Scratch values for the countdown display, recomputed on each tick from time.
     */
    private long hour, min, sec;
    /**
     * Milliseconds left until the trip starts; set in setPathData and decremented by one second
     * per handler tick.
     */
    private long time;
    /**
     * Seat slots indexed like iv_one..iv_four; runUI refills it with the passengers and pads it
     * with blank Line objects up to four entries.
     */
    private List<Line> orderlist = new ArrayList<Line>();
    /**
     * The chat group entry found with unread messages by showPrivateGroup; opening the group chat
     * clears its unread flag.
     */
    private GroupInfoBean groupBean;
    private ImageView common_title_right_view;
    private View rl_bottom;

    @Override
    protected int getLayout() {
        return R.layout.activity_journey_driver;
    }

    @Override
    protected void initComponent() {
        setTitle("我的行程");
        showTitleBackButton();
        tlong = System.currentTimeMillis();
        common_title_right_view = (ImageView) findViewById(R.id.common_title_right_tv);
        rl_bottom = findViewById(R.id.rl_bottom);
        ll_path = (LinearLayout) findViewById(R.id.ll_path);
        txt_start_time = (TextView) ll_path.findViewById(R.id.txt_start_time);
        txt_top_time = (TextView) ll_path.findViewById(R.id.txt_top_time);
        txt_end_time = (TextView) ll_path.findViewById(R.id.txt_end_time);
        txt_start = (CustomTextView) ll_path.findViewById(R.id.txt_start);
        txt_start_address = (TextView) ll_path.findViewById(R.id.txt_start_address);
        txt_end = (CustomTextView) ll_path.findViewById(R.id.txt_end);
        txt_end_address = (TextView) ll_path.findViewById(R.id.txt_end_address);
        txt_need_time = (TextView) ll_path.findViewById(R.id.txt_need_time);
        txt_number = (TextView) ll_path.findViewById(R.id.txt_number);

        initOrderview();

        rg_journey = (RadioGroup) findViewById(R.id.rg_journey);
        rb_apply_me = (RadioButton) rg_journey.findViewById(R.id.rb_apply_me);
        rb_mine_apply = (RadioButton) rg_journey.findViewById(R.id.rb_mine_apply);
        // -1L marks a missing line id so lineDetails can reject it.
        id = getIntent().getLongExtra("LINE_ID", -1L);
        current = getIntent().getIntExtra("PID", 0);
        viewPager = (CustomVp) findViewById(R.id.viewpager);
        buildContent();
    }

    private void buildContent() {
        // The posted runnable runs on a later main-loop pass, after initComponent has returned,
        // and builds the adapter and initial tab there.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(fragmentPagerAdapter);
                // With three pages, a limit of 2 keeps the other two pages within range of
                // whichever page is current.
                viewPager.setOffscreenPageLimit(2);
                // The listener is attached before the initial setChecked below, so that check
                // fires onCheckedChanged and moves the pager to the matching page.
                rg_journey.setOnCheckedChangeListener(DriverJourneyActivity.this);
                switch (current) {
                    case 0:
                        ((RadioButton) rg_journey.findViewById(R.id.rb_mach_line)).setChecked(true);
                        break;
                    case 1:
                        ((RadioButton) rg_journey.findViewById(R.id.rb_apply_me)).setChecked(true);
                        break;
                    case 2:
                        ((RadioButton) rg_journey.findViewById(R.id.rb_mine_apply)).setChecked(true);
                        break;
                }
            }
        });
    }

    /**
     * Binds the bottom button and the four seat images; a click on each seat opens the passenger
     * at the same index in orderlist.
     */
    private void initOrderview() {
        layout_gv = (LinearLayout) findViewById(R.id.layout_gv);
        btn_comm = (LinearLayout) findViewById(R.id.btn_comm);
        tv_time = (TextView) btn_comm.findViewById(R.id.tv_time);
        tv_status = (TextView) btn_comm.findViewById(R.id.tv_status);
        iv_one = (ImageView) layout_gv.findViewById(R.id.iv_one);
        iv_two = (ImageView) layout_gv.findViewById(R.id.iv_two);
        iv_three = (ImageView) layout_gv.findViewById(R.id.iv_three);
        iv_four = (ImageView) layout_gv.findViewById(R.id.iv_four);
        iv_one.setOnClickListener(this);
        iv_two.setOnClickListener(this);
        iv_three.setOnClickListener(this);
        iv_four.setOnClickListener(this);
    }

    @Override
    protected void registerListener() {
        btn_comm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Handles the bottom button, the four seats and the title buttons; the group chat title
        // button is registered with this listener in showPrivateGroup.
        switch (v.getId()) {
            case R.id.btn_comm:
                updateReady();
                break;
            case R.id.iv_one:
                toPasDetail(0);
                break;
            case R.id.iv_two:
                toPasDetail(1);
                break;
            case R.id.iv_three:
                toPasDetail(2);
                break;
            case R.id.iv_four:
                toPasDetail(3);
                break;
            case R.id.common_title_right_img:
                CustomToast.showToast(context, "编辑");
                break;
            case R.id.common_title_right:
                if (line != null) {
                    // Membership is checked by the line id as a string; when the user is not in
                    // the group, reloading the passengers runs runUI and then createGroup, which
                    // builds or extends the group.
                    boolean isintoGroup = HXInfoUtil.getHXInfoUtil(context).isIntoGroup(line.getId() + "");
                    if (!isintoGroup) {
                        carpoolGuyInfo();
                    }
                    // groupBean is only set when showPrivateGroup found unread messages; clearing
                    // the flag and hiding the badge marks them as seen.
                    if (groupBean != null) {
                        groupBean.setMessage(false);// 将未读消息设置为已读
                        common_title_right_view.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

    /**
     * 打开对应座位乘客的详情
     * @param position
     */
    private void toPasDetail(int position){
        // Guards against clicks before runUI has filled the list; padded blank seats fail the user
        // check below and also open nothing.
        if (position >= orderlist.size()) {
            return;
        }
        Line line = orderlist.get(position);
        if(line != null && line.getUser() != null){
            Intent intent = new Intent();
            intent.putExtra("USER_ID", line.getUser().getId()).putExtra("LINE_ID", line.getId());
            // Both req_id and REQ_LINE_ID carry this trip's line id; the passenger's own line id
            // goes in LINE_ID.
            intent.putExtra("req_id",id).putExtra("REQ_LINE_ID",id).putExtra("apply_me",2);
            intent.setClass(context, PasDetailActivity.class);
            // Whatever happens in the passenger screen, onResume reloads the line detail when this
            // activity returns.
            startActivityForResult(intent, 3100);
        }
    }

    private void updateReady() {
        // Toggles the trace status: 1 becomes 11 and anything else becomes 1. It relies on line
        // having been loaded by lineDetails.
        final int finalStatus = 1 == line.getTraceStatus() ? 11 : 1;
        LineReqUtil.getLineReqUtil().logTrace(id,id,1,finalStatus,new CusRequestCallback<Object>() {
            @Override
            public void onSuccess(Object t) {
                // Example: with status 1, the request sends 11; on success the label reads 打开申请,
                // JourneyEndActivity opens, and this screen finishes. With status 0 it sends 1,
                // the label reads 结束申请, and the screen stays.
                showContent();
                // The local status changes only after the server accepts, so the next press sends
                // the opposite value.
                line.setTraceStatus(finalStatus);
                tv_status.setText(finalStatus == 11 ? "打开申请" : "结束申请");
                Intent intent = new Intent(context, JourneyEndActivity.class);
                intent.putExtra("LINE_TYPE", 1);
                intent.putExtra("LINE_ID", line.getId());
                startActivity(intent);
                //执行打开申请，行程会被关闭
                if (finalStatus == 11) {
                    finish();
                }
            }

            @Override
            public void onStart() {
                showProgress();
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                showContent();
                if (StringUtils.isEmpty(strMsg)) {
                    CustomToast.showFalseToast(context);
                } else {
                    CustomToast.showToast(context, strMsg);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Reloads on every return to the foreground; each success reruns setPathData, which resets
        // the countdown and refetches the passengers.
        super.onResume();
        lineDetails();
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so the handler stops updating views of a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio button to its pager page, using the same order as buildContent.
        switch (checkedId) {
            case R.id.rb_mach_line:
                selectPage(0);
                break;
            case R.id.rb_apply_me:
                selectPage(1);
                break;
            case R.id.rb_mine_apply:
                selectPage(2);
                break;
        }
    }

    private void selectPage(int page) {
        // Skips the call when the pager is already on that page.
        if (viewPager.getCurrentItem() != page) {
            viewPager.setCurrentItem(page);
        }
    }

    /** 网络获取数据 */
    private void lineDetails() {
        // No LINE_ID extra was given, so nothing is loaded and only a toast is shown.
        if (id == -1L) {
            CustomToast.showToast(context, "数据出错啦");
        } else {
            LineDetailUtil.getLineDetailUtil().olDetail(id, new LineDetailUtil.OlDetailCallback() {
                @Override
                public void onOlDetailStart() {
                    showProgress();
                }

                @Override
                public void onOlDetailSuccess(Line t) {
                    showContent();
                    // line must be stored before setPathData, which reads it, and before later
                    // taps use it.
                    line = t;
                    setPathData();
                }

                @Override
                public void onOlDetailFailure(String strMsg) {
                    showContent();
                    if(StringUtils.isEmpty(strMsg)){
                        CustomToast.showFalseToast(context);
                    }else{
                        CustomToast.showToast(context, strMsg);
                    }
                }
            });
        }
    }

    private void carpoolGuyInfo(){
        // Fetches the passengers of this line; the result goes to runUI, which switches to the UI
        // thread before touching views.
        LineListUtil.getLineListUtil().carpoolGuyInfo(line.getId(), new CusRequestCallback<Line>() {
            @Override
            public void onSuccess(List<Line> t) {
                runUI(t);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                if (StringUtils.isEmpty(strMsg)) {
                    CustomToast.showFalseToast(context);
                } else {
                    CustomToast.showToast(context, strMsg);
                }
            }
        });
    }

    private void runUI(final List<Line> t) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Example: 2 passengers give 2 blanks and 4 slots; null gives 4 blanks; 5
                // passengers get no padding, and the loop draws only the first four.
                orderlist.clear();
                if (t != null) {
                    orderlist.addAll(t);
                    int listSize = orderlist.size();
                    if (listSize < 4) {
                        // t.size() equals listSize here, because orderlist was cleared before t
                        // was added.
                        for (int i = 0; i < 4 - t.size(); i++) {
                            orderlist.add(new Line());
                        }
                    }
                } else {
                    orderlist.clear();
                    for (int i = 0; i < 4; i++) {
                        orderlist.add(new Line());
                    }
                }
                for (int i = 0; i < orderlist.size(); i++) {
                    if (i == 0) {
                        displayImg(i, orderlist.get(i), iv_one);
                    } else if (i == 1) {
                        displayImg(i, orderlist.get(i), iv_two);
                    } else if (i == 2) {
                        displayImg(i, orderlist.get(i), iv_three);
                    }else if (i == 3) {
                        displayImg(i, orderlist.get(i), iv_four);
                    }
                }
                // The group is handled after the seats are drawn, because its member list is read
                // from orderlist.
                createGroup();
            }
        });

    }

    /**
     * A seat without a user gets the empty-seat drawable. A user with an avatar path has it loaded
     * from Constant.PIC_URL and is marked usable. A user without one gets the default avatar.
     */
    private void displayImg(int position, Line step, ImageView img_freepic) {
        if (step.getUser() == null) {
            img_freepic.setImageDrawable(getResources().getDrawable(R.drawable.bg_zuowei));
        } else {
            if (!StringUtils.isEmpty(step.getUser().getAvatarPd())) {
                step.setUsable(true);
                ImageLoaderHelper.displayImage(img_freepic, Constant.PIC_URL + step.getUser().getAvatarPd(),
                        10000);
            } else {
                img_freepic.setImageDrawable(getResources().getDrawable(R.drawable.user_default));
            }
        }
    }

    /**
     * User ids of the occupied seats, rebuilt on each showPrivateGroup call.
     */
    List<String> groupMemberlist = new ArrayList<String>();

    /**
     * Does nothing until line is loaded. If chat is not logged in, it logs in with the current
     * user's id and stored password and shows the group only on success; a failed login just hides
     * the progress.
     */
    private void createGroup() {
        if (line != null) {
            if (!HXInfoUtil.isHXLogin) {
                String passward = AppConfig.getString("password", "");
                HXInfoUtil.getHXInfoUtil(context).loginHX(app.user.getId() + "", passward, new HXInfoUtil.HXCallback() {

                    @Override
                    public void onSuccess() {
                        showContent();
                        showPrivateGroup();
                    }

                    @Override
                    public void onStart() {
                        showProgress();
                    }

                    @Override
                    public void onFailure(String strMsg) {
                        showContent();
                    }
                });

            } else {
                showPrivateGroup();
            }
        }
    }

    EMGroup eMGroup;

    private void showPrivateGroup() {
        // Collects the ids of the seats that have a user; if there are any, it creates a group
        // named "start - end" with the line id, or adds the users to the existing one, and shows
        // the group chat title button.
        groupMemberlist.clear();
        for (int i = 0; i < orderlist.size(); i++) {
            Line mLine = orderlist.get(i);
            if (mLine.getUser() != null) {
                Driver user = mLine.getUser();
                groupMemberlist.add(user.getId() + "");
            }
        }
        if (groupMemberlist.size() > 0) {
            eMGroup = HXInfoUtil.getHXInfoUtil(context).getGroup(line.getId() + "");
            String[] members = groupMemberlist.toArray(new String[groupMemberlist.size()]);
            if (eMGroup == null) {// 群聊不存在
                String lineName = line.getStartName() + " - " + line.getEndName();
                HXInfoUtil.getHXInfoUtil(context).createPrivateGroup(members, String.valueOf(app.user.getId()), line.getId() + "", lineName);
            } else {
                HXInfoUtil.getHXInfoUtil(context).addUsersToGroup(eMGroup, members, String.valueOf(app.user.getId()));
            }
            showTitleRightButton("群聊", this);
        }
        // The group is looked up again after the create or add, so the unread check below uses the
        // current group even when no members were found.
        eMGroup = HXInfoUtil.getHXInfoUtil(context).getGroup(line.getId() + "");
        if (eMGroup != null) {
            // Scans the shared groupBeanList for the entry with this group's id; the first
            // matching entry with unread messages is kept and shows the badge.
            for (int i = 0; i < HXInfoUtil.getHXInfoUtil(context).groupBeanList.size(); i++) {
                GroupInfoBean group = HXInfoUtil.getHXInfoUtil(context).groupBeanList.get(i);
                if (group.getGroupId().equals(eMGroup.getGroupId())) {
                    if (group.isMessage()) {
                        groupBean = group;
                        common_title_right_view.setVisibility(View.VISIBLE);
                        return;
                    }
                }
            }
        }
    }

    private void setPathData() {
        if (line != null) {
            // Fills the route header from line; the status label is reset to 结束申请 on every load,
            // whatever the trace status.
            txt_start_time.setText(DateUtils.dateToStringHours(line.getStartTime()) + "出发");
            txt_top_time.setText(DateUtils.dateToString(line.getStartTime()));
            txt_end_time.setText("预计" + DateUtils.dateToStringHours(line.getEtaTime()) + "到达");
            txt_start.setText(StringUtils.getContent(line.getStartName()));
            txt_end.setText(StringUtils.getContent(line.getEndName()));
            txt_start_address.setText(StringUtils.getContent(line.getStartShowName()));
            txt_end_address.setText(StringUtils.getContent(line.getEndShowName()));
            txt_need_time.setText("耗时" + DateUtils.getMinute(line.getStartTime(), line.getEtaTime()) + "分钟");
            txt_number.setText("全程" + NumberUtil.getDistance(line.getLength(), 2));
            tv_status.setText("结束申请");
            // Only an owner with audit status 3 gets the bottom bar, the countdown and the
            // passenger seats; anyone else has the bar hidden and no passenger fetch.
            if (app.user.getOwnerAuditStatus() == 3) {
                int time = DateUtils.compareCurrentDate(line.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                // A positive comparison result takes the countdown branch; otherwise the start is
                // treated as reached and the button is disabled.
                if (time > 0) {
                    /** 计算倒计时时间 */
                    this.time = DateUtils.getSubtractDate(line.getStartTime(),
                            DateUtils.getCurrentDateFormat("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
                    // Clears any pending tick first, because onResume calls setPathData repeatedly
                    // and would otherwise run several countdowns at once.
                    handler.removeMessages(0);
                    handler.sendMessageDelayed(handler.obtainMessage(0), 1000);
                } else  {
                    tv_status.setEnabled(false);
                    btn_comm.setEnabled(false);
                }
                rl_bottom.setVisibility(View.VISIBLE);
                carpoolGuyInfo();
            }else
                rl_bottom.setVisibility(View.GONE);
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    time -= 1000L;
                    // At zero or below, it disables the button, shows 00:00:00 and stops
                    // reposting.
                    if (time <= 0) {
                        tv_status.setEnabled(false);
                        btn_comm.setEnabled(false);
                        tv_time.setText("00:00:00");
                    } else {
                        // Example: time 5,025,000 gives hour 1, min 83 - 60 = 23, sec 5025 - 3600
                        // - 1380 = 45, shown as 01:23:45.
                        hour = time / (60 * 60 * 1000);
                        min = time / (60 * 1000) - hour * 60;
                        sec = time / 1000 - hour * 60 * 60 - min * 60;
                        tv_time.setText(String.format("%02d", hour) + ":" + String.format("%02d", min) + ":"
                                + String.format("%02d", sec));
                        handler.sendMessageDelayed(handler.obtainMessage(0), 1000);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 更新标签上显示的数量
     * @param isApplyMe
     * @param count
     */
    public void OnUpCountClick(boolean isApplyMe, int count) {
        /** 是否是我请求的 */
        if (isApplyMe) {
            // Called back by the fragments, which receive this activity as their count listener;
            // true updates the 请求我的 tab and false the 我邀请的 tab.
            rb_mine_apply.setText("请求我的(" + count + ")");
        } else {
            rb_apply_me.setText("我邀请的(" + count + ")");
        }
    }

    /**
     * Supplies the three pages, each fragment built once and cached in the activity fields.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return DriverJourneyActivity.this.ItemCount;
        }

        @Override
        public Fragment getItem(int position) {
            // Page 0 is built through newInstance with the line id; pages 1 and 2 get the line id
            // and this activity for tab count updates. Positions outside 0..2 return null, which
            // getCount of 3 never requests.
            BaseFragment baseFragment = null;
            switch (position) {
                case FRAGMENT_ITEM_0:
                    if (machpsaFragment == null) {
                        machpsaFragment = MachPsaFragment.newInstance(id);
                    }
                    baseFragment = machpsaFragment;
                    break;
                case FRAGMENT_ITEM_1:
                    if (myApplyFragment == null) {
                        myApplyFragment = new MyApplyFragment(id,DriverJourneyActivity.this);
                    }
                    baseFragment = myApplyFragment;
                    break;
                case FRAGMENT_ITEM_2:
                    if (applyMeFragment == null) {
                        applyMeFragment = new ApplyMeFragment(id,DriverJourneyActivity.this);
                    }
                    baseFragment = applyMeFragment;
                    break;
            }
            return baseFragment;
        }
    }
}
