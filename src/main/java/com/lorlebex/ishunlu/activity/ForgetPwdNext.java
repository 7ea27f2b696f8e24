/*
 * The second step of a password reset. It reads the phone number from the launching Intent and
 * shows it, then lets the user request an SMS code and submit a new password. Both the title-bar
 * "完成" button and btn_submit call commit(), which checks the inputs locally before posting the
 * reset. getSMSCaptcha4ResetPwd() posts the phone number and, on success, starts the countdown on
 * btn_yzm again. countdownTime() reuses the object from CountdownTime.getInstance, so a countdown
 * that has not expired resumes instead of starting over. Touching outside the focused EditText
 * hides the soft keyboard.
 */
package com.lorlebex.ishunlu.activity;

import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlebex.ishunlu.R;
import com.lorlebex.ishunlu.mananger.AppManager;
import com.lorlebex.ishunlu.net.CusAjaxCallBack;
import com.lorlebex.ishunlu.net.CustomHttp;
import com.lorlebex.ishunlu.utils.CountdownTime;
import com.lorlebex.ishunlu.utils.CustomToast;
import com.lorlebex.ishunlu.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

import lorlebex.json.NetResult;

public class ForgetPwdNext extends BaseActivity implements View.OnClickListener {

    private Button btn_yzm, btn_submit;
    private EditText register_etxt_yzm, register_etxt_pwd, register_etxt_pwd1;
    TextView tv_phone;
    /**
     * Set from CountdownTime.getInstance each time countdownTime() runs; commit() and the
     * completion listener reset it.
     */
    CountdownTime countdownTime;

    /**
     * Phone number taken from the "username" extra; it is checked with isMobileNO before each
     * request.
     */
    String iphone = "";

    @Override
    protected int getLayout() {
        return R.layout.forget_pwd_next;
    }

