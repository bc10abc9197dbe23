/*
 * Lets a driver top up their balance. A verification code is requested for the account phone. The
 * amount and code are then posted to the recharge endpoint, and the returned order string is
 * handed to the Alipay SDK. The SDK call runs on a worker thread, and its result comes back to
 * mHandler on the main thread, where the status code picks a toast and, on success, closes the
 * screen. The code button is locked during the request and then for 60 seconds by a CountDownTimer
 * that onDestroy cancels. An EventBus event of type otherDeviceSJ also closes the screen, so the
 * register call in onCreate is paired with an unregister in onDestroy.
 */
package com.welverex.haoniu.app_dj_driver;

import ali.PayResult;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import app.AppContext;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;

import de.greenrobot.event.EventBus;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;

import java.util.HashMap;
import java.util.Map;

import utils.L;
import utils.StringUtils;
import utils.ToastUtils;

/**
 * 司机充值
 */
public class RechargeActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tvCodeR)
    TextView tvCodeR;
    @BindView(R.id.edRechargeR)
    EditText edRechargeR;
    @BindView(R.id.edCodeR)
    EditText edCodeR;
    @BindView(R.id.rb_01T)
    RadioButton rb01T;
    @BindView(R.id.rb_02T)
    RadioButton rb02T;

    /**
     * Held so onDestroy can cancel a running countdown; it is replaced each time a code request
     * succeeds.
     */
    private CountDownTimer timer;

    /**
     * Message what-code that tags Alipay results sent from the pay thread to mHandler.
     */
    private static final int PAYFLAG = 310;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        ButterKnife.bind(this);
        initView();
        // Subscribes this activity so onEventMainThread receives CommonEventBusEnity posts. It
        // must be paired with the unregister in onDestroy, or the bus keeps a reference to a
        // destroyed activity.
        EventBus.getDefault().register(this); // 注册
    }

    /**
     * EventBus finds this by its method name and runs it on the main thread. Any event type other
     * than otherDeviceSJ is ignored.
     */
    public void onEventMainThread(CommonEventBusEnity entity) {
        if (entity.getType().equals("otherDeviceSJ")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without cancelling, a pending timer would keep calling onTick and changing tvCodeR after
        // the activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        EventBus.getDefault().unregister(this);// 取消注册
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        // Returns 0 because the layout is set directly with setContentView in onCreate.
        return 0;
    }

    @Override
    public void initView() {
        tvTitle.setText("充值中心");
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @OnClick({R.id.tvCodeR, R.id.tvRechargeR, R.id.ll_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvCodeR:
                // Disabled before the request so repeated taps cannot send several codes. getCode
                // re-enables it on failure, and the countdown's onFinish re-enables it after
                // success.
                tvCodeR.setClickable(false);
                getCode();
                break;
            case R.id.tvRechargeR:
                // Checks run in the order amount, code, payment method, and only the first failure
                // is toasted. The amount is sent as typed, with no numeric check here.
                if (edRechargeR.getText().toString() != null && !StringUtils.isEmpty(edRechargeR.getText().toString())) {
                    if (edCodeR.getText().toString() != null && !StringUtils.isEmpty(edCodeR.getText().toString())) {
                        if (rb01T.isChecked() || rb02T.isChecked()) {
                            // Only the first payment option goes on to a recharge request;
                            // choosing the second just shows a not-available toast.
                            if (rb02T.isChecked()) {
                                ToastUtils.showTextToast(mContext, "微信支付尚未开通!");
                            } else {
                                request_driverRecharge();
                            }
                        } else {
                            ToastUtils.showTextToast(mContext, "请选择支付方式!");
                        }
                    } else {
                        ToastUtils.showTextToast(mContext, "验证码不能为空!");
                    }
                } else {
                    ToastUtils.showTextToast(mContext, "充值金额不能为空!");
                }
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private void request_driverRecharge() {
        Map<String, Object> map = new HashMap<>();
        // Uses the user id from AppContext's current user info, while amount and code go as the
        // raw typed strings.
        map.put("userId", AppContext.getInstance().getUserInfo().getUserId());
        map.put("rechargeMoney", edRechargeR.getText().toString());
        map.put("code", edCodeR.getText().toString());
        ApiClient.requestNetHandle(mContext, AppConfig.request_driverRecharge, "", map, new ResultListener() {
            @Override
            public void onSuccess(String msg) {
                // A non-empty response body is treated as the order string for Alipay. An empty
                // body does nothing and shows no message.
                if (msg != null && !StringUtils.isEmpty(msg)) {
                    L.d("TAG", "充值:" + msg);
                    pay(msg);
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }

    /**
     * 支付
     *
     * @param orderInfo
     */
    private void pay(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // PayTask.pay blocks until the Alipay flow returns, which is why this runs off the
                // main thread. The raw result string is then forwarded to mHandler.
                PayTask alipay = new PayTask(RechargeActivity.this);
                String result = alipay.pay(orderInfo, true);
                Message msg = new Message();
                msg.what = PAYFLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Created during activity construction on the main thread, so handleMessage runs there and may
     * show toasts and call finish.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAYFLAG:
                    String result = (String) msg.obj;
                    // PayResult parses the SDK's raw result string; only resultStatus is examined
                    // here.
                    PayResult payResult = new PayResult(result);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(mContext, "支付成功!", Toast.LENGTH_LONG).show();
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 判断resultStatus 为“8000”则代表支付结果确认中
                        Toast.makeText(mContext, "支付结果确认中!", Toast.LENGTH_LONG).show();

                    } else {
                        // Any status other than 9000 or 8000 is reported as a failure, and the
                        // screen stays open as it does for 8000.
                        Toast.makeText(mContext, "支付失败!", Toast.LENGTH_LONG).show();

                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 获取充值验证码
     */
    private void getCode() {
        Map<String, Object> map = new HashMap<>();
        map.put("phone", AppContext.getInstance().getUserInfo().getUserPhone());
        map.put("codeType", "4");
        map.put("userRole", "2");
        // codeType 4 and userRole 2 are fixed request values. The phone is the logged-in user's,
        // not typed input.
        ApiClient.requestNetHandle(mContext, AppConfig.request_logCode, "获取验证码...", map, new ResultListener() {
            @Override
            public void onSuccess(String msg) {
                countDown();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
                tvCodeR.setClickable(true);
            }
        });
    }

    /**
     * 获取验证码时效 60S
     */
    private void countDown() {
        timer = new CountDownTimer(60000, 1000) {//60秒倒计时,每一秒调用一次onTick
            @Override
            public void onTick(long millisUntilFinished) {
                // Set again on every tick so the button stays locked for the full minute.
                tvCodeR.setClickable(false);
                // Integer division drops the remainder, so 59,400 ms remaining shows as 59.
                tvCodeR.setText(millisUntilFinished / 1000 + "后重新获取验证码");
                tvCodeR.setTextColor(Color.rgb(9, 166, 237));
                tvCodeR.setBackgroundResource(R.drawable.shap_gray_5);
            }

            @Override
            public void onFinish() {
                // Restores the clickable, white-on-nav look once the 60 seconds run out.
                tvCodeR.setClickable(true);
                tvCodeR.setText("获取验证码");
                tvCodeR.setTextColor(Color.rgb(255, 255, 255));
                tvCodeR.setBackgroundResource(R.drawable.shap_nav_5);
            }
        };
        timer.start();
    }
}
