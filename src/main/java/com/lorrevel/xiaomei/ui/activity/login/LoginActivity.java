/*
 * Logs a user in with a phone number and an SMS verify code. The verify-code button sends the
 * typed name to the verify-code model; on success a 60-second countdown disables that button. The
 * login button checks the agreement box and both fields, then calls the login model.
 * onLoginSuccess saves the user, reports device details to the user model and finishes. The login
 * listener is registered in onCreate and removed in onDestroy, where the countdown is also
 * cancelled.
 */
package com.lorrevel.xiaomei.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belraria.framework.ui.view.ToastView;
import com.lorrevel.BeeFramework.activity.BaseActivity;
import com.lorrevel.xiaomei.R;
import com.lorrevel.xiaomei.model.LogicService;
import com.lorrevel.xiaomei.model.login.ILoginDelegate;
import com.lorrevel.xiaomei.model.verifycode.IVerifyCodeDelegate;
import com.lorrevel.xiaomei.protocol.USER;
import com.lorrevel.xiaomei.ui.view.ClearEditText;
import com.lorrevel.xiaomei.utils.main.ToastUtils;
import com.lorrevel.xiaomei.xiaomeiApp;

import java.util.HashMap;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ILoginDelegate, IVerifyCodeDelegate {
    private View back;
    private View right;
    private Button login;
    private Button btnverifycode;
    private ClearEditText userName;
    private ClearEditText verifycode;
    private CountTimer countTimer;
    /**
     * name keeps the last typed user name; getCodeSucess also appends it to its toast.
     */
    private String name, verify;
    private CheckBox rb_agree;
    /**
     * Initial state of the agreement checkbox, applied in initBody.
     */
    private boolean isChecked = true;
    boolean isRunTimer = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        LogicService.getLoginModel().addResponseListener(this);
        initop();
        initBody();
    }

    @Override
    protected void onDestroy() {
        LogicService.getLoginModel().removeResponseListener(this);
        // Cancelling stops onTick and onFinish from touching btnverifycode after the activity is
        // gone.
        if (countTimer != null) {
            countTimer.cancel();
        }
        countTimer = null;
        super.onDestroy();
    }

    private void initBody() {
        login = (Button) findViewById(R.id.login_login);
        Button agreement = (Button) findViewById(R.id.btn_agreement);
        agreement.setOnClickListener(this);
        rb_agree = (CheckBox) findViewById(R.id.rb_agree);
        rb_agree.setChecked(isChecked);
        rb_agree.setOnClickListener(this);
        userName = (ClearEditText) findViewById(R.id.login_name);
        btnverifycode = (Button) findViewById(R.id.btn_verifycode);
        verifycode = (ClearEditText) findViewById(R.id.login_verifycode);

        // back and right are looked up in initop, so initop must run before initBody or these
        // calls would hit null.
        back.setOnClickListener(this);
        right.setOnClickListener(this);

        login.setOnClickListener(this);
        btnverifycode.setOnClickListener(this);
    }

    private void initop() {
        back = findViewById(R.id.top_left_layout);
        right = findViewById(R.id.top_right_layout);
        right.setVisibility(View.INVISIBLE);
        TextView title = (TextView) findViewById(R.id.belraria_top_text);
        title.setText(getResources().getString(R.string.loginview_title));
    }


    @Override
    public void onClick(View v) {

        Resources resource = getBaseContext().getResources();
        String usern = resource.getString(R.string.user_name_cannot_be_empty);
        String ver = resource.getString(R.string.verify_cannot_be_empty);
        resource.getString(R.string.common_hold_on);
        switch (v.getId()) {

            case R.id.top_left_layout://返回按钮
                finish();
                closeKeyBoard();
                break;
            case R.id.btn_verifycode://获取验证码按钮

                // The name is sent as typed, with no empty check here, unlike the login branch.
                name = userName.getText().toString();
                closeKeyBoard();
                // Passing this routes the result to getCodeSucess or getCodeFail, which hide the
                // progress bar.
                LogicService.getVerifyCodeModel().requestVerifyCode(name, this);
                showProgressBar();

                break;
            case R.id.login_login://登录按钮
            {
                // The agreement check comes first, so with the box unchecked neither field is
                // validated.
                if (!rb_agree.isChecked()) {
                    ToastUtils.show(this, getResources().getString(R.string.pleaseagree));
                    break;
                }
                name = userName.getText().toString();
                verify = verifycode.getText().toString();
                ToastView toast;
                // Only an exactly empty string is refused; a name of spaces passes on to login.
                if ("".equals(name)) {

                    toast = new ToastView(this, usern);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                }
                if ("".equals(verify)) {

                    toast = new ToastView(this, ver);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                } else {
                    closeKeyBoard();
                    showProgressBar();
                    // The outcome arrives through onLoginSuccess or onLoginFailed via the listener
                    // added in onCreate.
                    LogicService.getLoginModel().login(name, verify);
                }

                break;
            }
            case R.id.btn_agreement:
            {
                Intent i = new Intent(this, AgreementActivity.class);
                startActivity(i);
                break;
            }

        }
    }

    /**
     * 按下返回键时关闭页面并播放退出动画
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            // Plays push_up_in and push_up_out as the page closes on back.
            overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
        }
        // Only back is handled here; other keys (volume and the like) go on as usual.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLoginSuccess(USER user) {
        // The user is saved only when present with a non-empty mobile; the steps below run either
        // way.
        if (user != null && !TextUtils.isEmpty(user.mobile)) {
            user.saveToPreferences();
        }
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can return null when the number is unknown; that value is still put under
        // "moblie".
        String phonenumber = telephonyManager.getLine1Number();
        String device = "";
        if (null != Build.MODEL) {
            device = Build.MODEL;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();

        PackageManager pm = this.getPackageManager();
        // If the package lookup fails, "version" is left out and the other fields are still sent.
        try {
            PackageInfo info = pm.getPackageInfo(xiaomeiApp.getContext().getPackageName(), 0);
            params.put("version", "" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("vendor", Build.MANUFACTURER);
        params.put("device", device);
        params.put("os", "android");
        params.put("osver", Build.VERSION.RELEASE);
        params.put("moblie", phonenumber);
        // Passing null as delegate means no result is awaited; the activity finishes right after
        // the call.
        LogicService.getUserModel().updateUserInfo(params, null);

        hideProgressBar();
        finish();
    }


    @Override
    public void onLoginFailed(String errmsg, int errcode) {
        hideProgressBar();
        showToast(errmsg);

    }


    @Override
    public void getCodeSucess() {
        doTimer();
        showToast(getResources().getString(R.string.verify_has_sent_tips) + name);
        hideProgressBar();
    }

    @Override
    public void getCodeFail(String msg) {
        hideProgressBar();
        showToast(msg);
    }

    private void doTimer() {
        if (countTimer == null) {
            // 1 × 60 × 1000 = 60,000 ms in total, ticking every 1,000 ms; the timer is made once
            // and reused on later successful requests.
            countTimer = new CountTimer(1 * 60 * 1000, 1000);
        }
        countTimer.startCount();
        isRunTimer = true;
    }

    class CountTimer extends CountDownTimer {

        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示

            // Integer division drops the remainder: 45,300 ms left shows 45 followed by the
            // secondfornew text.
            btnverifycode.setText(millisUntilFinished / 1000
                    + getString(R.string.secondfornew));
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            btnverifycode.setText(getString(R.string.clickfornew));
            // Undoes the disable from startCount once the 60 seconds run out.
            btnverifycode.setEnabled(true);
        }

        public void startCount() {
            // Disabled for the whole countdown so the code cannot be requested again until
            // onFinish.
            btnverifycode.setEnabled(false);
            super.start();
        }

    }


}
