/*
 * Shows the driver a waiting-for-payment screen for one order, identified by the Intent extra
 * "orderId". The screen closes in one of two ways. Either an EventBus "paySuccess" event arrives
 * whose message equals that id, or the driver confirms receipt in a prompt dialog and the server
 * accepts it. Both paths open the receivables-success screen with the same order id and then
 * finish. An "otherDeviceSJ" event only closes the screen, and EventBus registration spans
 * onCreate to onDestroy.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import dialog.PromptDialog;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;

import java.util.HashMap;
import java.util.Map;

import utils.ToastUtils;

/**
 * 等待收款
 *
 */
public class WaitReceivablesActivity extends AppCompatActivity {
    private Context mContext;
    private String orderId;
    private PromptDialog promptDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_receivables);
        mContext = this;
        // finish() does not return from onCreate, so initView and the EventBus registration below
        // still run with orderId null; onDestroy then unregisters as usual.
        if (getIntent().getExtras() != null) {
            orderId = getIntent().getStringExtra("orderId");
        } else {
            ToastUtils.showTextToast(mContext, "数据接收有误,请重新进入");
            finish();
        }
        initView();
        EventBus.getDefault().register(this);//订单状态改变通知
    }

    /**
     * EventBus calls this on the main thread. The message comparison ignores payment events for
     * any order other than this one.
     */
    public void onEventMainThread(CommonEventBusEnity enity) {
        if (enity.getType().equals("paySuccess")) {
            if (enity.getMessage().equals(orderId)) {
                startActivity(new Intent(mContext, ReceivablesSuccessActivity.class).putExtra("orderId", orderId));
                finish();
            }
        } else if (enity.getType().equals("otherDeviceSJ")) {
            finish();
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("等待支付");
        // The back control is only made invisible; its space stays in the layout, and the title
        // bar gives no way out.
        findViewById(R.id.ll_back).setVisibility(View.INVISIBLE);
        findViewById(R.id.tvConfirmPayWR).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is built and wired once; later taps only show the same instance
                // again.
                if (promptDialog == null) {
                    showPromtpDialog();
                } else {
                    promptDialog.show();
                }
            }
        });
    }

    private void showPromtpDialog() {
        if (promptDialog == null) {
            promptDialog = new PromptDialog(mContext);
        }
        // The left button confirms and the right one cancels, so texts and listeners are set as
        // pairs.
        promptDialog.tvContent.setText("确认收款吗？");
        promptDialog.tvLeft.setText("确定");
        promptDialog.tvRight.setText("取消");
        promptDialog.tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before the request leaves only the network progress text on screen.
                promptDialog.dismiss();
                requestChangeOrderState();
            }
        });
        promptDialog.tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promptDialog.dismiss();
            }
        });
        promptDialog.show();
    }

    /**
     * Sends orderId to the state-change endpoint. On success it moves on exactly as a matching
     * "paySuccess" event would; on failure the server message is toasted and the screen stays
     * open.
     */
    private void requestChangeOrderState() {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);//订单id
        ApiClient.requestNetHandle(mContext, AppConfig.request_DriverChangeStates, "确认中...", map, new ResultListener() {
            @Override
            public void onSuccess(String result) {
                ToastUtils.showTextToast(mContext, "支付完成");
                startActivity(new Intent(mContext, ReceivablesSuccessActivity.class).putExtra("orderId", orderId));
                finish();
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//反注册EventBus
    }
}
