/*
 * Personal-center screen that shows the signed-in user's avatar, name and point balance, or a
 * guest state, and routes taps to other screens. setData redraws the header from app.user on every
 * resume and after returned activity results, and retags the two buttons so onClick knows whether
 * they mean login/register or recharge/exchange. Actions that need a session go through isLogin,
 * which opens Login with a request code. onActivityResult matches that code, calls setData, and
 * goes on to the original target only if the user is now logged in. After registration, login
 * reuses credentials stored in AppConfig.
 */
package com.lorlebex.ishunlu.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.FeedbackActivity;
import com.lorlebex.ishunlu.activity.FriendListActivity;
import com.lorlebex.ishunlu.activity.LBExchangeActivity;
import com.lorlebex.ishunlu.activity.Login;
import com.lorlebex.ishunlu.activity.MineCenterActivity;
import com.lorlebex.ishunlu.activity.MineSetActivity;
import com.lorlebex.ishunlu.activity.PerfectInformationBase;
import com.lorlebex.ishunlu.activity.RechargeActivity;
import com.lorlebex.ishunlu.activity.RegisterNew;
import com.lorlebex.ishunlu.activity.TaskActivity;
import com.lorlebex.ishunlu.activity.onClick.BackOnClick;
import com.lorlebex.ishunlu.bean.Account;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.constant.Constant;
import com.lorlebex.ishunlu.mananger.AppConfig;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.netUtil.AccountInfoUtil;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.ImageLoaderHelper;
import com.lorlebex.ishunlu.utils.PerfectInforUtil;
import com.lorlebex.ishunlu.utils.ShareUtil;
import com.lorlebex.ishunlu.utils.StringUtils;
import com.lorlebex.ishunlu.utils.UserBeanUtil;

/**
 * 个人中心
 */
@SuppressLint("ValidFragment")
public class MainPersonalNew extends BaseFragment implements View.OnClickListener{

    /**
     * Receives the tap on ll_main; stays null with the no-argument constructor, in which case that
     * tap does nothing.
     */
    private BackOnClick backOnClick;
    // 图片,昵称，礼贝, 充值btn, 兑换btn
    private ImageView pc_user_iv;
    private TextView mine_txt_name;
    private TextView mine_txt_libei;
    private Button btn_recharge;
    private Button btn_conversion;

    /**
     * Spinner shown only while an account-info request is running; initComponent hides it from the
     * start.
     */
    private ProgressBar pb_lb;


    public MainPersonalNew() {
    }

    public MainPersonalNew(BackOnClick backOnClick) {
        this.backOnClick = backOnClick;
    }


    @Override
    protected int getLayout() {
        return R.layout.fragment_personal_new;
    }

    @Override
    protected void initComponent() {
        pc_user_iv = (ImageView) findViewById(R.id.pc_user_iv);
        mine_txt_name = (TextView) findViewById(R.id.mine_txt_name);
        mine_txt_libei = (TextView) findViewById(R.id.mine_txt_libei);
        pb_lb = (ProgressBar) findViewById(R.id.pb_lb);
        btn_recharge = (Button) findViewById(R.id.btn_recharge);
        btn_conversion = (Button) findViewById(R.id.btn_conversion);
        pb_lb.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume so that changes made in other screens, such as logging in or
        // editing the profile, show up here; it relies on initComponent having bound the views.
        setData();
    }

    @Override
    protected void registerListener() {
        btn_recharge.setOnClickListener(this);
        btn_conversion.setOnClickListener(this);
        mine_txt_name.setOnClickListener(this);
        mine_txt_libei.setOnClickListener(this);

        // These rows have no fields; their ids are handled directly in onClick.
        findViewById(R.id.fl_pic).setOnClickListener(this);
        findViewById(R.id.ll_get_bag).setOnClickListener(this);
        findViewById(R.id.ll_friend).setOnClickListener(this);
        findViewById(R.id.ll_main).setOnClickListener(this);
        findViewById(R.id.ll_share).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        findViewById(R.id.ll_set).setOnClickListener(this);
    }