    @Override
    protected void initComponent() {
        setTitle("找回密码");
        showTitleBackButton();
        showTitleRightButton("完成", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                commit();
            }
        });

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        register_etxt_yzm = (EditText) findViewById(R.id.register_etxt_yzm);
        register_etxt_pwd = (EditText) findViewById(R.id.register_etxt_pwd);
        register_etxt_pwd1 = (EditText) findViewById(R.id.register_etxt_pwd_1);
        btn_yzm = (Button) findViewById(R.id.btn_yzm);
        btn_submit = (Button) findViewById(R.id.btn_submit);

        // A missing or empty "username" extra closes the screen at once, and no countdown is
        // started.
        if (getIntent() != null) {
            iphone = getIntent().getStringExtra("username");

            if (StringUtils.isEmpty(iphone)) {
                finish();
            } else {
                tv_phone.setText(iphone);

                // Called on entry so a countdown still running from an earlier request keeps
                // btn_yzm disabled and shows its remaining time.
                countdownTime();
            }
        }
    }

    @Override
    protected void registerListener() {

        btn_yzm.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_yzm:
                getSMSCaptcha4ResetPwd();
                break;
            case R.id.btn_submit:
                commit();
                break;
        }
    }

    /**
     * Runs the checks in order and stops at the first one that fails, showing that check's toast;
     * only when all pass is the request sent.
     */
    private void commit() {
        String yzm = register_etxt_yzm.getText().toString().trim();
        String pwd = register_etxt_pwd.getText().toString().trim();
        String pwd1 = register_etxt_pwd1.getText().toString().trim();

        if (StringUtils.isEmpty(yzm)) {
            CustomToast.showToast(this, "请先获取验证码");
            return;
        }

        // The empty case was handled above, so only the length can fail here: "12345" is rejected,
        // and codes of six or more characters pass with no upper limit.
        if (StringUtils.isEmpty(yzm) || yzm.length() < 6) {
            CustomToast.showToast(this, "验证码有误");
            return;
        }

        // The phone number is checked again even though it came from the Intent, because it gates
        // the request below.
        if (!StringUtils.isMobileNO(iphone)) {
            CustomToast.showToast(this, "请输入正确的手机号码");
            return;
        }
        if (StringUtils.isEmpty(pwd)) {
            CustomToast.showToast(this, "请输入您的密码");
            return;
        }
        if (StringUtils.isEmpty(pwd1)) {
            CustomToast.showToast(this, "请再次输入您的密码");
            return;
        }
        // The format check comes before the match check, so two equal but badly formatted
        // passwords get the format message, not the mismatch one.
        if (!StringUtils.formatPwd(pwd)) {
            CustomToast.showToast(this, "密码长度太短，请输入6到16位数学或字母");
            return;
        }
        if (!pwd.equals(pwd1)) {
            CustomToast.showToast(this, "两次输入的密码不一致，请确认您的密码");
            return;
        }

        // Disabled while the request is pending so repeated taps cannot post twice; both callbacks
        // enable it again.
        btn_submit.setEnabled(false);

        HashMap<String, String> map = new HashMap<String, String>();
        // The password is passed through pwdEnpt and the code is sent as typed; the phone number
        // is not part of this request.
        map.put("password", StringUtils.pwdEnpt(pwd));
        map.put("captcha", yzm);

        String methodName = "portal/resetPwd.do";
        CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<String>(true, String.class) {
            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onSuccess(NetResult t, String obj, List<String> list, boolean relogin) {
                btn_submit.setEnabled(true);
                showContent();
                if (t.isSuccess()) {
                    // The countdown is reset before leaving so the next countdownTime() call does
                    // not resume this one's leftover time.
                    countdownTime.reset();// 销毁
                    CustomToast.showToast(context, "恭喜您！密码修改成功，请重新登入。");
                    AppManager.getAppManager().finishTopActivity(Login.class);
                } else if ("2006".equals(t.getCode())) {// 验证码失效
                    CustomToast.showToast(context, "验证码失效(需要重新获取验证码)");
                } else if ("2003".equals(t.getCode())) {// 验证码不对
                    CustomToast.showToast(context, "验证码不对");
                } else {
                    // Other codes go through onFailure with the server message, so the progress,
                    // button and toast handling stay in one place.
                    onFailure(null, t.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                btn_submit.setEnabled(true);
                showContent();
                // An empty message falls back to the generic failure toast.
                if (StringUtils.isEmpty(strMsg)) {
                    CustomToast.showFalseToast(context);
                } else {
                    CustomToast.showToast(context, strMsg);
                }
            }
        });

    }

    /**
     * Unlike commit(), this does not disable its button up front; btn_yzm is only disabled once
     * the countdown starts after a successful reply.
     */
    private void getSMSCaptcha4ResetPwd() {

        if (!StringUtils.isMobileNO(iphone)) {
            CustomToast.showToast(this, "请输入正确的手机号码");
            return;
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", iphone);

        String methodName = "portal/getSMSCaptcha4ResetPwd.do";
        CustomHttp.finalPost(methodName, map, new CusAjaxCallBack<String>(true, String.class) {
            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onSuccess(NetResult t, String obj, List<String> list, boolean relogin) {
                showContent();
                if (t.isSuccess()) {
                    CustomToast.showToast(context, "验证码已经发送到"
                            + iphone + "上，请注意查收");
                    // When the reply carries the code itself, it is written into the code field so
                    // the user need not type it.
                    if (obj != null) {
                        register_etxt_yzm.setText(obj.toString());
                    }
                    // Restarting the countdown disables btn_yzm until it completes.
                    countdownTime();

                } else if ("2000".equals(t.getCode())) {// 账号未注册
                    CustomToast.showToast(context, "账号未注册");
                } else if ("2005".equals(t.getCode())) {// 未绑定手机
                    CustomToast.showToast(context, "未绑定手机");
                } else {
                    onFailure(null, t.getMsg());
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
            }
        });
    }

    /**
     * 新建验证码的倒计时..如果没失效就取上次的倒计时未完成的时间
     */
    private void countdownTime() {
        // If the last countdown has completed, it is only reset and btn_yzm stays enabled;
        // otherwise the button is disabled, bound to the timer with the "重新获取(" prefix, and the
        // timer runs.
        countdownTime = CountdownTime.getInstance(context);

        if (countdownTime.isCompleted) {
            countdownTime.reset();// 销毁重新获取倒计时时间
        } else {

            String text = "重新获取(";
            // When no current time is held yet, the button label is left unchanged here.
            if (countdownTime.curTime != null) {
                btn_yzm.setText(text + countdownTime.curTime + ")");
            }
            btn_yzm.setEnabled(false); // 进入计时模式时候，按钮禁用,不可点击

            countdownTime.setView(btn_yzm);
            countdownTime.setText(text);
            countdownTime.setTimerStatusListener(new CountdownTime.ITimerStatusListener() {

                @Override
                public void onStarted() {
                }

                @Override
                public void onProcessing(int millisUntilFinished) {

                }

                @Override
                public void onCompleted() {
                    // Restores the plain label and enables the button, then resets the timer so
                    // the next call starts a fresh countdown.
                    btn_yzm.setText("重新获取");
                    btn_yzm.setEnabled(true); // 启用按钮可点击
                    countdownTime.reset();
                }
            });
            countdownTime.run();
        }
    }

    /*
     * 点击空白区域隐藏软键盘
     * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so one tap triggers at most one hide; the event always goes
        // on to super, so normal touch handling is kept.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Compares the touch point with the focused EditText's rectangle: at (40,200) with size
        // 300x50 it spans x 40–340 and y 200–250, so a touch at (100,220) returns false and the
        // keyboard stays, while (100,400) returns true. The bounds are strict, so a touch exactly
        // on the edge counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {
                    0, 0
            };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();

            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 多种隐藏软件盘方法的其中一种
     */
    private void hideSoftInput(IBinder token) {
        // Without a window token there is nothing to hide from, so the call is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
