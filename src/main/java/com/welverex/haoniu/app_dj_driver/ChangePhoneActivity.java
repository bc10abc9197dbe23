/*
 * Changes the signed-in user's phone number in two steps: request an SMS code for the current
 * number, then send the new number and the code. The code button is disabled while a request is
 * pending or during a 60-second countdown. After a successful change, the stored user info is
 * updated with the new number. The screen closes on back or when an "otherDeviceSJ" event arrives.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.AppContext;

import de.greenrobot.event.EventBus;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;
import http.UserInfo;

import java.util.HashMap;
import java.util.Map;

import utils.L;
import utils.StringUtils;
import utils.ToastUtils;
import utils.Toasts;

public class ChangePhoneActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext;
    private EditText edPhone, edCode;
    private TextView tvCode, tvPhone, tv_title;
    /**
     * Kept in a field so onDestroy can cancel it before it updates views of a destroyed screen.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        mContext = this;
        initView();
        initEvent();
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(CommonEventBusEnity event) {
        if (event.getType().equals("otherDeviceSJ")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer exists only after a code request has succeeded, so it may still be null here.
        if (timer != null) {
            timer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("更改手机号码");
        tvCode = (TextView) findViewById(R.id.tvCodeC);
        tvPhone = (TextView) findViewById(R.id.tvPhoneC);
        tvPhone.setText(AppContext.getInstance().getUserInfo().getUserPhone());
        edPhone = (EditText) findViewById(R.id.edPhoneC);
        edCode = (EditText) findViewById(R.id.edCodeC);
    }

    private void initEvent() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tvChangeC).setOnClickListener(this);
        tvCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCodeC:
                // The button is disabled before the request so repeat taps cannot send more code
                // requests; it becomes clickable again on failure or when the countdown ends.
                tvCode.setClickable(false);
                getCode();
                break;
            case R.id.tvChangeC:
                // The phone field is checked before the code field, so when both are empty only
                // the phone message is shown; the entered number is not checked for format here.
                if (edPhone.getText().toString() != null && !StringUtils.isEmpty(edPhone.getText().toString())) {
                    if (edCode.getText().toString() != null && !StringUtils.isEmpty(edCode.getText().toString())) {
                        modifyPhone();
                    } else {
                        Toasts.showTips(mContext, R.mipmap.tips_error, "请输入验证码!");
                    }
                } else {
                    Toasts.showTips(mContext, R.mipmap.tips_error, "请输入手机号!");
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void countDown() {
        // Runs for 60000 ms and ticks every 1000 ms; with 45000 ms left the button reads 45
        // seconds, using whole seconds from integer division.
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCode.setText(millisUntilFinished / 1000 + "秒重新获取验证码");
                tvCode.setBackgroundResource(R.drawable.shap_gray_5);
                tvCode.setTextColor(Color.rgb(175, 175, 175));
            }

            @Override
            public void onFinish() {
                tvCode.setText("验   证");
                tvCode.setBackgroundResource(R.drawable.border_nav5);
                tvCode.setTextColor(Color.rgb(255, 255, 255));
                tvCode.setClickable(true);
            }
        };
        timer.start();
    }

    private void getCode() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The code is sent to the phone number already stored, not to the new number typed in
        // edPhone.
        params.put("phone", AppContext.getInstance().getUserInfo().getUserPhone());
        params.put("codeType", "1");
        params.put("userRole", "2");
        ApiClient.requestNetHandle(mContext, AppConfig.request_logCode, "获取验证码...", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                // The countdown starts only after the server accepts the request, so a failed
                // request does not lock the button for a minute.
                countDown();
            }

            @Override
            public void onFailure(String errorMessage) {
                ToastUtils.showTextToast(mContext, errorMessage);
                tvCode.setClickable(true);
            }
        });
    }

    private void modifyPhone() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The old number comes from the stored user info, and the new number and code are read
        // from the fields when the request is built.
        params.put("oldUserPhone", AppContext.getInstance().getUserInfo().getUserPhone());
        params.put("newUserPhone", edPhone.getText().toString());
        params.put("code", edCode.getText().toString());
        ApiClient.requestNetHandle(mContext, AppConfig.modify_userphone, "修改手机号...", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !StringUtils.isEmpty(result)) {
                    L.d("TAG", "修改手机:" + result);
                }
                UserInfo userInfo = AppContext.getInstance().getUserInfo();
                // The new number is read again from the field when the reply arrives and is saved
                // locally; the screen stays open and tvPhone still shows the old number.
                userInfo.setUserPhone(edPhone.getText().toString());
                AppContext.getInstance().saveUserInfo(userInfo);
            }

            @Override
            public void onFailure(String errorMessage) {
                // On failure the server message is shown and the stored number is left unchanged.
                ToastUtils.showTextToast(mContext, errorMessage);
            }
        });
    }
}
