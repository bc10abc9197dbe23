/*
 * Shows the fee breakdown of one finished order after payment, loaded by the orderId passed in the
 * starting intent. onCreate sets up the buttons and views, then requestOrderInfo fetches the order
 * and initUI fills the fee and wait-time labels from it. Either title-bar button posts an
 * orderFinished event before closing the page.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import app.AppContext;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import entry.OrderInfo;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;

import java.util.HashMap;
import java.util.Map;

import utils.L;
import utils.StringUtils;
import utils.ToastUtils;

public class ReceivablesSuccessActivity extends AppCompatActivity implements View.OnClickListener {

    private Context mContext;

    private TextView tvPriceStart, tvWaitTime, tvWaitTimeLong, tvWaitTimeDetial, tvWaitTimePrice, tvExplainStart,
            tvRoadPrice, tvPriceJieKeRS;

    private String orderId; //订单id

    private OrderInfo orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receivables_success);
        mContext = this;

        // Without extras there is no order to show, so the page closes after a toast. The EventBus
        // registration below still runs and is undone in onDestroy.
        if (getIntent().getExtras() != null) {
            orderId = getIntent().getStringExtra("orderId");
            initEvent();
            initView();
            // The request has to follow initView, because its success callback calls initUI, which
            // writes to the TextViews found there.
            requestOrderInfo();
        } else {
            ToastUtils.showTextToast(mContext, "数据接收有误,请重新进入");
            finish();
        }
        //在此注册发布的事件
        EventBus.getDefault().register(this);
    }

    //收到 otherDeviceSJ 事件时关闭页面
    public void onEventMainThread(CommonEventBusEnity event) {
        if (event.getType().equals("otherDeviceSJ")) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {

        ((TextView) findViewById(R.id.tv_title)).setText("支付成功");
        ((TextView) findViewById(R.id.tv_submit)).setText("完成");

        tvWaitTimePrice = (TextView) findViewById(R.id.tvWaitTimePriceRS);
        tvPriceStart = (TextView) findViewById(R.id.tvPriceStartRS);
        tvWaitTime = (TextView) findViewById(R.id.tvWaitTimeRS);
        tvWaitTimeLong = (TextView) findViewById(R.id.tvWaitTimeLongRS);
        tvWaitTimeDetial = (TextView) findViewById(R.id.tvWaitTimeDetialRS);
        tvExplainStart = (TextView) findViewById(R.id.tvExplainStartRS);
        tvRoadPrice = (TextView) findViewById(R.id.tvRoadFeeRS);
        tvPriceJieKeRS = (TextView) findViewById(R.id.tvPriceJieKeRS);
    }

    private void initEvent() {

        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.ll_right).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        // Posted on every click, before the switch, so both back and done announce orderFinished.
        CommonEventBusEnity enity = new CommonEventBusEnity("orderFinished", null);
        EventBus.getDefault().post(enity);
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_right:
                finish();
                break;
        }
    }

    private void requestOrderInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orderId", orderId);
        ApiClient.requestNetHandle(mContext, AppConfig.request_findOrder, "加载数据中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null && !StringUtils.isEmpty(json)) {
                    L.d("TAG", "订单详情：" + json);
                    // An empty body skips both parsing and initUI, which leaves the labels as the
                    // layout set them.
                    orderInfo = JSON.parseObject(json, OrderInfo.class);
                    initUI();
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }

    private void initUI() {

        // Amounts are joined to text directly, so by Java string concatenation a null amount
        // appears as the text null followed by the unit.
        tvRoadPrice.setText(orderInfo.getExtraMoney() + " 元");
        tvPriceStart.setText(orderInfo.getDriveMoney() + " 元");
        tvPriceJieKeRS.setText(orderInfo.getStartPlaceMoney() + "元");
        tvWaitTimePrice.setText(orderInfo.getWaitMoney() + " 元");

        // The minute count is shown only when both waitTime and waitMoney are present. Otherwise
        // the label reads 0 minutes.
        if (orderInfo.getWaitTime() != null && orderInfo.getWaitMoney() != null)
            tvWaitTime.setText("等候费" + "(" + orderInfo.getWaitTime() + "分钟)");
        else
            tvWaitTime.setText("等候费" + "(0分钟)");

        // The duration comes from AppContext.calculateTime over the start and end values. Without
        // both values, the duration reads 0 minutes and the detail line is hidden.
        if (orderInfo.getWaitStartTime() != null && orderInfo.getWaitEndTime() != null) {
            tvWaitTimeLong.setText("时长" + "(" + AppContext.getInstance().calculateTime(orderInfo.getWaitStartTime(), orderInfo.getWaitEndTime()) + ")");
            tvWaitTimeDetial.setText(orderInfo.getWaitStartTime() +
                    "至" + orderInfo.getWaitEndTime());
        } else {
            tvWaitTimeLong.setText("时长" + "(0分钟)");
            tvWaitTimeDetial.setVisibility(View.GONE);
        }

    }


}