    /**
     * 设置数据
     */
    public boolean setData() {
        /** 登陆 */
        boolean isLogin = app.isLogin();
        /** 未登录时 */
        if (!isLogin) {
            // Guest state: both buttons get tag 1, so onClick opens Login from the recharge button
            // and RegisterNew from the exchange button.
            pc_user_iv.setImageDrawable(getResources().getDrawable(R.drawable.user_default));
            mine_txt_name.setText("游客");
            mine_txt_libei.setText("立即登录");
            btn_recharge.setText("登录");
            btn_recharge.setTag(1);
            btn_conversion.setText("注册");
            btn_conversion.setTag(1);
        } else {
            /** 头像 已登录，在登陆时获得的user信息 设置头像 */
            if (!StringUtils.isEmpty(app.user.getAvatarSd())) {
                // The avatar prefers getAvatarSd, then getAvatarPd, each appended to
                // Constant.PIC_URL, with the default drawable passed to the loader; with neither
                // path the default drawable is set directly.
                ImageLoaderHelper.displayImageAndSetFail(pc_user_iv, Constant.PIC_URL+ app.user.getAvatarSd(), R.drawable.user_default, 90);
            } else if (!StringUtils.isEmpty(app.user.getAvatarPd())) {
                ImageLoaderHelper.displayImageAndSetFail(pc_user_iv, Constant.PIC_URL+ app.user.getAvatarPd(), R.drawable.user_default, 90);
            } else {
                pc_user_iv.setImageResource(R.drawable.user_default);
            }

            // An empty last name is treated as an incomplete profile, so a prompt replaces the
            // name.
            if (StringUtils.isEmpty(app.user.getLastName())) {
                mine_txt_name.setText("请完善个人信息");
            } else {
                mine_txt_name.setText(StringUtils.getContent(app.user.getLastName()) + StringUtils.getContent(app.user.getFirstName()));
            }
            // The balance is fetched once and cached on app.user by getAccountInfo, and later
            // calls reuse it; a point value of 120 shows as 120里贝.
            if (app.user.getAccount() == null) {
                getAccountInfo();
            } else {
                mine_txt_libei.setText(app.user.getAccount().getPoint() + "里贝");
            }
            // Tag 2 switches the buttons to recharge and exchange.
            btn_recharge.setText("充值");
            btn_recharge.setTag(2);
            btn_conversion.setText("兑换");
            btn_conversion.setTag(2);
        }
        // Callers in onActivityResult use this result to decide whether to continue to the screen
        // that needed a login.
        return isLogin;
    }

