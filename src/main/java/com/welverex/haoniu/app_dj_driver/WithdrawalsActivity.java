/*
 * One screen serves two flows, chosen by the int extra "tag": 1 means withdrawal, and any other
 * value means refund. On start it loads the user's balance and bank card; the balance is kept in
 * userMoney to check the withdrawal amount. Both flows need a verification code requested through
 * tvCode, which then counts down 60 seconds before another request is allowed. A successful submit
 * posts a "withDrawSuccess" EventBus event and finishes. An "otherDeviceSJ" event also closes the
 * screen.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppContext;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import entry.MyWalletInfo;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import utils.L;
import utils.MyToast;
import utils.StringUtils;
import utils.ToastUtils;

/**
 * 提现 / 退款
 */

public class WithdrawalsActivity extends AppCompatActivity implements View.OnClickListener{
    private Context mContext;
    private String bankCard;
    /**
     * Balance from requestWallet. It stays 0.0 until that request succeeds, so until then
     * checkWithdraw rejects any positive amount as too large.
     */
    private double userMoney;
    private EditText edMoney, edCode;
    /**
     * Two-decimal display format; for example, a balance of 12.5 is shown as "12.50".
     */
    private DecimalFormat df = new DecimalFormat("0.00");
    private TextView tvMoney, tvCode, tvBank, tvExplain, tvWithDrawals;
    private LinearLayout llBank, llWithdrawal;
    private MyWalletInfo walletInfo;
    /**
     * Set only after a code request succeeds; onDestroy cancels it so ticks stop updating the
     * views.
     */
    private CountDownTimer timer;
    private int tag;//1：提现，其他：退款

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);
        mContext = this;
        // Without extras, tag keeps its default 0, and the screen opens in refund mode.
        if (getIntent().getExtras() != null) {
            tag = getIntent().getIntExtra("tag", 0);
        }
        // initView must follow the tag read, because it picks texts by tag. It must also come
        // before requestWallet, whose success callback writes into tvMoney and tvBank.
        initView();
        requestWallet();
        initEvent();
        EventBus.getDefault().register(this);//注册EventBus
    }

    private void requestWallet() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", AppContext.getInstance().getUserInfo().getUserId());//用户id
        params.put("userRole", "2");//用户角色

        ApiClient.requestNetHandle(mContext, AppConfig.request_findUserMoney, "获取金额中...", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                // A null or empty result leaves userMoney at 0.0 and the labels untouched.
                if (result != null && !StringUtils.isEmpty(result)) {
                    walletInfo = JSON.parseObject(result, MyWalletInfo.class);

                    bankCard = walletInfo.getBankCard();//银行卡号
                    userMoney = walletInfo.getUserMoney();//可提现金额

                    tvMoney.setText(df.format(walletInfo.getUserMoney()));//可提现金额
                    tvBank.setText(bankCard);//银行卡
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }

    /********************
     * EventBus begin
     *************************/
    /**
     * 在主线程接收事件
     */
    public void onEventMainThread(CommonEventBusEnity event) {
    if(event.getType().equals("otherDeviceSJ")){//其他设备登录
        finish();
    }
}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when no code was ever sent successfully.
        if (timer != null) {
            timer.cancel();
        }
        EventBus.getDefault().unregister(this);//反注册EventBus
    }

    /********************
     * EventBus end
     *************************/

    private void initView() {
        edMoney = (EditText) findViewById(R.id.edMoneyWD);
        edCode = (EditText) findViewById(R.id.edCodeWD);

        tvMoney = (TextView) findViewById(R.id.tvMoneyWD);
        tvCode = (TextView) findViewById(R.id.tvCodeW);
        tvBank = (TextView) findViewById(R.id.tvBankWD);
        tvExplain = (TextView) findViewById(R.id.tvExplain);
        tvWithDrawals = (TextView) findViewById(R.id.tvWithDrawals);
        llBank = (LinearLayout) findViewById(R.id.llBank);
        llWithdrawal = (LinearLayout) findViewById(R.id.llWithdrawal);

        // Only the code button is wired here; back and submit are wired in initEvent.
        tvCode.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (tag == 1) {
            tv_title.setText("提现");
            tvWithDrawals.setText("确定提现");//提交按钮文字
            tvExplain.setText("可提现金额(元)");
            llBank.setVisibility(View.VISIBLE);
            llWithdrawal.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText("退款");
            tvWithDrawals.setText("确定退款");//提交按钮文字
            tvExplain.setText("可退款金额(元)");
            // In refund mode the bank row and llWithdrawal are hidden, and checkRefund checks only
            // the code.
            llBank.setVisibility(View.GONE);
            llWithdrawal.setVisibility(View.GONE);
        }

    }

    private void initEvent() {
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.tvWithDrawals).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCodeW:
                // Disabled at once so repeated taps send no extra code requests. It becomes
                // clickable again on failure or when the countdown ends.
                tvCode.setClickable(false);//防止连续点击
                getCode();
                break;
            case R.id.tvWithDrawals:
                if (tag == 1) {
                    checkWithdraw();
                } else {
                    checkRefund();
                }
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty amount, not a number (such as a
     * lone "."), zero, above the balance, then empty code. A zero or excess amount resets the
     * field to "0". The amount is compared as a double, e.g. 100.01 against a balance of 100.00
     * is rejected.
     */
    private void checkWithdraw() {
        if (edMoney.getText().toString() == null || StringUtils.isEmpty(edMoney.getText().toString())) {
            MyToast.showTextToast(mContext, "提现金额不能为空");
        } else if (!edMoney.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
            ToastUtils.showTextToast(mContext, "提现金额有误!");
        } else if (Double.parseDouble(edMoney.getText().toString()) == 0) {
            ToastUtils.showTextToast(mContext, "提现金额不能为零!");
            // Setting "0" means a second tap without editing fails at this same check.
            edMoney.setText("0");
        } else if (Double.parseDouble(edMoney.getText().toString()) > userMoney) {
            ToastUtils.showTextToast(mContext, "提现金额不能大于可提现金额!");
            edMoney.setText("0");
        } else if (edCode.getText().toString() == null || StringUtils.isEmpty(edCode.getText().toString())) {
            MyToast.showTextToast(mContext, "验证码不能为空");
        } else {
            requestWhithdrawMoney();
        }
    }

    private void checkRefund() {
        if (edCode.getText().toString() == null || StringUtils.isEmpty(edCode.getText().toString())) {
            MyToast.showTextToast(mContext, "验证码不能为空");
        } else {
            requestRefund();
        }
    }

    /**
     * The amount is sent as the typed text, not the parsed double. For example, "12." is sent as
     * "12." while it was checked as 12.0.
     */
    private void requestWhithdrawMoney() {
        Map<String, Object> params = new HashMap<>();
        params.put("code", edCode.getText().toString());
        params.put("withdrawMoney", edMoney.getText().toString());
        params.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(mContext, AppConfig.request_driverWithdrawMoney, "申请提现中...", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !StringUtils.isEmpty(result)) {
                    L.d("TAG", "提现:" + result);
                }
                ToastUtils.showTextToast(mContext, "申请提现成功!");
                // Withdrawal and refund post the same event type with a null message, so a
                // listener cannot tell the two apart by type.
                EventBus.getDefault().post(new CommonEventBusEnity("withDrawSuccess", null));
                finish();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }

    /**
     * A refund sends no amount, only the code and the user id under the key "driverId".
     */
    private void requestRefund() {
        Map<String, Object> params = new HashMap<>();
        params.put("code", edCode.getText().toString());
        params.put("driverId", AppContext.getInstance().getUserInfo().getUserId());
        ApiClient.requestNetHandle(mContext, AppConfig.request_driverRefund, "申请提现中...", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !StringUtils.isEmpty(result)) {
                    L.d("TAG", "提现:" + result);
                }
                ToastUtils.showTextToast(mContext, "申请退款成功!");
                EventBus.getDefault().post(new CommonEventBusEnity("withDrawSuccess", null));
                finish();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }

    private void getCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", AppContext.getInstance().getUserInfo().getUserPhone());
        // The code type follows the same tag that later picks the submit request, so the code is
        // requested for the flow it will be used in.
        if (tag == 1) {//2：提现
            params.put("codeType", "2");
        } else {//5：退款
            params.put("codeType", "5");
        }
        params.put("userRole", "2");//用户角色

        ApiClient.requestNetHandle(mContext, AppConfig.request_logCode, "获取验证码...", params, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                // The countdown starts only after the server accepts the code request. Until then
                // tvCode stays unclickable, from the tap until success or failure.
                countDown();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
                tvCode.setClickable(true);
            }
        });
    }

    private void countDown() {
        // Runs 60 seconds with one-second ticks. The label uses integer division, so 42,700 ms
        // left shows "42".
        timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick disables the button again, so it stays unclickable for the whole
                // countdown.
                tvCode.setClickable(false);
                tvCode.setText("" + millisUntilFinished / 1000 + "" + "后重新获取验证码");
                tvCode.setTextColor(Color.rgb(9, 166, 237));
                tvCode.setBackgroundResource(R.drawable.shap_gray_5);
            }

            @Override
            public void onFinish() {
                // Restores the clickable state, the original text, white text colour and the
                // normal background.
                tvCode.setClickable(true);
                tvCode.setText("获取验证码");
                tvCode.setTextColor(Color.rgb(255, 255, 255));
                tvCode.setBackgroundResource(R.drawable.shap_nav_5);
            }
        };
        timer.start();
    }
}
