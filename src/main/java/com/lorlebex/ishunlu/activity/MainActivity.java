/*
 * Hosts the home screen as a sliding-menu activity, putting a personal menu fragment behind a main
 * content fragment. initSliding must run before the fragment transaction, because it sets up the
 * two containers and mSlidingMenu. onCreate also re-logs in with saved credentials, opens a screen
 * chosen by a push extra, checks for updates and starts HX. Exiting takes two back presses within
 * two seconds; a logged-in session is then logged out.
 */
package com.lorlebex.ishunlu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.activity.fragment.MainFragmentNew;
import com.lorlebex.ishunlu.activity.fragment.MainPersonalNew;
import com.lorlebex.ishunlu.activity.onClick.BackOnClick;
import com.lorlebex.ishunlu.bean.JpushReceiver;
import com.lorlebex.ishunlu.bean.User;
import com.lorlebex.ishunlu.mananger.AppConfig;
import com.lorlebex.ishunlu.mananger.AppContext;
import com.lorlebex.ishunlu.mananger.AppManager;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CusRequestCallback;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.net.netUtil.AccountInfoUtil;
import com.lorlebex.ishunlu.net.netUtil.HXInfoUtil;
import com.lorlebex.ishunlu.utils.UpdateUtil;
import com.lorlebex.ishunlu.utils.UserBeanUtil;

import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

public class MainActivity extends SlidingFragmentActivity implements BackOnClick {

    /**
     * Static flag, true from onCreate until onDestroy, so other code can tell whether this
     * activity is alive.
     */
    public static boolean ISAPPLIVE = false;

    private Fragment fragment = null;
    private SlidingMenu mSlidingMenu;
    private MainPersonalNew personFram;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show it.
     */
    private long exitTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        ISAPPLIVE = true;
        initSliding();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        personFram = new MainPersonalNew(this);
        fragmentTransaction.replace(R.id.left_menu, personFram);
        fragment = new MainFragmentNew(this);

        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.commit();
        // With the auto-login flag set, signs in using the stored username and password, which
        // default to empty strings, and writes the returned User to file; onCreate does not wait
        // for the result.
        if (AppConfig.getBoolean("AUTO_LOGIN")) {
            AccountInfoUtil.getAccountUtil().login(this,
                    AppConfig.getString("username", ""),
                    AppConfig.getString("password", ""), true, new CusRequestCallback<User>() {
                        @Override
                        public void onSuccess(User t) {
                            UserBeanUtil.userToFile(t);
                        }
                    });
        }

        // The serializable "id" extra carries a type: 2 opens MineJourneyActivity, 3 opens
        // HistoryLineActivity, and any other value stays here.
        if (getIntent().getSerializableExtra("id") != null) {
            JpushReceiver jreceiver = (JpushReceiver) getIntent().getSerializableExtra("id");
            if (2 == jreceiver.getT())
            {
                startActivity(new Intent(MainActivity.this, MineJourneyActivity.class));
            }
            else if (3 == jreceiver.getT())
            {
                startActivity(new Intent(MainActivity.this, HistoryLineActivity.class));
            }
        }
        UpdateUtil.getUpdateManager().checkAppUpdate(this, true);

        HXInfoUtil.getHXInfoUtil(MainActivity.this).initHX();
    }

    private void initSliding() {
        setTitle("Home");
        setContentView(R.layout.frame_content);
        setBehindContentView(R.layout.frame_left_menu);
        mSlidingMenu = getSlidingMenu();
        mSlidingMenu.setMode(SlidingMenu.LEFT);
        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setFadeDegree(0.35f);
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

    }

    private void setMode(int mode) {
        if (mSlidingMenu == null) {
            mSlidingMenu = getSlidingMenu();
        }

        mSlidingMenu.setTouchModeAbove(mode);
    }

    /**
     * When the menu is about to open, the personal fragment reloads its data first, so the menu
     * shows current values.
     */
    @Override
    public void OnBackClick() {
        if (mSlidingMenu != null && !mSlidingMenu.isMenuShowing()) {
            if (personFram != null) {
                personFram.setData();
            }
        }
        toggle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key's down event with the menu closed is handled here; everything else
        // goes to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (mSlidingMenu != null && !mSlidingMenu.isMenuShowing()) {
                // Example: a press at 10000 ms shows the hint and stores 10000; a press at 11500
                // ms exits, while one at 12500 ms shows the hint again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    // The logout request ignores its reply, and the local user is cleared at once
                    // without waiting for it.
                    if (((AppContext)getApplicationContext()).isLogin()) {
                        CustomHttp.finalPost("logout.do", new HashMap<String, String>(),
                                new CusAjaxCallBack<String>(true, String.class) {
                                    @Override
                                    public void onSuccess(NetResult t, String obj, List<String> list, boolean relogin) {
                                    }

                                    @Override
                                    public void onFailure(Throwable t, String strMsg) {
                                    }
                                });
                        ((AppContext)getApplicationContext()).user = null;
                    }
                    finish();

                }

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ISAPPLIVE = false;
    }
}
