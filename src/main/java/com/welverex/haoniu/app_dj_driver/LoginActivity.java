/*
 * Signs a driver in with a phone number and an SMS code. Tapping the code button sends the phone
 * number to the code endpoint. Once the server accepts, a 60-second countdown starts and keeps the
 * button disabled. Tapping login sends the phone, the code and the device id. A successful login
 * parses the user, binds the push alias to the user id, resumes push, stores the user, posts a
 * "runningOrder" event and closes the page. Other buttons open the agreement page, or
 * RegisterActivity with tag 1 or 2.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.AppContext;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;
import http.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import utils.StringUtils;
import utils.ToastUtils;
import utils.Toasts;

/**
 * 登录
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;
    private EditText edPhone, edCode;
    private TextView tvCode;

    private CountDownTimer timer;

    private SharedPreferences sp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        sp = getSharedPreferences("DaiJia", MODE_PRIVATE);
        mContext = this;

        initView();
        initEvent();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("登录");
        edPhone = (EditText) findViewById(R.id.edPhoneL);
        edCode = (EditText) findViewById(R.id.edCodeL);
        tvCode = (TextView) findViewById(R.id.tvCodeL);
    }

    private void initEvent() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tvLogin).setOnClickListener(this);
        findViewById(R.id.tvAgreement).setOnClickListener(this);
        findViewById(R.id.tvRegisterL).setOnClickListener(this);
        findViewById(R.id.tvReRegisterL).setOnClickListener(this);
        tvCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tvCodeL://获取验证码
                // An empty phone number shows a tip and sends nothing. Otherwise the button is
                // disabled before the request, so repeated taps cannot send several code requests.
                if (edPhone.getText().toString() == null || StringUtils.isEmpty(edPhone.getText().toString())) {
                    Toasts.showTips(mContext, 0, "手机号不能为空!");
                } else {
                    tvCode.setClickable(false);
                    getCode();
                }
                break;
            case R.id.tvLogin://登录
                // An empty code shows a tip. Otherwise login sends the current phone and code
                // fields.
                if (edCode.getText().toString() == null || StringUtils.isEmpty(edCode.getText().toString())) {
                    Toasts.showTips(mContext, 0, "验证码不能为空!");
                } else {
                    login();
                }
                break;
            case R.id.tvAgreement://代驾协议
                startActivity(new Intent(mContext, WebViewActivity.class).putExtra("title", "代驾协议").putExtra("url", AppConfig.request_UserRule));
                break;
            case R.id.tvRegisterL://注册
                // The tag extra tells RegisterActivity which entry opened it: 1 for register, 2
                // for re-register.
                startActivity(new Intent(mContext, RegisterActivity.class).putExtra("tag", 1));
                break;
            case R.id.tvReRegisterL://重新注册
                startActivity(new Intent(mContext, RegisterActivity.class).putExtra("tag", 2));
                break;
        }
    }

    //验证码倒计时
    private void countDown() {
        // Runs for 60000 ms, ticking every second. With 42500 ms left the label shows
        // "42后重新获取验证码". onFinish restores the blue "获取验证码" text and makes the button clickable
        // again.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Disabled again on each tick, which keeps the button locked for the whole minute.
                tvCode.setClickable(false);
                tvCode.setText(millisUntilFinished / 1000 + "后重新获取验证码");
                tvCode.setTextColor(Color.rgb(175, 175, 175));
            }

            @Override
            public void onFinish() {
                tvCode.setClickable(true);
                tvCode.setTextColor(Color.rgb(9, 166, 237));
                tvCode.setText("获取验证码");
            }
        };
        timer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only if a code was requested, so it may be null here.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", edPhone.getText().toString());
        // codeType and userRole are fixed values sent as they stand. The login request sends the
        // same userRole "2".
        map.put("codeType", "0");
        map.put("userRole", "2");
        ApiClient.requestNetHandle(mContext, AppConfig.request_logCode, "获取验证码...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                // The countdown starts only after the server accepts. A failure re-enables the
                // button at once so the driver can retry.
                countDown();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
                tvCode.setClickable(true);
            }
        });
    }

    private void login() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();
        Map<String, Object> map = new HashMap<>();
        map.put("userPhone", edPhone.getText().toString());
        map.put("code", edCode.getText().toString());
        map.put("userRole", "2");
        map.put("deviceId", deviceId);//设备标识
        ApiClient.requestNetHandle(mContext, AppConfig.request_login, "登陆中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                // An empty body, or a parse that yields null, leaves the page open with no
                // message.
                if (json != null && !StringUtils.isEmpty(json)) {
                    UserInfo userInfo = JSON.parseObject(json, UserInfo.class);
                    if (userInfo != null) {
                        // The alias ties push messages to this user id. The callback does nothing
                        // with the result.
                        JPushInterface.setAlias(getApplicationContext(), userInfo.getUserId(), new TagAliasCallback() {
                            @Override
                            public void gotResult(int i, String s, Set<String> set) {
                            }
                        });
                        JPushInterface.resumePush(getApplicationContext());
                        AppContext.getInstance().saveUserInfo(userInfo);//存储用户信息
                        // Posted after the user is saved, so listeners that refresh order state
                        // see the new login.
                        EventBus.getDefault().post(new CommonEventBusEnity("runningOrder", null));//刷新订单状态
                        finish();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failed login keeps the page and the entered fields, so the driver can retry.
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }
}
