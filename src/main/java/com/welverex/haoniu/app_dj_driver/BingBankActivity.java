/*
 * Binds a bank card to the logged-in user after SMS verification. The code button calls getCode,
 * which asks the server to send a code to the user's phone; on success it starts a 60-second
 * countDown that keeps the button locked and shows the remaining seconds. The bind button checks
 * the card number with IDCardJY.luhmCheck and requires a code. requestBingBankCard then sends the
 * card number, code and user id; on success it posts a "bingBankCode" event carrying the card
 * number and closes the screen. The screen also closes on an "otherDeviceSJ" event, and onDestroy
 * stops the timer and unregisters from the bus.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.AppContext;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;

import java.util.HashMap;
import java.util.Map;

import utils.IDCardJY;
import utils.L;
import utils.StringUtils;
import utils.ToastUtils;

/**
 * 绑定银行卡
 */
public class BingBankActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.edBankCarBB)
    EditText edBankCarBB;
    @BindView(R.id.edCodeBB)
    EditText edCodeBB;
    @BindView(R.id.tvCodeBB)
    TextView tvCodeBB;
    /**
     * Kept in a field so that onDestroy can cancel it; otherwise a running timer would go on
     * updating tvCodeBB after the screen is gone.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bing_bank);
        ButterKnife.bind(this);
        initView();
        EventBus.getDefault().register(this);
    }

    /**
     * 本地事件通知
     *
     * @param message 本地事件消息实体
     */
    public void onEventMainThread(CommonEventBusEnity<String> message) {
        switch (message.getType()) {
            case "otherDeviceSJ":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null until a code request has succeeded.
        if (timer != null) {
            timer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return 0;
    }

    @Override
    public void initView() {
        tvTitle.setText("绑定银行卡");
    }

    @Override

    public void doBusiness(Context mContext) {

    }

    @OnClick({R.id.ll_back, R.id.tvCodeBB, R.id.tvBingBankBB})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tvCodeBB:
                // The button is locked at once so that a second tap cannot send another code
                // request. It is unlocked by getCode's failure path or by the timer's onFinish.
                tvCodeBB.setClickable(false);
                getCode();
                break;
            case R.id.tvBingBankBB:
                if (edBankCarBB.getText().toString() == null || StringUtils.isEmpty(edBankCarBB.getText().toString())) {
                    ToastUtils.showTextToast(mContext, "银行卡号不能为空!");
                } else if (!IDCardJY.luhmCheck(edBankCarBB.getText().toString()).equals("true")) {
                    ToastUtils.showTextToast(mContext, IDCardJY.luhmCheck(edBankCarBB.getText().toString()));
                } else if (edCodeBB.getText().toString() == null || StringUtils.isEmpty(edCodeBB.getText().toString())) {
                    ToastUtils.showTextToast(mContext, "验证码不能为空!");
                } else {
                    requestBingBankCard();
                }
                break;
        }
    }

    /**
     * 绑定银行卡
     */
    private void requestBingBankCard() {
        final Map<String, Object> map = new HashMap<>();
        map.put("bankCardNumber", edBankCarBB.getText().toString());
        map.put("code", edCodeBB.getText().toString());
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(mContext, AppConfig.request_bindBankCard, "提交信息中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null && !StringUtils.isEmpty(json)) {
                    L.d("TAG", "绑定银行卡:" + json);
                }
                // The event is posted whether or not the response body was empty, and listeners
                // receive the card number as typed.
                EventBus.getDefault().post(new CommonEventBusEnity<String>("bingBankCode", edBankCarBB.getText().toString()));
                ToastUtils.showTextToast(mContext, "绑定成功!");
                finish();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        final Map<String, Object> map = new HashMap<>();
        map.put("phone", AppContext.getInstance().getUserInfo().getUserPhone());
        map.put("codeType", "3");
        map.put("userRole", "2");
        ApiClient.requestNetHandle(mContext, AppConfig.request_logCode, "获取验证码...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                countDown();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
                tvCodeBB.setClickable(true);
            }
        });
    }

    /**
     * 倒计时
     */
    private void countDown() {
        // Runs for 60 000 ms with a tick every 1 000 ms. The label shows whole seconds left, so 45
        // 500 ms left shows "45后重新获取验证码".
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvCodeBB.setClickable(false);
                tvCodeBB.setText(millisUntilFinished / 1000 + "后重新获取验证码");
                tvCodeBB.setTextColor(Color.rgb(9, 166, 237));
                tvCodeBB.setBackgroundResource(R.drawable.shap_gray_5);

            }

            @Override
            public void onFinish() {
                // Restores the clickable state, the original text, the white text colour and the
                // original background so that a new code can be requested.
                tvCodeBB.setClickable(true);
                tvCodeBB.setText("获取验证码");
                tvCodeBB.setTextColor(Color.rgb(255, 255, 255));
                tvCodeBB.setBackgroundResource(R.drawable.shap_nav_5);
            }
        };
        timer.start();
    }
}