    /**
     * Loads the account balance and caches it on app.user, with pb_lb visible only while the
     * request runs. On failure the balance text becomes a retry hint, and tapping it calls this
     * method again through onClick.
     */
    private void getAccountInfo() {
        AccountInfoUtil.getAccountUtil().getAccountInfo(new AccountInfoUtil.AccountInfoCallback() {
            @Override
            public void onAccountInfoStart() {
                pb_lb.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAccountInfoSuccess(Account account) {
                pb_lb.setVisibility(View.INVISIBLE);
                app.user.setAccount(account);
                mine_txt_libei.setText(account.getPoint() + "里贝");
            }

            @Override
            public void onAccountInfoFailure(String strMsg) {
                pb_lb.setVisibility(View.INVISIBLE);
                mine_txt_libei.setText("获取失败，点击刷新");
                // An empty message falls back to CustomToast.showFalseToast; otherwise the
                // returned message is shown.
                if (StringUtils.isEmpty(strMsg)) {
                    CustomToast.showFalseToast(context);
                } else {
                    CustomToast.showToast(context, strMsg);
                }
            }
        });
    }

    /** 判断是否登录 不做操作，跳转到登录界面 */
    private boolean isLogin(int requestCode) {
        // Returns true when logged in; otherwise it toasts, opens Login for result with
        // requestCode and returns false, so that onActivityResult can resume the same action once
        // Login reports RESULT_OK.
        if (!app.isLogin()) {
            CustomToast.showToast(context, "请先登录");
            startActivityForResult(new Intent(context, Login.class), requestCode);
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        // Each guarded action passes its own request code to isLogin, and onActivityResult has a
        // matching case that repeats the action after a successful login; for example, 6000
        // reopens RechargeActivity.
        switch (v.getId()) {
            case R.id.fl_pic:
            case R.id.mine_txt_name:
                /** 编辑个人信息 */
                if (isLogin(1300) && PerfectInforUtil.getJudgePerfectInfor(context, 1, -1)) {
                    // Opens the profile editor only after login and only when
                    // PerfectInforUtil.getJudgePerfectInfor returns true.
                    toActivity(MineCenterActivity.class);
                }
                break;
            case R.id.mine_txt_libei:
                /** 刷新账户信息 */
                if (isLogin(2100)) {
                    // Also serves as the retry after a failed balance load.
                    getAccountInfo();
                }
                break;
            case R.id.btn_recharge:
                /** 1：登陆 2：充值 */
                if (v.getTag() == null) {
                    // setData sets the tag; without one the button's mode is unknown and the tap
                    // is ignored.
                    return;
                }
                // Tag 1 is the guest state and opens Login under code 2100, which only redraws on
                // return. Tag 2 recharges, still guarded in case the session ended since the last
                // setData.
                switch ((int) v.getTag()) {
                    case 1:
                        startActivityForResult(new Intent(context, Login.class), 2100);
                        break;
                    case 2:
                        if (isLogin(6000)) {
                            toActivity(RechargeActivity.class);
                        }
                        break;
                }
                break;
            case R.id.btn_conversion:
                /** 1：注册 2：兑换 */
                if (v.getTag() == null) {
                    return;
                }
                switch ((int) v.getTag()) {
                    case 1:
                        // Registration returns under code 1100, where onActivityResult logs in
                        // with the stored credentials.
                        startActivityForResult(new Intent(context, RegisterNew.class), 1100);
                        break;
                    case 2:
                        if (isLogin(6200)) {
                            toActivity(LBExchangeActivity.class);
                        }
                        break;
                }
                break;
            case R.id.ll_get_bag:
                if (isLogin(5200)) {
                    toActivity(TaskActivity.class);
                }
                break;
            case R.id.ll_friend:
                if (isLogin(Constant.REQUESTCODE_TO_FRIEND)) {
                    toActivity(FriendListActivity.class);
                }
                break;
            case R.id.ll_main:
                if (backOnClick != null) {
                    backOnClick.OnBackClick();
                }
                break;
            case R.id.ll_share:
                ShareUtil.getShareUtil().share(context, fragment, "", "");
                break;
            case R.id.ll_feedback:
                toActivity(FeedbackActivity.class);
                break;
            case R.id.ll_set:
                toActivity(MineSetActivity.class);
                break;
        }
    }

    private void toActivity(Class<?> clazz) {
        startActivity(new Intent(context, clazz));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled Login, leaves the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1100:   /** 注册 */
                    // Credentials saved in AppConfig are read back; if either is empty, the user
                    // is sent to Login instead of logging in automatically.
                    String userName = AppConfig.getString("username", "");
                    String password = AppConfig.getString("password", "");
                    // Remembers whether the registration screen flagged a new registration, which
                    // decides after login whether PerfectInformationBase opens.
                    isRegister = data.getBooleanExtra("ISREGISTER", false);
                    if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(password)) {
                        isLogin(2100);
                    } else {
                        login(userName, password);
                    }
                    break;
                case 6000:   /** 充值 */
                    if (setData()) {
                        toActivity(RechargeActivity.class);
                    }
                    break;
                case 2100:   /** 登陆 */
                    // Plain login or balance refresh: only redraws.
                    setData();
                    break;
                case 5200:// 领取礼贝
                    if (setData()) {
                        toActivity(TaskActivity.class);
                    }
                    break;
                case Constant.REQUESTCODE_TO_FRIEND:// 我的好友
                    if (setData()) {
                        toActivity(FriendListActivity.class);
                    }
                    break;
                case 6200:// 兑换
                    if (setData()) {
                        toActivity(LBExchangeActivity.class);
                    }
                    break;
                case 9000:// 进入设置页面
                    if (setData()) {
                        toActivity(MineSetActivity.class);
                    }
                    break;
                case 1300:  /** 编辑个人信息 */
                    // Repeats the same two checks that onClick applies before opening the profile
                    // editor.
                    if (setData() && PerfectInforUtil.getJudgePerfectInfor(context, 1, -1)) {
                        toActivity(MineCenterActivity.class);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Set from the registration result and read in login's success callback.
     */
    boolean isRegister = false;

    /**
     * Logs in through AccountInfoUtil, with progress shown from onStart until the outcome.
     */
    private void login(String userName, String password) {
        AccountInfoUtil.getAccountUtil().login(context, userName, password, false, new CusRequestCallback<User>() {
            @Override
            public void onSuccess(User user) {
                showContent();
                // On success the returned user replaces app.user, is saved to file through
                // UserBeanUtil and is redrawn by setData before any follow-up screen opens.
                app.user = user;
                app.setAlias();
                UserBeanUtil.userToFile(app.user);
                setData();
                if (isRegister) {
                    startActivity(new Intent(context, PerfectInformationBase.class));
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
                // After a failed automatic login, the user is sent to Login by hand under code
                // 2100.
                isLogin(2100);
            }

            @Override
            public void onStart() {
                showProgress();
            }
        });
    }
}
