/*
 * Shows one order's details. onCreate inflates the layout, binds the views and reads the order id
 * and an optional other-user record from the launching intent. It then asks the server for the
 * order; on a successful reply the JSON is parsed into orderInfo and initView fills the labels
 * from it and from the other-user record. The click handler covers three actions: going back,
 * calling the helper or the other user, and opening TraceActivity with the same order id. The
 * activity is registered on the default EventBus from onCreate until onDestroy, and it closes
 * itself when an "otherDeviceSJ" event arrives.
 */
package com.welverex.haoniu.app_dj_driver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.AppContext;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import db.LatLngDBManager;
import db.LatLngInfo;

import de.greenrobot.event.EventBus;

import entry.OrderInfo;
import entry.OtherUserInfo;

import http.ApiClient;
import http.AppConfig;
import http.CommonEventBusEnity;
import http.ResultListener;

import iosdialog.animation.SlideExit.dialogsamples.utils.L;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.StringUtils;
import utils.ToastUtils;

import view.CircleImageView;

public class OrderDetialActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.civDriverHeadOD)
    CircleImageView civDriverHeadOD;
    @BindView(R.id.tvDriverNameOD)
    TextView tvDriverNameOD;
    @BindView(R.id.tvStartOD)
    TextView tvStartOD;
    @BindView(R.id.tvEndOD)
    TextView tvEndOD;
    @BindView(R.id.tvPriceOD)
    TextView tvPriceOD;
    @BindView(R.id.tvPriceJieKeOD)
    TextView tvPriceJieKeOD;
    @BindView(R.id.tvWaitTimeOD)
    TextView tvWaitTimeOD;
    @BindView(R.id.tvWaitTimePriceOD)
    TextView tvWaitTimePriceOD;
    @BindView(R.id.tvWaitTimeLongOD)
    TextView tvWaitTimeLongOD;
    @BindView(R.id.tvWaitTimeDetialOD)
    TextView tvWaitTimeDetialOD;
    @BindView(R.id.tvExplainStartOD)
    TextView tvExplainStartOD;
    @BindView(R.id.tvPriceStartOD)
    TextView tvPriceStartOD;
    @BindView(R.id.tvRoadFeeOD)
    TextView tvRoadFeeOD;
    @BindView(R.id.tvDesOD)
    TextView tvDesOD;
    @BindView(R.id.tvOrderStartOD)
    TextView tvOrderStartOD;
    @BindView(R.id.tvOrderEndOD)
    TextView tvOrderEndOD;
    @BindView(R.id.llContentOD)
    LinearLayout llContentOD;
    /**
     * Read from the "otherUserInfo" intent extra and may be null; when it is, the driver block is
     * hidden and the call button has no fallback number.
     */
    private OtherUserInfo otherUserInfo;
    /**
     * Required intent extra; a null value closes the screen. It is the key sent to the order
     * lookup and the track upload, and it is handed on to TraceActivity.
     */
    private String orderId;
    /**
     * Stays null until requestOrderInfo parses a non-empty reply, and is replaced on each such
     * reply.
     */
    private OrderInfo orderInfo;
    /**
     * Track points stored locally for this order, loaded at the end of initView and sent as
     * "orbit" by updateLatLng.
     */
    private List<LatLngInfo> infos;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public int bindLayout() {
        return 0;
    }


    /**
     * Reads orderInfo without a null check, so it has to run after requestOrderInfo has parsed the
     * order, which is where it is called.
     */
    @Override
    public void initView() {
        if (otherUserInfo != null) {
            // The name is shown when it is present and non-empty; otherwise the phone number is
            // shown in its place.
            if (otherUserInfo.getUserName() != null && !StringUtils.isEmpty(otherUserInfo.getUserName())) {
                tvDriverNameOD.setText(otherUserInfo.getUserName());
            } else {
                tvDriverNameOD.setText(otherUserInfo.getUserPhone());
            }
            if (otherUserInfo.getHeadImg() != null && !StringUtils.isEmpty(otherUserInfo.getHeadImg())) {
                // The stored head image path is relative, so the image URL is AppConfig.picUrl
                // followed by that path.
                ImageLoader.getInstance().displayImage(AppConfig.picUrl + otherUserInfo.getHeadImg(), civDriverHeadOD);
            }
        } else {
            llContentOD.setVisibility(View.GONE);
        }

        if (orderInfo.getStartPlaceName() != null && !StringUtils.isEmpty(orderInfo.getStartPlaceName())) {
            tvStartOD.setText(orderInfo.getStartPlaceName());
        }
        if (orderInfo.getDriveEndName() != null && !StringUtils.isEmpty(orderInfo.getDriveEndName())) {
            tvEndOD.setText(orderInfo.getDriveEndName());
        }
        // The wait label needs both the wait time and the wait money; if either is missing it
        // reads 0 minutes.
        if (orderInfo.getWaitTime() != null && orderInfo.getWaitMoney() != null) {
            tvWaitTimeOD.setText("等候费(" + orderInfo.getWaitTime() + "分钟)");
        } else {
            tvWaitTimeOD.setText("等候费(0分钟)");
        }
        if (orderInfo.getWaitStartTime() != null && orderInfo.getWaitEndTime() != null) {
            // The duration text comes from AppContext.calculateTime applied to the start and end
            // strings, and the detail line shows the raw "start至end" range. Without both times the
            // detail line is hidden.
            tvWaitTimeLongOD.setText("时长(" + AppContext.getInstance().calculateTime(orderInfo.getWaitStartTime(), orderInfo.getWaitEndTime()) + ")");
            tvWaitTimeDetialOD.setText(orderInfo.getWaitStartTime() + "至" + orderInfo.getWaitEndTime());
        } else {
            tvWaitTimeLongOD.setText("时长(0分钟)");
            tvWaitTimeDetialOD.setVisibility(View.GONE);
        }

        // The start time is the wait start when one exists, else the time the order was added.
        if (orderInfo.getWaitStartTime() != null) {
            tvOrderStartOD.setText(orderInfo.getWaitStartTime());
        } else {
            if (orderInfo.getAddOrderTime() != null) {
                tvOrderStartOD.setText(orderInfo.getAddOrderTime());
            }
        }
        if (orderInfo.getDriveEndTime() != null) {
            tvOrderEndOD.setText(orderInfo.getDriveEndTime());
        }
        // Distance is shown with two decimals, e.g. "12.3456" becomes "12.35". An order that has
        // none yet, such as one still under way, leaves the line empty.
        DecimalFormat df = new DecimalFormat("0.00");
        if (orderInfo.getOrderDistance() != null && !StringUtils.isEmpty(orderInfo.getOrderDistance())) {
            tvDesOD.setText("行驶距离:" + df.format(Double.parseDouble(orderInfo.getOrderDistance())) + "公里");
        }
        // The amounts are shown exactly as the order returns them, followed by the unit; the total
        // has no unit added.
        tvWaitTimePriceOD.setText(orderInfo.getWaitMoney() + " 元");
        tvRoadFeeOD.setText(orderInfo.getExtraMoney() + " 元");
        tvPriceStartOD.setText(orderInfo.getDriveMoney() + " 元");
        tvPriceOD.setText(orderInfo.getDriveTotalMoney() + "");
        tvPriceJieKeOD.setText(orderInfo.getStartPlaceMoney() + "元");

        // Loads the locally stored track points for this order id.
        infos = LatLngDBManager.getInstance().getLatlngtList(orderId);
    }


    @Override
    public void doBusiness(Context mContext) {

    }

    @OnClick({R.id.ll_back, R.id.ivCallOD, R.id.ll_right})
    public void onClick(View view) {
        // Dispatches on the ids of the three views that the binding class wires to this method.
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ivCallOD:
                // The helper's phone takes precedence. The other user's phone is used when no
                // helper phone is set or the order has not loaded, and only if the intent carried it.
                if (orderInfo == null || orderInfo.getHelpPersonPhone() == null) {
                    if (otherUserInfo != null) {
                        AppContext.getInstance().callUser(mContext, otherUserInfo.getUserPhone());
                    }

                } else {
                    AppContext.getInstance().callUser(mContext, orderInfo.getHelpPersonPhone());
                }

                break;
            case R.id.ll_right:
                // TraceActivity receives the order id under the "orderId" key.
                startActivity(new Intent(mContext, TraceActivity.class).putExtra("orderId", orderId));
                break;
        }
    }

    /**
     * Posts the loaded track points and the order id to request_RunLat with an empty progress
     * message. Both callbacks discard the outcome.
     */
    private void updateLatLng() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("orbit", infos);
        map.put("orderId", orderId);

        ApiClient.requestNetHandle(mContext, AppConfig.request_RunLat, "", map, new ResultListener() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String error) {

            }
        });

    }

    /**
     * Posts the order id to request_findOrder while showing a progress message. A non-empty reply
     * is parsed into orderInfo and rendered. An empty reply changes nothing, and a failure only
     * shows the error text as a toast.
     */
    private void requestOrderInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        ApiClient.requestNetHandle(mContext, AppConfig.request_findOrder, "获取订单信息中...", map, new ResultListener() {
            @Override
            public void onSuccess(String json) {
                if (json != null && !StringUtils.isEmpty(json)) {
                    L.d("TAG", "订单详情：" + json);
                    orderInfo = JSON.parseObject(json, OrderInfo.class);
                    initView();
                }
            }

            @Override
            public void onFailure(String msg) {
                ToastUtils.showTextToast(mContext, msg);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind, because the binding looks views up in
        // the window's decor view.
        setContentView(R.layout.activity_order_detial);
        ButterKnife.bind(this);
        tvTitle.setText("订单详情");
        tvSubmit.setText("轨迹");
        if (getIntent().getExtras() != null) {
            otherUserInfo = (OtherUserInfo) getIntent().getSerializableExtra("otherUserInfo");
            orderId = getIntent().getStringExtra("orderId");
            // Without an order id there is nothing to load, so the screen closes. The return also
            // skips the request and the EventBus registration.
            if (orderId == null) {
                ToastUtils.showTextToast(mContext, "接受数据有误,请重新进入");
                finish();
                return;
            }
            requestOrderInfo();

        } else {
            ToastUtils.showTextToast(mContext, "接受数据有误,请重新进入");
            finish();
        }
        // Registration makes onEventMainThread receive events; the matching unregister is in
        // onDestroy.
        EventBus.getDefault().register(this);

    }

    /**
     * By EventBus naming, this method is delivered on the main thread. Only the "otherDeviceSJ"
     * type is handled, and it closes the screen; every other type is ignored.
     */
    public void onEventMainThread(CommonEventBusEnity event) {
        switch (event.getType()) {
            case "otherDeviceSJ":
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
